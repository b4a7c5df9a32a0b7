/*
 * Unchecked exception that carries only a message, with no cause or extra fields.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

class SubmitTokenException constructor(message: String) : RuntimeException(message)
