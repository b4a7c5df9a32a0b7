package com.landaren.combo.base

/**
 * Marks an event that the combo trackers log.
 */
interface IComboTraceEvent
