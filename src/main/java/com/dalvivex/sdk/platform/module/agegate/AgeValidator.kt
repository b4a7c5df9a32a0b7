/*
 * Interprets a login API response together with its age gate headers and passes the outcome to an
 * IAgeLoginProcessor or IAgeLoginTicketProcessor callback. It also builds the tip text that shows
 * when verification happened. Each public method and the private helper first offer the call to
 * runtimeDirector at a fixed index (ageCheck 0, ageCheckTicket 1, onThirdPartyRegister 2,
 * getValidationTips 3). A null response only shows a toast, so no callback is made. For a failed
 * response, ageCheck branches on retCode into a blocked flow, a third-party registration flow, or
 * an APIException.
 */
package com.dalvivex.sdk.platform.module.agegate

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.DateUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import java.util.TimeZone
import okhttp3.Headers

object AgeValidator  {
    @JvmField var runtimeDirector: RuntimeDirector? = null
    
    /**
     * Header names are looked up through okhttp Headers, which matches names without regard to
     * case.
     */
    const val  X_RPC_AGE_GATE_TIME:String   = "X-Rpc-Age_gate_time"
    const val  X_RPC_AGE_GATE_PAYLOAD:String   = "X-Rpc-Age_gate_payload"
    /**
     * Passed in place of the time header whenever that header is missing.
     */
    const val  DEFAULT_TIME_STRING:String   = ""
    /**
     * ageCheck compares retCode against these two codes: -701 runs the blocked and pending-dialog
     * path, and -703 runs the third-party registration path.
     */
    const val  RET_CODE_MA_PENDING:Int   = -701
    const val  RET_CODE_THIRD_PARTY_REG:Int   = -703
    /**
     * The callback runs only when the payload header is present and non-empty. Otherwise an
     * unknown-error trace and a toast are produced, and the processor receives no continuation.
     */
    private  fun onThirdPartyRegister(
        headers: Headers?,
         function: (String)->Unit
    ){
       val director = runtimeDirector
       if( director != null && director.isRedirect(2) ){
          director.invocationDispatch(2,this,arrayOf<Any?>(headers,function));return
       }

          val payload = headers?.let { it[X_RPC_AGE_GATE_PAYLOAD] }
          if (payload != null && payload.isNotEmpty()) {
              MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_START_AGE_GATE)
              function.invoke(payload)
          } else {
              MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR)
              ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
          }
    }


     /**
      * On success, a skipped age gate or a missing or empty payload header continues login with
      * null. Otherwise, with isEntityRequired the headers are wrapped in an AgeEntity and login
      * continues; without it, the age gate dialog is shown. For example, success with payload "p",
      * no time header and isEntityRequired false traces the start and calls
      * continueShowAgeGateDialog("p", DEFAULT_TIME_STRING).
      */
     fun ageCheck(
        headers: Headers?,
        response: BaseResponse<*>?,
        isAgeGateSkipped: Boolean,
        isEntityRequired: Boolean,
        accountEntity: AccountEntity?=null,
         ageLoginProcessor: IAgeLoginProcessor
    ){
       val director = runtimeDirector
       if( director != null && director.isRedirect(0) ){
          director.invocationDispatch(0,this,arrayOf<Any?>(headers,response,isAgeGateSkipped,isEntityRequired,accountEntity,ageLoginProcessor));return
       }

          if (response == null) {
              ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
              return
          }

          if (response.isSuccess()) {
              if (isAgeGateSkipped) {
                  ageLoginProcessor.continueLoginProcess(null)
              } else {
                  if (isEntityRequired) {
                      val payload = headers?.let { it[X_RPC_AGE_GATE_PAYLOAD] }
                      val age_gate_timeValue = headers?.let { it[X_RPC_AGE_GATE_TIME] }
                      if (payload.isNullOrEmpty()) {
                          ageLoginProcessor.continueLoginProcess(null)
                      } else {
                          // isThirdPartyReg is always false on this path.
                          val ageGateEntity = AgeEntity(
                              age_gate_timeValue ?: DEFAULT_TIME_STRING,
                              payload,
                              false
                          )
                          ageLoginProcessor.continueLoginProcess(ageGateEntity)
                      }
                  } else {
                      val payload = headers?.let { it[X_RPC_AGE_GATE_PAYLOAD] }
                      val age_gate_time = headers?.let { it[X_RPC_AGE_GATE_TIME] }
                      if (payload.isNullOrEmpty()) {
                          ageLoginProcessor.continueLoginProcess(null)
                      } else {
                          MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN,AgeGateEvent.STAGE_START_AGE_GATE)
                          ageLoginProcessor.continueShowAgeGateDialog(
                              payload,
                              age_gate_time ?: DEFAULT_TIME_STRING
                          )
                      }
                  }
              }
              // This return keeps a successful response out of the retCode checks below.
              return
          }

          if (response.retCode == RET_CODE_MA_PENDING) {
              // The session is cleared and the account deleted before the dialog; a null
              // accountEntity falls back to the temporary account entity inside onAgeGateBlocked.
              AgeGateLifecycleManager.onAgeGateBlocked(accountEntity)
              ageLoginProcessor.continueShowMaPendingDialog()
          } else {
              if (response.retCode == RET_CODE_THIRD_PARTY_REG) {
                  onThirdPartyRegister(headers) {
                      ageLoginProcessor.continueThirdPartyRegister(it)
                  }
              } else {
                  // Every other non-success code reaches the processor as an APIException carrying
                  // the response code and message.
                  ageLoginProcessor.continueErrorProcess(
                      APIException(
                          response.retCode,
                          response.message()
                      )
                  )

              }
          }
    }


     /**
      * Unlike ageCheck, no headers are read here; success or failure alone decides which callback
      * runs.
      */
     fun ageCheckTicket(
        headers: Headers?,
        response: BaseResponse<*>?,
         ageLoginTicketProcessor: IAgeLoginTicketProcessor
    ){
       val director = runtimeDirector
       if( director != null && director.isRedirect(1) ){
          director.invocationDispatch(1,this,arrayOf<Any?>(headers,response,ageLoginTicketProcessor));return
       }

          if (response == null) {
              ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"));
              return
          }
          if (response.isSuccess()) {
              ageLoginTicketProcessor.continueLoginTicketProcess()
          } else {
              ageLoginTicketProcessor.continueErrorProcess(
                  APIException(
                      response.retCode,
                      response.message()
                  )
              );
          }
    }

     /**
      * time is read as seconds and multiplied by 1000 for milliseconds ("120" becomes 120000). It
      * is then formatted in the default time zone and the SDK language and put into the localized
      * template. The first occurrence of the formatted time is colored with the warning color.
      */
     fun getValidationTips(time:String):CharSequence{
       val director = runtimeDirector
       if( director != null && director.isRedirect(3) ){
          return director.invocationDispatch(3,this,arrayOf<Any?>(time))as CharSequence;
       }else {
       return try {
           val currentTimeStr = DateUtils.safeDateFormatLocale(
               java.lang.Long.parseLong(time) * 1000,
               TimeZone.getDefault(),
               SdkConfig.getInstance().lang
           )
           val wholeText = StringUtils.safeFormat(
               OSTools.getString("account_age_verify_content"),
               currentTimeStr
           )
           val spannableString = SpannableStringBuilder().append(wholeText)
           // If the template does not contain the formatted time, indexOf gives -1, setSpan
           // throws, and the catch below returns the fallback text.
           spannableString.setSpan(
               ForegroundColorSpan(UIConfigCenter.Colors.WARNING_TEXT),
               wholeText.indexOf(currentTimeStr),
               wholeText.indexOf(currentTimeStr) + currentTimeStr.length,
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
           )
           spannableString
       } catch (e: Throwable) {
           LogUtils.e("AgeGate getValidationTips error", e)
           //在time格式化出错的情况下，使用没有时间的默认文案
           val ageGateType = PassportOSHelper.passportPlatform()?.getAgeGateType() ?: ""
           // The age gate type is compared without case: "br" and "eu" pick their own text, and
           // any other value, including a null platform mapped to "", picks the general one.
           when {
               "br".equals(ageGateType, ignoreCase = true) -> OSTools.getString("account_age_verify_content_without_time_br")
               "eu".equals(ageGateType, ignoreCase = true) -> OSTools.getString("account_age_verify_content_without_time_eu")
               else -> OSTools.getString("account_age_verify_content_without_time")
           }
       }
       }
    }


}
