/*
 * Binds each news row to a banner slide, showing its image and handling taps on it. A tap first
 * sends a tracking event with the row's id and jump URL. It then opens the URL in an outside app
 * when jumpType names EXTERNAL_BROWSER, or passes it to the in-app scheme router in every other
 * case. The adapter starts with an empty list.
 */
package app.home.banner

import app.banner.adapter.MRBannerAdapter
import app.banner.holder.NewsViewHolder
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.log.SoraLog
import app.router.SchemeRouter
import app.track.sendLog
import app.language2.LanguageManager
import app.resources.R
import com.bumptech.glide.Glide
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.bean.QueueNewsRowJumpType
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackHomepageInfoClick

/**
 * 轮播图适配器
 * goal: 负责轮播图图片的加载和点击事件处理
 * role: 使用Glide加载轮播图图片，处理轮播图的点击事件和跳转逻辑
 */
class NewsBannerAdapter(private val activity: AppCompatActivity) :
        MRBannerAdapter<QueueNewsRow>(emptyList()) {

    override fun bindItem(holder: NewsViewHolder, data: QueueNewsRow, position: Int, size: Int) {
        // Glide is tied to the image view, shows the loading drawable while the image is fetched,
        // and uses the home-banner failure drawable if loading fails.
        Glide.with(holder.imageView)
                .load(data.bannerImageUrl)
                .placeholder(R.drawable.placeholder_load_loading)
                .error(R.drawable.placeholder_load_failed_home_banner)
                .into(holder.imageView)

        holder.imageView.setClickListener {
            // The click is tracked before any navigation, whichever branch runs and whether or not
            // it succeeds.
            ActionType.PLAYER_IN_LINE_INFO_CLICK.sendLog(TrackHomepageInfoClick(
                            info_id = data.newsId,
                            info_url = data.jumpUrl
                    )
            )

            // jumpType is compared as a string against the enum constant's name. Any other value,
            // null included, falls through to the native router.
            if (data.jumpType == QueueNewsRowJumpType.EXTERNAL_BROWSER.name) {
                SoraLog.d("QueueNewsRowView: jump to EXTERNAL_BROWSER, url = ${data.jumpUrl}")
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(data.jumpUrl)
                    // If no app can handle the URI, or the URL does not parse, the exception is
                    // caught here. The URL is logged and a localized "not supported" toast is
                    // shown.
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    SoraLog.d("QueueNewsRowView: can't open this url ${data.jumpUrl}")
                    showToast(LanguageManager.getString("router_function_not_supported"))
                }
            } else {
                SchemeRouter.openNativePage(activity, data.jumpUrl)
            }
        }
    }
}
