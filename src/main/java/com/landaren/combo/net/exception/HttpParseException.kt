/*
 * Unchecked exception whose message is passed straight to RuntimeException.
 */
package com.landaren.combo.net.exception

class HttpParseException(override val message: String) : RuntimeException(message)
