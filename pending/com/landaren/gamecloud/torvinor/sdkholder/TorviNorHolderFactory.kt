package com.landaren.gamecloud.torvinor.sdkholder

import service.ServiceLocator

/** Hands out the account SDK holder: the routed one, else the no-op stand-in. */
object TorviNorHolderFactory {
    fun getTorviNorHolder(): ITorviNorHolder? = ServiceLocator.find(ITorviNorHolder::class.java)
}
