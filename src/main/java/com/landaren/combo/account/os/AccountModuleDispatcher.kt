/*
 * Routes named calls from the combo framework to AccountModule, and is registered through the
 * annotation under the dispatch path "login". invoke handles asynchronous calls. It parses the
 * optional JSON argument once, and then each branch passes the raw string, pulls typed fields from
 * the parsed object, or passes nothing. Most branches wrap invokeId in a DefaultInvokeCallback so
 * the result reaches the caller later. invokeReturn handles synchronous queries and returns each
 * answer directly as a string. No state is kept between calls.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import org.json.JSONObject

/**
 * The dispatchPath value "login" is the same string passed as the third argument of the
 * DefaultInvokeCallback in every named branch of invoke.
 */
@ComboDispatcher(dispatchPath = "login", moduleName = "account-mdk-os")
object `AccountModule$Dispatcher` : IComboDispatcher {

    /**
     * The else branch reports an error only when invokeId is zero or more.
     */
    override fun invoke(functionName: String, json: String?, invokeId: Int) {
        // A null argument becomes an empty string, so the methods that take the raw text never
        // receive null.
        val declaredJsonString = json ?: ""
        // Invalid or empty text falls back to an empty object instead of throwing. For example, a
        // null json becomes "", JSONObject("") fails, and "pay" then gets amount 0 and "" for
        // every string field.
        val declaredJsonObject = try {
            JSONObject(declaredJsonString)
        } catch (e: Exception) {
            JSONObject()
        }
        when (functionName) {
            "init" -> {
                    // Each callback is tagged with invokeId, the branch's own function name and
                    // the path "login".
                    AccountModule.realInitForInvoke(
                        DefaultInvokeCallback(
                            invokeId,
                            "init",
                            "login"
                        )
                    )
            }
            "login" -> {
                    AccountModule.loginForInvoke(
                        DefaultInvokeCallback(
                            invokeId,
                            "login",
                            "login"
                        )
                    )
            }
            "will_enter_game" -> {
                    AccountModule.willEnterGameForInvoke(
                        declaredJsonString,
                        DefaultInvokeCallback(
                            invokeId,
                            "will_enter_game",
                            "login"
                        )
                    )
            }
            "list_goods" -> {
                    AccountModule.getGoodsListForInvoke(
                        declaredJsonString,
                        DefaultInvokeCallback(
                            invokeId,
                            "list_goods",
                            "login"
                        )
                    )
            }
            "pay" -> {
                    // Fields are read by key, and optInt and optString return 0 and "" for missing
                    // keys, so a partial payload still reaches payForInvoke without an exception.
                    AccountModule.payForInvoke(
                        declaredJsonObject.optInt("amount"),
                        declaredJsonObject.optString("product_id"),
                        declaredJsonObject.optString("currency"),
                        declaredJsonObject.optString("product_name"),
                        declaredJsonObject.optString("product_desc"),
                        declaredJsonObject.optString("expend"),
                        declaredJsonObject.optString("order_id"),
                        declaredJsonObject.optString("notify_url"),
                        declaredJsonObject.optString("price_tier"),
                        declaredJsonObject.optString("goods_plat"),
                        declaredJsonObject.optString("biz_meta"),
                        DefaultInvokeCallback(invokeId, "pay", "login")
                    )
            }
            "logout" -> {
                    AccountModule.logoutForInvoke(
                        DefaultInvokeCallback(
                            invokeId,
                            "logout",
                            "login"
                        )
                    )
            }
            "exit" -> {
                    AccountModule.exitForInvoke(
                        DefaultInvokeCallback(
                            invokeId,
                            "exit",
                            "login"
                        )
                    )
            }
            "bind" -> {
                    AccountModule.guestBindPhoneForInvoke(
                        DefaultInvokeCallback(invokeId, "bind", "login")
                    )
            }
            "switch_role" -> {
                    AccountModule.switchRoleForInvoke(
                        DefaultInvokeCallback(invokeId, "switch_role", "login")
                    )
            }
            "enter_game" -> {
                    AccountModule.enterGameForInvoke(
                        declaredJsonString,
                        DefaultInvokeCallback(
                            invokeId,
                            "enter_game",
                            "login"
                        )
                    )
            }
            "set_products" -> {
                    // Only the "data" member is forwarded, and optString returns a nested object
                    // or array as its JSON text.
                    AccountModule.setProductsForInvoke(
                        declaredJsonObject.optString("data"),
                        DefaultInvokeCallback(invokeId, "set_products", "login")
                    )
            }
            "get_price_tier" -> {
                    AccountModule.getPriceTierForInvoke(
                        declaredJsonString,
                        DefaultInvokeCallback(
                            invokeId,
                            "get_price_tier",
                            "login"
                        )
                    )
            }
            "check_device_limit" -> {
                    AccountModule.checkDeviceLimitForInvoke(
                        declaredJsonString,
                        DefaultInvokeCallback(
                            invokeId,
                            "check_device_limit",
                            "login"
                        )
                    )
            }
            "get_product_list" -> {
                    // The currency and data fields are read the same way as in pay, so missing
                    // keys arrive as empty strings.
                    AccountModule.getProductListForInvoke(
                        declaredJsonObject.optString("currency"),
                        declaredJsonObject.optString("data"),
                        DefaultInvokeCallback(
                            invokeId,
                            "get_product_list",
                            "login"
                        )
                    )
            }
            "create_role" -> {
                    // This branch and several below pass no callback, so invokeId is not used and
                    // the caller gets no reply through the framework.
                    AccountModule.createRoleForInvoke(declaredJsonString)
            }
            "level_up" -> {
                    AccountModule.levelUpForInvoke(declaredJsonString)
            }
            "open_user_center" -> {
                    AccountModule.openUserCenterForInvoke(
                        DefaultInvokeCallback(
                            invokeId,
                            "open_user_center",
                            "login"
                        )
                    )
            }
            "open_url_with_login_status" -> {
                    // The URL and actionType come from the parsed object, and a missing key
                    // becomes "".
                    AccountModule.openUrlWithLoginStatus(
                        declaredJsonObject.optString("url"),
                        declaredJsonObject.optString("actionType")
                    )
            }
            "logout_without_confirm" -> {
                    AccountModule.logoutWithoutConfirmForInvoke(
                        DefaultInvokeCallback(
                            invokeId,
                            "logout_without_confirm",
                            "login"
                        )
                    )
            }
            "game_reconnection" -> {
                    // game_reconnection and open_forum ignore the argument entirely.
                    AccountModule.gameReconnection()
            }
            "open_forum" -> {
                AccountModule.openForum()
            }
            "show_promotional_message" -> {
                    AccountModule.showPromotionalMessageForInvoke(
                        DefaultInvokeCallback(
                            invokeId,
                            "show_promotional_message",
                            "login"
                        )
                    )
            }
            "set_account" -> {
                // A missing uid, token or account is passed as an empty string, not null.
                AccountModule.setAccount(
                    declaredJsonObject.optString("uid"),
                    declaredJsonObject.optString("token"),
                    declaredJsonObject.optString("account")
                )
            }
            "scan_code" -> {
                AccountModule.openScanCode(declaredJsonString)
            }
            "set_server_id" -> {
                AccountModule.setServerIdForInvoke(declaredJsonString)
            }
            else -> {
                // An unknown name is reported with INVOKE_NO_SUCH_METHOD only for non-negative
                // ids; otherwise nothing is sent back.
                if (invokeId >= 0) {
                    // Unlike the named branches, this callback has an empty function name and
                    // path.
                    DefaultInvokeCallback(invokeId, "", "")
                        .callback(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method: $functionName found in combo.")
                }
            }
        }
    }

    /**
     * In this synchronous counterpart each answer is converted with toString, so boolean checks
     * return "true" or "false".
     */
    override fun invokeReturn(functionName: String, json: String?): String {
        val declaredJsonString = json ?: ""
        val declaredJsonObject = try {
            JSONObject(declaredJsonString)
        } catch (e: Exception) {
            JSONObject()
        }
        // An unknown name returns JSON text with ret "-10" as a string, plus the fully qualified
        // name of this dispatcher object, instead of using a framework callback code.
        when (functionName) {
            "get_account_name" -> return AccountModule.accountName.toString()
            "get_asterisk_name" -> return AccountModule.asteriskAccountName.toString()
            "has_forum" -> return AccountModule.hasForum().toString()
            "has_user_center" -> return AccountModule.hasUserCenter().toString()
            "has_customer_service" -> return AccountModule.hasCustomerService().toString()
            "get_bind_state" -> return AccountModule.bindState.toString()
            "has_scan_func" -> return AccountModule.hasScanLogin().toString()
            else -> return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${`AccountModule$Dispatcher`::class.java.name}\"}"
        }
    }
}
