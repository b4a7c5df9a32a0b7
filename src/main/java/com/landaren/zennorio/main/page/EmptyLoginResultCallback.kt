/*
 * Provides one shared login-result callback that receives a result bean and does nothing with it.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.bean.GameLoginBean
import com.landaren.zennorio.commonlib.bean.BaseBean

internal object EmptyLoginResultCallback : (BaseBean<GameLoginBean>) -> Unit {

    fun onLoginResult(bean: BaseBean<GameLoginBean>) {
    }

    /**
     * Sends the function call to onLoginResult, which is empty, so the bean is dropped.
     */
    override fun invoke(bean: BaseBean<GameLoginBean>) {
        onLoginResult(bean)
    }

}
