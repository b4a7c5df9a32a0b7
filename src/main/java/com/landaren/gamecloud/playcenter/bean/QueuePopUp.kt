/*
 * Holds the text, badge and priority settings of a queue pop-up as parsed from JSON by Gson, where
 * the SerializedName annotations map snake_case keys onto three properties and the other four
 * match their keys by name. Equality, hashing and the string form all use the same seven
 * properties.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming or removing the class, so Gson's reflection still finds
 * the fields under these names.
 */
@Keep
data class QueuePopUp(
    val title: String,
    @SerializedName("main_title_i18n_key")
    val titleKey: String,
    @SerializedName("sub_title_i18n_key")
    val subTitleKey: String,
    val badge: Boolean,
    val badge_text: String,
    val badge_i18n_key: String,
    @SerializedName("priority_open")
    val priorityOpen: Boolean,
) {
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // Compares every property in declaration order and returns false at the first one that
        // differs.
        if (other !is QueuePopUp) return false

        if (title != other.title) return false
        if (titleKey != other.titleKey) return false
        if (subTitleKey != other.subTitleKey) return false
        if (badge != other.badge) return false
        if (badge_text != other.badge_text) return false
        if (badge_i18n_key != other.badge_i18n_key) return false
        if (priorityOpen != other.priorityOpen) return false
        return true
    }

    override fun hashCode(): Int {

        var result = title.hashCode()
        result = 31 * result + titleKey.hashCode()
        result = 31 * result + subTitleKey.hashCode()
        // Booleans count as 1 or 0, and each step multiplies by 31 before adding, so two pop-ups
        // that differ only in priorityOpen get hashes exactly 1 apart.
        result = 31 * result + (if (badge) 1 else 0)
        result = 31 * result + badge_text.hashCode()
        result = 31 * result + badge_i18n_key.hashCode()
        result = 31 * result + (if (priorityOpen) 1 else 0)
        return result
    }

    override fun toString(): String {

        return "QueuePopUp(" +
            "title=$title, " +
            "titleKey=$titleKey, " +
            "subTitleKey=$subTitleKey, " +
            "badge=$badge, " +
            "badge_text=$badge_text, " +
            "badge_i18n_key=$badge_i18n_key, " +
            "priorityOpen=$priorityOpen" +
            ")"
    }
}
