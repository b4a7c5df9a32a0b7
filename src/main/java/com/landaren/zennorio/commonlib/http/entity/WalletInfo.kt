/*
 * Wallet snapshot parsed by Gson that combines coin, free-time, play-card and status parts. Its
 * helper methods decide from the play card whether a card can be used.
 */
package com.landaren.zennorio.commonlib.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class WalletInfo(
    val coin: CoinInfo? = null,
    @SerializedName("free_time") @Expose
    val freeTime: FreeTimeInfo? = null,
    @SerializedName("play_card") @Expose
    val playCard: CardInfo? = null,
    val status: WalletStatus? = null,
    @SerializedName("total_time") @Expose
    val totalTime: Long = 0L
) {
    /**
     * A missing card or a null remainingSeconds counts as zero, so only a positive remaining value
     * returns true.
     */
    fun cardAvailable() = (playCard?.remainingSeconds ?: 0L) > 0

    /**
     * 判断是否包含有效的非体验时长卡
     * @return true包含，false不包含
     */
    fun realCardAvailable() = cardAvailable() && !(playCard?.isTrialPlayCard() ?: true)

    /**
     * 判断是否包含有效的体验卡
     * @return true包含，false不包含
     */
    fun trialPlayCardAvailable() = cardAvailable() && (playCard?.isTrialPlayCard()?:false)
}
