package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setVisibilityFlag
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.combo.MHYCombo
import config.AppConfig
import databinding.ActivityAboutBinding
import app.input.CancelKeepAliveEvent
import app.util2.EventBus
import app.language2.LanguageManager
import app.log.SoraLog
import zennorio.web.ZennoRioComboWebManager

@Route(name = "AboutActivity", path = "/about/about")
class AboutActivity : SdkReconstructActivity() {

  /**
   * Assigned in onCreate before any view access; onLiuhaiRectChange also reads it, so it relies on
   * onCreate having run first.
   */
  lateinit var binding: ActivityAboutBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityAboutBinding.inflate(layoutInflater)
    setContentView(binding.root)

    val isOverSea = AppConfig.isOversea

    // The back action calls finish, so it also posts the keep-alive cancel event.
    binding.titleBar.setTitleAndBack(LanguageManager.getText("setting_about_app_title")) {
      finish()
    }
    binding.appVersionText.text = getAppVersionText()
    binding.appVersionHint.text = ""

    binding.appNameText.text = LanguageManager.getText("setting_app_name")

    // Assigning flags replaces every existing paint flag with underline alone, so anti-aliasing is
    // turned back on right after; each link repeats this pair.
    binding.mBtnUserProtocol.paint.run {
      flags = Paint.UNDERLINE_TEXT_FLAG
      isAntiAlias = true
    }
    binding.mBtnUserProtocol.setClickListener {
      // The URL is read on each click rather than once, so it follows the module's current value;
      // a null uaModule() gives a null URL and takes the toast branch.
      val url = MHYCombo.uaModule()?.currentUserAgreementUrl
      if (url.isNullOrBlank()) {
        showToast(LanguageManager.getText("net_work_error2"))
      } else {
        // The third argument is "zh-CN" only when not overseas; the same choice is repeated in
        // every agreement listener.
        ZennoRioComboWebManager.openUrl(this@AboutActivity, url, if (AppConfig.isOversea) "" else "zh-CN")
      }
    }

    binding.mBtnPrivacyProtocol.paint.run {
      flags = Paint.UNDERLINE_TEXT_FLAG
      isAntiAlias = true
    }
    binding.mBtnPrivacyProtocol.setClickListener {
      val url = MHYCombo.uaModule()?.currentPrivacyAgreementUrl
      if (url.isNullOrBlank()) {
        showToast(LanguageManager.getText("net_work_error2"))
      } else {
        ZennoRioComboWebManager.openUrl(this@AboutActivity, url, if (AppConfig.isOversea) "" else "zh-CN")
      }
    }

    binding.mBtnChildrenPrivacyProtocol.paint.run {
      flags = Paint.UNDERLINE_TEXT_FLAG
      isAntiAlias = true
    }
    binding.mBtnChildrenPrivacyProtocol.setVisibilityFlag(!isOverSea)
    binding.mBtnChildrenPrivacyProtocol.setClickListener {
      val url = MHYCombo.uaModule()?.currentMinorsAgreementUrl
      if (url.isNullOrBlank()) {
        showToast(LanguageManager.getText("net_work_error2"))
      } else {
        ZennoRioComboWebManager.openUrl(this@AboutActivity, url, if (AppConfig.isOversea) "" else "zh-CN")
      }
    }

    binding.mBtnThirdPartySharedList.paint.run {
      flags = Paint.UNDERLINE_TEXT_FLAG
      isAntiAlias = true
    }
    binding.mBtnThirdPartySharedList.setVisibilityFlag(!isOverSea)
    binding.mBtnThirdPartySharedList.setClickListener {
      val url = MHYCombo.uaModule()?.currentThirdPartyAgreementUrl
      if (url.isNullOrBlank()) {
        showToast(LanguageManager.getText("net_work_error2"))
      } else {
        ZennoRioComboWebManager.openUrl(this@AboutActivity, url, if (AppConfig.isOversea) "" else "zh-CN")
      }
    }

    binding.mBtnPersonalInfoCollectionList.paint.run {
      flags = Paint.UNDERLINE_TEXT_FLAG
      isAntiAlias = true
    }
    binding.mBtnPersonalInfoCollectionList.setVisibilityFlag(!isOverSea)
    // The singleton action is used here; if accountModule() returns null the click does nothing.
    binding.mBtnPersonalInfoCollectionList.setClickListener(PersonalInfoAction)

    if (isOverSea) {
      binding.mIcpRecordNumber.visibility = View.GONE
    } else {
      binding.mIcpRecordNumber.visibility = View.VISIBLE
      binding.mIcpRecordNumber.paint.run {
        flags = Paint.UNDERLINE_TEXT_FLAG
        isAntiAlias = true
      }
      // The URL is read from Box under this key, with the literal passed as the default argument.
      val url = Box.getString(
        "search_cloud_game_record_number_url",
        "https://beian.miit.gov.cn"
      )
      // The action keeps a reference to this activity so it can start the viewer from it.
      binding.mIcpRecordNumber.setClickListener(IcpRecordAction(url, this))
    }

    binding.copyrightText.text = LanguageManager.getText(
      when {
        isOverSea -> {
          "zennorio_about_copyright_oversea"
        }
        else -> {
          "zennorio_about_copyright"
        }
      }
    )

    val customerServiceEmail: String = LanguageManager.getText(
      when {
        isOverSea -> {
          "customer_service_email_oversea"
        }
        else -> {
          "customer_service_email"
        }
      }
    )

    // If the looked-up address is empty, emailText keeps whatever text the layout gave it.
    if (!TextUtils.isEmpty(customerServiceEmail)) {
      binding.emailText.text = LanguageManager.translate(
        "about_email_address",
        customerServiceEmail
      )
    }
  }

  override fun onLiuhaiRectChange(safeRect: Rect?) {
    super.onLiuhaiRectChange(safeRect)

    // A null safe rect leaves the title bar padding as it was.
    if (safeRect != null) {
      binding.titleBar.applyLiuhaiPadding(safeRect)
    }
  }

  /**
   * A null versionName is inserted as an empty string, so the translated label is still produced.
   */
  fun getAppVersionText(): String {
    // The version shown is read from the installed package.
    return LanguageManager.translate("about_app_version", packageManager.getPackageInfo(packageName, 0).versionName ?: "")
  }

  /**
   * Stateless singleton, so the listener holds no reference to the activity.
   */
  private object PersonalInfoAction : () -> Unit {
    override fun invoke() {
      MHYCombo.accountModule()?.openPersonalInfo()
    }
  }

  // Opens the ICP record page in an external viewer; falls back to a toast if nothing can handle it.
  private class IcpRecordAction(
    private val url: String,
    private val activity: AboutActivity
  ) : () -> Unit {
    override fun invoke() {
      // Any exception while building or starting the VIEW intent, such as no app able to handle
      // it, is logged and shown as a toast instead of propagating.
      try {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
      } catch (exception: Exception) {
        SoraLog.debug("mIcpRecordNumber: can't open this url $url")
        showToast(LanguageManager.getText("router_function_not_supported"))
      }
    }
  }

  /**
   * Returns TAG, the same name finish puts in the cancel event.
   */
  override fun getActivityName() = TAG

  companion object {
    const val TAG = "AboutActivity"
    /**
     * Launches by explicit class rather than through the route path.
     */
    fun start(context: Context) {
      context.startActivity(Intent(context, AboutActivity::class.java))
    }
  }

  override fun finish() {
    super.finish()
    // Posted after super.finish() on every finish, naming this screen through getActivityName().
    EventBus.post(CancelKeepAliveEvent(getActivityName()))
  }
}
