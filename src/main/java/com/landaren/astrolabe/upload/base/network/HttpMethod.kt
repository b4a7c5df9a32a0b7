package com.landaren.astrolabe.upload.base.network

enum class HttpMethod {
    GET, POST
}
