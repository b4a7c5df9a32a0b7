package com.dalvivex.sdk.platform.module.pay.google.core

/**
 * The user closed Google's external offer disclosure dialog with cancel. A type of its own, apart
 * from the [BillingProgramException] failures, so the flow can end in a cancel.
 */
class ExternalOfferUserCanceledException : RuntimeException("External offer disclosure canceled by user")
