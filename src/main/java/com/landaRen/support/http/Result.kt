/*
 * Holds a call's outcome as Success with its data, Error with its throwable, or the single Loading
 * object; covariance lets Error and Loading fit any Result<R>.
 */
package com.landaRen.support.http

sealed class Result<out R> {
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[throwable=$t]"
            Loading -> "Loading"
        }
    }

    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val t: Throwable) : Result<Nothing>() {
        override fun toString(): String {
            return "Error(t=$t)"
        }
    }

    object Loading : Result<Nothing>()
}
