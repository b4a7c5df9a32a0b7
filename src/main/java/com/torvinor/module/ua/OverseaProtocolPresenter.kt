/*
 * Presenter that adds nothing to BasePresenter, passing both constructor arguments straight
 * through.
 */
package com.torvinor.module.ua

class OverseaProtocolPresenter(currentInterfaceId: String, targetPackage: String?) :
    BasePresenter(currentInterfaceId, targetPackage) {
}
