package account.manager

import account.repository.AccountRepository
import android.content.Context

/** The account store that AccountManager.init opened, by the application context it opened it for. */
internal object AccountRepositoryRegistry {
    private val repositories = HashMap<Context, AccountRepository>()

    fun register(context: Context, repository: AccountRepository) {
        repositories[context] = repository
    }

    fun get(context: Context): AccountRepository? = repositories[context]
}
