/*
 * Coin balance and limit parsed from JSON, with an exchange rate (default 10) that converts the
 * balance into whole units and checks whether one unit is affordable.
 */
package com.landaren.zennorio.commonlib.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class CoinInfo (
    @Expose
    @SerializedName("coin_num")
    val coinNum:Long?=null,
    @Expose
    @SerializedName("coin_limit")
    val coinLimit:Long?=null,
    @SerializedName("exchange")
    val exchange: Int=10,
) {

    // Floor division of coinNum by exchange, also for negative values
    fun coinNumExchange(): Long? {
        // A null balance yields null; for -7 with exchange 10, (-7+1-10)/10 gives -1, where plain
        // division would give 0.
        return coinNum?.let {
            if (it>=0){
                it / exchange
            }else{
                (it + 1 - exchange) / exchange
            }
        }
    }

    fun hasEnoughCoin(): Boolean {
        // A null balance counts as 0, so with the default exchange this is true only from 10 coins
        // up.
        return (coinNum ?: 0L) >= exchange
    }
}
