/*
 * Shows a fixed three-question help screen with a title bar and cutout-aware padding. onCreate
 * inflates the binding, sets a localized title whose back handler calls finish, and fills three
 * question and answer pairs from LanguageManager keys. onLiuhaiRectChange pads the content on the
 * side where the cutout sits. The finish override posts a CancelKeepAliveEvent after the activity
 * finishes, including when finish comes from the title bar.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import config.AppConfig
import app.databinding.UnderstandBinding
import app.input.CancelKeepAliveEvent
import app.imagesave.isLeftHalf
import app.language2.LanguageManager
import app.log.SoraLog
import app.util2.EventBus
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.commonlib.utils.getScreenWidth
import com.landaren.zennorio.commonlib.utils.getStringRes

@Route(path = "/intro/intro", name = "UnderstandActivity")
class UnderstandActivity : SdkReconstructActivity() {
    /**
     * Assigned in onCreate; onLiuhaiRectChange reads it, so a read before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: UnderstandBinding

    companion object {
        const val TAG = "UnderstandActivity"

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, UnderstandActivity::class.java))
        }
    }

    /**
     * A labelRes of 0 means the label is stored as literal text, so nonLocalizedLabel is used;
     * otherwise the resource string is looked up.
     */
    fun getAppName(): String {
        val labelRes = applicationInfo.labelRes
        return if (labelRes == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            getStringRes(labelRes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UnderstandBinding.inflate(layoutInflater)
        setContentView(binding.root)
        /**
         * title bar
         */
        binding.binTitlebar.setTitleAndBack(LanguageManager.getString("setting_understand_app_title")) {
            // Calls the overridden finish below, so the keep-alive event is also posted here.
            finish()
        }
        /**
         * 第一个 q TextView
         */
        val questionStr1: String = LanguageManager.getString("setting_understand_content_q1")
        /**
         * 第一个 a TextView
         */
        val answerStr1: String =
            LanguageManager.getString("content_understand_yys_a1")
        binding.zennoRioIntroductionTitle1.text = questionStr1
        binding.zennoRioIntroductionContent1.text = answerStr1

        /**
         * 第 2 个 q TextView
         */
        val questionStr2: String = LanguageManager.getString("setting_understand_content_q2")
        /**
         * 第 2 个 a TextView
         */
        val answerStr2: String = LanguageManager.getString(
            if (AppConfig.isOversea) "setting_understand_content_a2_oversea" else "setting_understand_content_a2"
        )
        // Only the second answer depends on AppConfig.isOversea; all other keys are fixed.
        binding.zennoRioIntroductionTitle2.text = questionStr2
        binding.zennoRioIntroductionContent2.text = answerStr2

        /**
         * 第 3 个 q TextView
         */
        val questionStr3: String = LanguageManager.getString("setting_understand_content_q3")
        /**
         * 第 3 个 a TextView
         */
        val answerStr3: String =
            LanguageManager.getString("content_understand_yys_a3")
        binding.zennoRioIntroductionTitle3.text = questionStr3
        binding.zennoRioIntroductionContent3.text = answerStr3

        // All six strings are written in one debug message.
        SoraLog.debug(
            "q1TitleStr = $questionStr1 \n" +
                    "a1ContentStr = $answerStr1 \n\n" +
                    "q2TitleStr = $questionStr2 \n" +
                    "a2ContentStr = $answerStr2 \n\n" +
                    " q3TitleStr = $questionStr3 \n" +
                    "a3ContentStr = $answerStr3"
        )
    }

    override fun onLiuhaiRectChange(rect: Rect?) {
        super.onLiuhaiRectChange(rect)
        if (rect != null) {
            // The title bar applies its own cutout padding, separate from the content padding
            // below.
            binding.binTitlebar.applyLiuhaiPadding(rect)
            // The cutout's width pads only the side it is on: an 80-px cutout in the left half
            // gives left padding 80 and right 0, otherwise right 80; top and bottom padding stay
            // unchanged.
            val isLeftHalf = rect.isLeftHalf(getScreenWidth())
            //根据左右设置contentView的padding
            binding.content.setPadding(
                if (isLeftHalf) rect.width() else 0,
                binding.content.paddingTop,
                if (isLeftHalf) 0 else rect.width(),
                binding.content.paddingBottom
            )
        }
    }

    /**
     * TAG also serves as the name carried by CancelKeepAliveEvent.
     */
    override fun getActivityName(): String = TAG

    override fun finish() {
        super.finish()
        // Posted after super.finish has run, with this activity's name.
        EventBus.post(CancelKeepAliveEvent(getActivityName()))
    }
}
