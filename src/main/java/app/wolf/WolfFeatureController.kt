/*
 * Declares the contract for a monitoring feature that can be switched on and off, plus the Feature
 * descriptor type and two built-in descriptors.
 */
package app.wolf

import android.content.Context
import res.AppRes
import com.landaren.zennorio.commonlib.utils.getApplication

/**
 * 监测开关操作类，通过继承该接口实现对应的操作方法
 */
interface WolfFeatureController {
    fun getFeature(): Feature
    fun close()
    fun open(context: Context)
    fun isOpen(): Boolean
    fun setOpen(open: Boolean)

    /**
     * 可自定义开启关闭的监测项 [Feature]
     */
    class Feature(
        val name: String, val znName: String,
        val isEnabled: Boolean = true,
        val isClosable: Boolean = true
    )

    companion object {
        // Both labels are read from the application's resources the first time the companion is
        // accessed, so getApplication must already return a working application by then.
        val EXCEPTION = Feature("exception", getApplication().resources.getString(AppRes.AppStrings.wolf_feat_exception))
        val NET = Feature("net", getApplication().resources.getString(AppRes.AppStrings.wolf_feat_net))
    }
}
