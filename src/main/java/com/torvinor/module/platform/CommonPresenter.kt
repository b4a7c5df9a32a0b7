/*
 * Passes the current interface id straight to BaseInterfacePresenterWithOutSub and adds no
 * behavior of its own.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub

class CommonPresenter(currentInterfaceId: String) :
    BaseInterfacePresenterWithOutSub(currentInterfaceId)
