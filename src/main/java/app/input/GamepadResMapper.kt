/*
 * Maps a GamepadType to a drawable resource ID in app.config2.ResourceIds.LoadingDrawables for
 * each controller icon used by the animation guide, the guide page and the floating ball. Each
 * function is a stateless lookup with its own when expression, so the functions can be called in
 * any order. PS4, PS5, XBOX and LOGITECH each have a dedicated drawable. Any other GamepadType
 * value falls back to the PS4 drawable. A new controller type therefore needs a branch added to
 * every function, or it will quietly show PS4 artwork.
 */
package app.input

import com.landaren.zennorio.commonlib.bean.GamepadType

/**
 * 手柄资源映射
 */
object GamepadResMapper {
    
    /**
     * 获取动画引导图资源 ID
     */
    fun getAnimationGuideRes(type: GamepadType): Int {
        // Picks the full animation guide image; for example, a type outside the four listed ones
        // reaches else and gets animation_guide_controller_ps4.
        return when (type) {
            GamepadType.PS4 -> app.config2.ResourceIds.LoadingDrawables.animation_guide_controller_ps4
            GamepadType.PS5 -> app.config2.ResourceIds.LoadingDrawables.animation_guide_controller_ps5
            GamepadType.XBOX -> app.config2.ResourceIds.LoadingDrawables.animation_guide_controller_xbox
            GamepadType.LOGITECH -> app.config2.ResourceIds.LoadingDrawables.animation_guide_controller_logitech
            else -> app.config2.ResourceIds.LoadingDrawables.animation_guide_controller_ps4
        }
    }
    
    /**
     * 获取关闭按键图标资源 ID
     */
    fun getCloseKeyRes(type: GamepadType): Int {
        // Uses the same type-to-drawable mapping as the other functions, applied to the close-key
        // icon, with PS4 as the fallback for unlisted types.
        return when (type) {
            GamepadType.PS4 -> app.config2.ResourceIds.LoadingDrawables.controller_key_ps4_close
            GamepadType.PS5 -> app.config2.ResourceIds.LoadingDrawables.controller_key_ps5_close
            GamepadType.XBOX -> app.config2.ResourceIds.LoadingDrawables.controller_key_xbox_close
            GamepadType.LOGITECH -> app.config2.ResourceIds.LoadingDrawables.controller_key_logitech_close
            else -> app.config2.ResourceIds.LoadingDrawables.controller_key_ps4_close
        }
    }
    
    /**
     * 获取引导页 L1 键图标资源 ID
     */
    fun getGuideL1KeyRes(type: GamepadType): Int {
        return when (type) {
            GamepadType.PS4 -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_ps4_l1
            GamepadType.PS5 -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_ps5_l1
            // The XBOX branch returns the LB-named drawable as its answer to an L1 request, so
            // callers ask for L1 no matter which controller is attached.
            GamepadType.XBOX -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_xbox_lb
            GamepadType.LOGITECH -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_logitech_l1
            else -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_ps4_l1
        }
    }
    
    /**
     * 获取引导页 OPTION 键图标资源 ID
     */
    fun getGuideOptionKeyRes(type: GamepadType): Int {
        // Guide-page option key: each branch must stay in step with getFloatballOptionKeyRes,
        // which returns the floating-ball variant of the same key.
        return when (type) {
            GamepadType.PS4 -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_ps4_option
            GamepadType.PS5 -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_ps5_option
            GamepadType.XBOX -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_xbox_option
            GamepadType.LOGITECH -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_logitech_option
            else -> app.config2.ResourceIds.LoadingDrawables.guide_controller_key_ps4_option
        }
    }
    
    /**
     * 获取悬浮球 L1 键图标资源 ID
     */
    fun getFloatballL1KeyRes(type: GamepadType): Int {
        // Mirrors getGuideL1KeyRes branch for branch, but draws from the floatball_ drawable set,
        // so a change to one mapping usually needs the same change here.
        return when (type) {
            GamepadType.PS4 -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_ps4_l1
            GamepadType.PS5 -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_ps5_l1
            // Like the guide page, the floating ball shows the LB-named drawable for XBOX when the
            // L1 icon is requested.
            GamepadType.XBOX -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_xbox_lb
            GamepadType.LOGITECH -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_logitech_l1
            else -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_ps4_l1
        }
    }
    
    /**
     * 获取悬浮球 OPTION 键图标资源 ID
     */
    fun getFloatballOptionKeyRes(type: GamepadType): Int {
        // Floating-ball option key; unlisted types get the PS4 option icon, the same fallback as
        // getGuideOptionKeyRes.
        return when (type) {
            GamepadType.PS4 -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_ps4_option
            GamepadType.PS5 -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_ps5_option
            GamepadType.XBOX -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_xbox_option
            GamepadType.LOGITECH -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_logitech_option
            else -> app.config2.ResourceIds.LoadingDrawables.floatball_controller_key_ps4_option
        }
    }
}
