/*
 * Holds the age gate time and payload strings and a third-party registration flag. Each getter
 * first checks the shared runtimeDirector at its own index (0 for time, 1 for payload, 2 for the
 * flag); only when no director is set or that index is not redirected does it return the stored
 * field.
 */
package com.dalvivex.sdk.platform.module.agegate

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class AgeEntity(
    @JvmField val ageGateTime: String,
    @JvmField val ageGatePayload: String,
    @JvmField val isThirdPartyReg: Boolean
) {
    /**
     * Shared by every instance. When null, all three getters read their fields directly.
     */
    companion object{ @JvmField var  runtimeDirector: RuntimeDirector? = null }
     fun getAgeGateTime():String{
       val director = runtimeDirector
       if( director != null && director.isRedirect(0) ){
          // The cast throws if the dispatched result is null or of another type.
          return director.invocationDispatch(0,this,EmptyArgs.EMPTY)as String;
       }else {
          return ageGateTime
       }
    }

     fun getAgeGatePayload():String{
       val director = runtimeDirector
       if( director != null && director.isRedirect(1) ){
          return director.invocationDispatch(1,this,EmptyArgs.EMPTY)as String;
       }else {
          return ageGatePayload
       }
    }

     fun isThirdPartyReg():Boolean{
       val director = runtimeDirector
       if( director != null && director.isRedirect(2) ){
          return director.invocationDispatch(2,this,EmptyArgs.EMPTY)as Boolean;
       }else {
          return isThirdPartyReg
       }
    }


}
