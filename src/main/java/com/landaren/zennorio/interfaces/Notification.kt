/*
 * Models one notification whose created_at value is in epoch seconds and can be shown as localized
 * date text.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import app.language2.LanguageManager
import app.util2.formatDateWithPattern
import com.google.gson.annotations.SerializedName

@Keep
data class Notification(
    val id: Long,
    val msg: String,
    @SerializedName("created_at") val createAt: Long = System.currentTimeMillis() / 1000
) {
    val formatCreateAtTime: String
        get() {
            // createAt is in seconds, so it is scaled to milliseconds first, e.g. 5 becomes 5000,
            // then formatted with the pattern text for the current language.
            return formatDateWithPattern(createAt * 1000,
                LanguageManager.getText("date_display_with_letter_formatter"))
        }
}
