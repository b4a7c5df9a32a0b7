/*
 * Predicate that picks a registered experiment by numeric id, comparing against debugId when
 * AbTestManager is in debug mode and releaseId otherwise. By default it also requires
 * data.code.isInExperiment to be true, and a null data or code counts as false.
 */
package abtest

import app.log.SoraLog
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean

/**
 * 根据 ID 对比实验项
 *
 * @property expId 实验ID
 * @property requireInExperiment 是否校验实验项的实验状态
 */
internal class AbTestIdMatcher(
    private val expId: Int,
    private val requireInExperiment: Boolean = true
) : (RegisterExpBean) -> Boolean {

    override fun invoke(expBean: RegisterExpBean): Boolean {
        // Reads AbTestManager.isDebug, which reads the lateinit api, so matching before
        // AbTestManager.init throws.
        val familyEqual = if (AbTestManager.isDebug) {
            expBean.debugId
        } else {
            expBean.releaseId
        } == expId && if (requireInExperiment) {
            expBean.data?.code?.isInExperiment == true
        } else {
            true
        }
        SoraLog.debug(AbTestManager.TAG, "AbTestIdCompared:$expId" + "对比结果：$familyEqual")
        return familyEqual
    }
}
