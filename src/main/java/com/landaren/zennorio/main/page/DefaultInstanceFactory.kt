/*
 * Supplies a factory lambda that builds a new LoginServiceHolder each time it is called.
 */
package com.landaren.zennorio.main.page

import app.netcall.LoginServiceHolder

internal val defaultInstanceFactory: () -> LoginServiceHolder = { LoginServiceHolder() }
