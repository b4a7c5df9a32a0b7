/*
 * Holds one area's settings as Gson reads them from JSON keys in snake_case, plus a local
 * selection flag; the companion constants give meaning to the integer type and status fields.
 */
package com.landaren.zennorio.main.area

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Stops code shrinking from removing the class, which Gson builds by reflection; Gson skips the
 * transient selected flag by default, so it never comes from or goes into JSON.
 */
@Keep
data class AreaInfo(
    @SerializedName("biz_key")
    val bizKey: String,
    @SerializedName("game_id")
    val gameId: String,
    @SerializedName("access_key_id")
    val accessKeyId: String,
    @SerializedName("access_key_secret")
    val accessKeySecret: String,
    @SerializedName("domain")
    val domain: String,
    @SerializedName("vendor")
    val vendor: Long,
    @SerializedName("is_pre")
    val isPre: Boolean,
    @SerializedName("name")
    val name: String,
    @SerializedName("name_i18n")
    val i18nKey: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("is_recommend")
    val isRecommend: Boolean,
  @Transient var selected: Boolean = false
) {

  companion object {
    /**
     * Values for the type field.
     */
    const val AREA_TYPE_ONLINE = 0x0;
    const val AREA_TYPE_LQA = 0x01;

    /**
     * Values for the status field.
     */
    const val AREA_STATUS_ONLINE = 0x0;
    const val AREA_STATUS_PREVIEW = 0x01;
    const val AREA_STATUS_CLOSE = 0x02;
  }
}
