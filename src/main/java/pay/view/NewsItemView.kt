/*
 * Shows one news banner card at a fixed size of 160 × 104 dp. The binding root is inflated
 * detached, given that size, and added to this RelativeLayout. getView returns the inner root, not
 * this wrapper. setData loads bannerImageUrl with Glide into a custom target that puts the
 * placeholder, the error image or the loaded drawable into ivBanner.
 */
package pay.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.databinding.NewsItemBinding
import app.image.target.DrawableTarget
import com.bumptech.glide.request.transition.Transition
import app.log.SoraLog
import app.payment.ui.R
import com.bumptech.glide.Glide
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.utils.dpToPx

class NewsItemView(
    context: Context,
) : RelativeLayout(context) {

    private val binding: NewsItemBinding

    init {
        // Inflating with a null parent leaves the root detached, so its layout params are set
        // explicitly below before addView.
        binding = NewsItemBinding.inflate(LayoutInflater.from(context), null, false)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.START
        val width = dpToPx(160)
        val height = dpToPx(104)
        binding.root.layoutParams = LayoutParams(width, height)
        addView(binding.root)
    }

    fun getView(): View {
        return binding.root
    }

    fun setData(newsItemBean: QueueNewsRow) {
        // Glide shows the placeholder while loading. On failure the target receives the error
        // drawable, and on success it receives the loaded drawable.
        Glide.with(context).load(newsItemBean.bannerImageUrl)
            .placeholder(R.drawable.img_home_placeholder)
            .error(R.drawable.placeholder_load_failed)
            .into(object : DrawableTarget<Drawable>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    SoraLog.debug("Load failed")
                    // The error drawable is applied only when it is non-null.
                    errorDrawable?.let {
                        binding.ivBanner.setImageDrawable(it)
                    }
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    binding.ivBanner.setImageDrawable(resource)
                }
            })
    }
}
