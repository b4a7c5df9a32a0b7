package com.landaren.combo.base

/**
 * Dispatches the engine's calls for one module path: invoke answers through the callback index,
 * invokeReturn answers at once.
 */
interface IComboDispatcher {

    fun invoke(functionName: String, param: String?, callBack: Int)

    fun invokeReturn(functionName: String, param: String?): String
}
