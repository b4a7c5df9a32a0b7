/*
 * Loads UI theme settings from a bundled JSON asset and exposes them as parsed Android colors.
 * init reads assets_config.json, stores the half-circle image list, passes the font scale to
 * Text.changeSize and fills colorMap with id-to-color strings, folding any transparency percentage
 * into the hex value. Colors resolves every entry once, on its first access, from colorMap or a
 * built-in default. So init must run before anything touches Colors, or the defaults stay in
 * effect for the process.
 */
package com.torvinor.support.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils

object UIConfigCenter {

    /**
     * Maps color ids from the asset to hex strings ready for Color.parseColor; only init fills it.
     */
    private val colorMap = HashMap<String, String>()
    var halfCircleImages: List<String> = emptyList()
        private set

    @JvmStatic
    fun init(context: Context) {
        try {
            // use closes the asset stream even when parsing throws.
            context.assets.open("assets_config.json").use { json ->
                val assetsConfig = GsonUtils.toBean(json, AssetsConfig::class.java)
                halfCircleImages = assetsConfig?.halfCircleImages ?: emptyList()
                Text.changeSize(Text.Type.ADD, assetsConfig!!.scale)
                // Gson may leave the list null when the key is missing
                assetsConfig.colors?.associate {
                    // With duplicate ids, associate keeps the last entry, and putAll overwrites
                    // any earlier value stored under the same id.
                    it.id to mayInsertTransparency(it.transparency, it.color)
                }?.let { colorMap.putAll(it) }
            }
        } catch (e: Exception) {
            LogUtils.d("资源配置文件解析失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Turns a 0 to 100 percentage into an alpha byte placed after '#': 50 gives 50*255/100 = 127 =
     * "7f", so "#222224" becomes "#7f222224"; padStart keeps small values two digits, so 5 gives
     * 12, written "0c".
     */
    private fun mayInsertTransparency(transparency: Int, color: String): String {
        return if (transparency != 100) {
            color.replace("#", "#${Integer.toHexString(transparency * 255 / 100).padStart(2, '0')}")
        } else {
            color
        }
    }

    data class AssetsConfig(
        @SerializedName("font_scale")
        val scale: Int,
        val colors: List<ColorConfig>,
        @SerializedName("half_circle_images")
        val halfCircleImages: List<String>? = emptyList()
    )

    data class ColorConfig(
        val color: String,
        val id: String,
        val transparency: Int
    )

    object Colors {
        val TITLE_TEXT = getColor(id = "titletext", "#222224")

        val SUBTITLE_TEXT = getColor(id = "subtitletext", "#5C5D61")

        val VERTICAL_LINE = getColor(id = "verticalline", "#E4E5EB")

        val MODULE_FILL = getColor(id = "modulefill", "#F9FAFC")

        val LIST_STROKE = getColor(id = "liststroke", "#E4E5EB")

        val TOAST_TEXT = getColor(id = "toasttext", "#FFFFFF")

        val WARNING_TEXT = getColor(id = "warningtext", "#FB9841")

        val CIPHER_TEXT = getColor(id = "ciphertext", "#C1C2C7")

        val BODY_TEXT = getColor(id = "bodytext", "#98999E")

        val BTN_TEXT_SECONDARY_DEFAULT = getColor(id = "btntext_secondary_d", "#C1C2C7")

        val BTN_TEXT_SECONDARY = getColor(id = "btntext_secondary", "#51A7E0")

        val BTN_TEXT_PRIMARY_DEFAULT = getColor(id = "btntext_primary_d", "#C1C2C7")

        val BTN_TEXT_PRIMARY = getColor(id = "btntext_primary", "#FFFFFF")

        val TEXT_OINTERACT = getColorState(
            "text_ointeract", "#0D5C5D61",
            "text_ointeract_p", "#5C5D61"
        )

        val TEXT_INTERACT_DEFAULT = getColor(id = "text_interact_d", "#98999E")

        val TEXT_INTERACT_PRESS = getColorState(
            "text_interact", "#51A7E0",
            "text_interact_p", "#3A87C2"
        )

        val TEXT_INTERACT = getColor(id = "text_interact", "#51A7E0")

        val TAG_BG = getColor(id = "tagbg", "#FF877A")

        val DIM_BACKGROUND = getColor(id = "backgroundColor", "#000000")

        val AMOUNT_TEXT = getColor(id = "amounttext", "#FFE14B")

        val WEBVIEW_FADE_ANIMATION_COLOR = getColor(
            id = "webview_fade_animation_mask",
            defaultColor = "#000000"
        )

        val SWITCH_ON_BG = getColor(id = "switch_on_bg", defaultColor = "#4A88FC")
        val SWITCH_OFF_BG = getColor(id = "switch_off_bg", defaultColor = "#F0F1F5")
        val SWITCH_ON_BG_D = getColor(id = "switch_on_bg_d", defaultColor = "#ADCFFF")
        val SWITCH_CIRCLE_ICON = getColor(id = "switch_circle_icon", defaultColor = "#FFFFFF")

        /**
         * Returns the configured color when its id is present, else the default; Color.parseColor
         * throws IllegalArgumentException on a malformed string.
         */
        private fun getColor(id: String, defaultColor: String): Int {
            return colorMap[id]?.let {
                return Color.parseColor(it)
            } ?: Color.parseColor(defaultColor)
        }

        private fun getColorState(
            disable: String,
            disableDefault: String,
            enable: String,
            enableDefault: String
        ): ColorStateList {
            // ColorStateList uses the first spec that matches, so the empty set, which matches
            // every state, must come last as the fallback.
            val states = arrayOf(
                intArrayOf(
                    android.R.attr.state_pressed,
                ),
                intArrayOf(),
            )

            // The pressed color reads the enable id with disableDefault as its fallback, and the
            // fallback-state color reads the disable id with enableDefault.
            val colors = intArrayOf(
                getColor(enable, disableDefault),
                getColor(disable, enableDefault),
            )
            return ColorStateList(states, colors)
        }
    }
}
