/*
 * Adds an invalidLoginState hook on top of the account module contract.
 */
package com.landaren.combo.interf

interface IAccountModuleInternal : IAccountModule {
    fun invalidLoginState()
}
