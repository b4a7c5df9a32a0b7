package com.torvinor.support.base

/**
 * Version of a downloaded resource set (languages, regions), as the server sends it and as it is
 * kept on disk.
 */
data class VersionEntity(var version: Int = 0)
