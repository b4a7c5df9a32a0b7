package com.landaren.sora.tracker.entities

/**
 * event type
 */
class EventType(
    val eventTypeId: Long,
    val eventTypeName: String
)
