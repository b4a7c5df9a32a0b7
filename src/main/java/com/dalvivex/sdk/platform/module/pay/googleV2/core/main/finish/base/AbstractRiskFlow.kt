/*
 * Holds the latest risk APIException; each updateRisk call overwrites the previous one.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base

import com.landaRen.support.http.APIException

public abstract class AbstractRiskFlow {

    var riskException: APIException? = null

    fun updateRisk(exception: APIException) {
        riskException = exception
    }
}
