package com.torvinor.framework.module.log

/**
 * Levels of the logs the game uploads through h5log, lowest first: a log is forwarded when its
 * level is at least the configured one.
 */
enum class LogLevel {
    Debug,
    Info,
    Warning,
    Error
}
