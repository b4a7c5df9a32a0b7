package com.landaren.astrolabe.upload.base.network

/** Base of the results that a [ResponseParser] produces. */
open class BaseResult
