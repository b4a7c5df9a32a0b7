package com.landaren.combo.ad

/**
 * A consent screen that ConsentManager can close from outside.
 */
interface IClosable {
    fun close()
}
