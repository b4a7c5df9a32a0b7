/*
 * Predicate that picks a registered experiment whose name equals expName. By default it also
 * requires data.code.isInExperiment to be true, and a null data or code counts as false. Each
 * match result is logged under AbTestManager.TAG.
 */
package abtest

import app.log.SoraLog
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean

/**
 * 根据实验项名称对比实验项
 *
 * @property expName 实验项名称
 * @property requireInExperiment 是否校验实验项的实验状态
 */
internal class AbTestNameMatcher(
    private val expName: String,
    private val requireInExperiment: Boolean = true
) : (RegisterExpBean) -> Boolean {

    override fun invoke(expBean: RegisterExpBean): Boolean {
        val familyEqual = expName == expBean.name
            && if (requireInExperiment) {
            expBean.data?.code?.isInExperiment == true
        } else {
            true
        }
        SoraLog.debug(AbTestManager.TAG, "AbTestNameCompared:$expName" + "对比结果：$familyEqual")
        return familyEqual
    }
}
