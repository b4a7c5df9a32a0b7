// Stand-in for androidx.credentials' exceptions (see androidx/credentials/CredentialManager.kt).
package androidx.credentials.exceptions

open class GetCredentialException(val type: String, val errorMessage: CharSequence?) : Exception(errorMessage?.toString())

class NoCredentialException(errorMessage: CharSequence?) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", errorMessage)
