package com.landaren.zennorio.commonlib.http.entity

/** The kinds of play card, by the names the server sends in play_card_tag. */
enum class PlayCardTag {
    PLAYCARD_NORMAL,
    PLAYCARD_TRIAL_NEW,
    PLAYCARD_TRIAL_RETURN
}
