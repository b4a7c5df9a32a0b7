/*
 * Builds a non-cancelable loading dialog, all within onCreate. The container gets rounded corners
 * and a fill color from the optional dialog background in CustomizeManager's config, and a
 * FadeAnimation then starts on the loading image. When no background is configured, the layout's
 * own container background is left as it is.
 */
package app.dialog2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.anim.FadeAnimation
import app.customize.CustomizeManager
import app.databinding.ScaffoldLoadingBinding
import app.util.dpToPx
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ConfigurableBackgroundDialog(activity: AppCompatActivity) : ContainerDialog(activity) {

    /**
     * When set and isRedirect returns true for a method's key and index, that method hands its
     * arguments to invocationDispatch and skips its own body.
     */
    companion object {
        // runtime director
        @JvmField
        var rd: RuntimeDirector? = null
    }
    
    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ScaffoldLoadingBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        val rd = rd
        if (rd != null && rd.isRedirect("5d9fb77d", 0)) {
            rd.invocationDispatch("5d9fb77d", 0, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)

        // 初始化自定义ViewBinding
        binding = ScaffoldLoadingBinding.inflate(layoutInflater, this.window?.decorView as? ViewGroup, false)

        val view = binding.root
        setContentView(view)

        // A null config, dialog or background at any step skips all the styling below.
        val config = CustomizeManager.getConfig()

        val dialogConfig = config?.dialog

        val background = dialogConfig?.background

        // The radius list must hold at least four entries. Each entry is used twice because
        // cornerRadii takes an x and y pair per corner, so radius [8, 8, 0, 0] rounds only the top
        // two corners. parseColor throws IllegalArgumentException when solid is not a color string
        // it can parse.
        if (background != null) {

            /**
             * 定义GradientDrawable
             */
            val drawable = GradientDrawable().apply {
                /**
                 * 设定圆角
                 */

                cornerRadii =
                    // 由左上、右上、右下、左下
                    floatArrayOf(background.radius[0].dpToPx().toFloat(), background.radius[0].dpToPx().toFloat(),
                        background.radius[1].dpToPx().toFloat(), background.radius[1].dpToPx().toFloat(),
                        background.radius[2].dpToPx().toFloat(), background.radius[2].dpToPx().toFloat(),
                        background.radius[3].dpToPx().toFloat(), background.radius[3].dpToPx().toFloat())
                /**
                 * 设定填充色
                 */
                setColor(Color.parseColor(background.solid))

            }

            binding.container.background = drawable
        }

        // 不可消除即不可点击除屏幕，不可点击返回键消除
        setCancelable(false)

        // 加载loading动画
        val anim =
            FadeAnimation(context, 3000)
        binding.ivLoading.startAnimation(anim)
    }
}
