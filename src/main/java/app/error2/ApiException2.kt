/*
 * Unchecked exception carrying an API error code, message and sub-code.
 */
package app.error2

/**
 * errorMessage also becomes the RuntimeException message.
 */
class ApiException2(val code: Int, val errorMessage: String = "", val subCode: Int = 0) :
    RuntimeException(errorMessage) {
}
