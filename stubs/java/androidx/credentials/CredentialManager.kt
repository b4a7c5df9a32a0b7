// Stand-in for androidx.credentials (Credential Manager), which no registry here serves: the
// called members only. This machine has no credential provider, so a request for a credential
// ends in NoCredentialException, as it does on a device without one.
package androidx.credentials

import android.content.Context
import android.os.Bundle
import androidx.credentials.exceptions.NoCredentialException

interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    suspend fun clearCredentialState(request: ClearCredentialStateRequest)

    companion object {
        @JvmStatic
        fun create(context: Context): CredentialManager = NoProviderCredentialManager
    }
}

private object NoProviderCredentialManager : CredentialManager {
    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse =
        throw NoCredentialException("No credential provider on this device")

    override suspend fun clearCredentialState(request: ClearCredentialStateRequest) {
    }
}

/** What a credential request asks a provider for. */
abstract class CredentialOption(val type: String, val requestData: Bundle)

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = ArrayList<CredentialOption>()

        fun addCredentialOption(option: CredentialOption): Builder = apply { options.add(option) }

        fun build() = GetCredentialRequest(options.toList())
    }
}

abstract class Credential(val type: String, val data: Bundle)

open class CustomCredential(type: String, data: Bundle) : Credential(type, data)

class GetCredentialResponse(val credential: Credential)

class ClearCredentialStateRequest
