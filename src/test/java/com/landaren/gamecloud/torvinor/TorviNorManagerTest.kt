package com.landaren.gamecloud.torvinor

import org.junit.Assert.assertEquals
import org.junit.Test

class TorviNorManagerTest {

    @Test
    fun messagesForTheGameReachEachObserverUntilItIsRemoved() {
        val received = mutableListOf<String>()
        val observer = object : TorviNorManager.TorviNorObserver() {
            override fun onUnitySend(message: String) {
                received += message
            }
        }
        val manager = TorviNorManager.instance
        manager.setObserver(observer)
        manager.setObserver(observer)
        manager.sendUnityMessage("""{"name":"pay_result"}""")
        manager.removeObserver(observer)
        manager.sendUnityMessage("""{"name":"late"}""")
        assertEquals(listOf("""{"name":"pay_result"}"""), received)
    }
}
