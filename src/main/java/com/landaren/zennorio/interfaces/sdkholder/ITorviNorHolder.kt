package com.landaren.zennorio.interfaces.sdkholder

import androidx.annotation.Keep
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.interf.IAccountModule

@Keep
interface ITorviNorHolder {
    /**
     * 某些 sdk 需要游戏业务标识，若无，则无需填充
     */
    fun gameBiz(): String

    /**
     * 安全初始化SDK环境，可结合各个SDK特性在此处添加相关逻辑
     * @param callback initCallback
     */
    fun safeInit(callback: IAccountModule.IAccountModuleInitCallback)

    /**
     * Invoke调用后收到的结果处理方法
     * @param invokeResult 结果
     */
    fun invokeResultProcess(invokeResult: InvokeResult)
}
