package com.landaren.sdk.rennotro.const_

/** How the app was opened by a link: a fresh start, or a new intent to the running task. */
enum class LaunchType {
    ON_CREATE,
    NEW_INTENT
}
