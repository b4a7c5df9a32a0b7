package com.torvinor.support.base.entity

/**
 * The font list answered by the font config API.
 */
class FontRootEntity {
    var fonts: List<FontsEntity>? = null
}
