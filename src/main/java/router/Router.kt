package router

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts

/**
 * The app's router over ARouter. ARouter finds its route tables by scanning the APK's dex files;
 * here the tables are handed to it by name, through the cache it reads when the app's version has
 * not changed since the last start.
 */
object Router {

    /** The route tables of the app's modules (the generated ARouter$$Root/Providers classes). */
    private val TABLES = listOf("app", "patchos", "combo_sdkholder_hk4e", "comboos").flatMap {
        listOf(Consts.SUFFIX_ROOT, Consts.SUFFIX_PROVIDERS).map { suffix ->
            "${Consts.ROUTE_ROOT_PAKCAGE}.${Consts.SDK_NAME}${Consts.SEPARATOR}$suffix${Consts.SEPARATOR}$it"
        }
    }.toSet()

    @JvmStatic
    fun getInstance(): ARouter = ARouter.getInstance()

    /** Debug builds log the routing. */
    fun reset() {
        ARouter.openLog()
    }

    /** Debug builds print the stack of a failed navigation. */
    fun load() {
        ARouter.printStackTrace()
    }

    fun attach(application: Application) {
        val info = application.packageManager.getPackageInfo(application.packageName, 0)
        application.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, 0).edit()
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, TABLES)
            .putString(Consts.LAST_VERSION_NAME, info.versionName)
            .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
            .commit()
        ARouter.init(application)
    }
}
