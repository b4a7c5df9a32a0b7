package com.landaren.astrolabe.core.event

/** Which upload host the APM reports go to. */
enum class ServiceEnv {
    DEV, PROD, OS_PROD
}
