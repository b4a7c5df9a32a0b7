/*
 * Defines the codes for the WalletStatus status and total_time_status fields, with extension
 * checks that compare each field against those codes.
 */
package com.landaren.zennorio.commonlib.http.entity

const val NORMALWALLET = 0
const val LOWFREETIME = 1
const val NOFREETIME = 2
const val LOWCOIN = 3
const val INSUFFICIENTCOIN = 4
const val PLAYCARD = 5
const val FREETIME_LOWCOIN = 6

fun WalletStatus.insufficientcoin(): Boolean {
    return status == INSUFFICIENTCOIN
}

fun WalletStatus.isPlayCard(): Boolean {
    return status == PLAYCARD
}

fun WalletStatus.isNormal(): Boolean {
    return status == NORMALWALLET
}

/**
 * True for either no-free-time or play-card status, and false for every other code.
 */
fun WalletStatus.isShowIKnow():Boolean{
    return status == NOFREETIME || status == PLAYCARD
}

//当前可用总时长 正常 0  不足 1  用完 2
const val TOTAL_TIME_NORMAL = 0
const val TOTAL_TIME_LOW = 1
const val TOTAL_TIME_EXHAUSTED = 2

/**
 * True for both the low and the exhausted codes, so it covers everything showLowTime and
 * showExhaustedTime detect.
 */
fun WalletStatus.needShowTime(): Boolean {
    return total_time_status != TOTAL_TIME_NORMAL
}

fun WalletStatus.showLowTime(): Boolean {
    return total_time_status == TOTAL_TIME_LOW
}

fun WalletStatus.showExhaustedTime(): Boolean {
    return total_time_status == TOTAL_TIME_EXHAUSTED
}
