package com.landaren.sora.tracker.entities

/**
 * report application info
 */
class ReportApplication(
    val applicationId: Long,
    val applicationName: String
)
