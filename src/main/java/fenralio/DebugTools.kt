/*
 * Sets up the in-app debug tools. init runs only when the build is debug, force is set or the app
 * is in the foreground. It fills a DebugPageGroup with three pages, a DAO entry for track records
 * in a separate debug database, and two feature names, then hands the group to ActivityTracker. It
 * then registers TrackInfoSaver, so each track point reported after that is stored through
 * WolfStorage, where loadTrackInfos reads the points back newest first. Last, it copies dispatch
 * overrides from a JSON file into shared preferences.
 */
package fenralio

import android.app.Application
import android.content.Context
import com.landaren.zennorio.commonlib.bean.DebugToolsConfigBean
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.debug.MiHoYoDebugPage
import com.landaren.zennorio.debug.greendao.DaoMaster
import com.landaren.zennorio.debug.greendao.DaoSession
import com.landaren.sora.tracker.entities.TrackPointInfo
import app.wolf.FeatureCatalog
import fileio.FileUtils
import app.log.SoraLog
import org.greenrobot.greendao.AbstractDao
import res.R
import app.storage2.WolfStorage
import tracker.DeviceInfoProvider
import app.track.log.TrackInfoBean
import app.track.log.TrackLogPage
import app.util2.JsonParser2
import com.landaRen.support.utils.ApplicationUtils
import app.util.putBoolean2 as putBoolean
import app.util.putString2 as putString
import tracker.ActivityTracker
import wolfconfig.DaoEntry
import wolfconfig.DebugPageGroup
import wolfconfig.DebugPageItem
import java.io.File

object DebugTools {

    /**
     * File name of the debug database that init opens through DebugOpenHelper.
     */
    const val DB_NAME = "mihoyo_db_debug"

    /**
     * Each cast below goes unchecked, because DaoEntry takes Class<Any> and AbstractDao<Any, Long>
     * while the real types are TrackInfoBean and its DAO.
     */
    @Suppress("UNCHECKED_CAST")
    fun init(context: Application, force: Boolean = false) {
        // Any one of the three conditions is enough, so force = true sets everything up even in a
        // release build running in the background.
        if (ApplicationUtils.isDebug(context) || force || ActivityTracker.isAppForeground(context)) {
            val pageGroup = DebugPageGroup()

            with(pageGroup) {
                mainSection.items.addAll(arrayListOf(
                    DebugPageItem(
                        getApplication().resources.getString(R.string.wolf_work_title),
                        R.drawable.wolf_icon_business,
                        MiHoYoDebugPage::class.java
                    ),
                    DebugPageItem(
                        getApplication().resources.getString(R.string.wolf_setting_title),
                        R.drawable.wolf_icon_business,
                        ConfigDebugPage::class.java
                    ),
                    DebugPageItem(
                        getApplication().resources.getString(R.string.wolf_track_log_title),
                        R.drawable.icon_wolf_track,
                        TrackLogPage::class.java
                    ),
                ))
            }

            val openHelper = DebugOpenHelper(context, DB_NAME)
            // writableDb opens the database, or creates it, on the calling thread, and the session
            // built on it supplies debugTrackInfoDao.
            val db = openHelper.writableDb
            val daoSession: DaoSession = DaoMaster(db).newSession()
            with(pageGroup) {
                daoSection.items.addAll(arrayListOf(
                    DaoEntry(
                        TrackInfoBean::class.java as Class<Any>,
                        daoSession.debugTrackInfoDao as AbstractDao<Any, Long>
                    )
                ))
            }

            with(pageGroup) {
                // Adds the name properties of FeatureCatalog.isClosable and FeatureCatalog.name.
                // Because setOf is used, equal strings collapse into one item.
                extraSection.items.addAll(
                    setOf(
                        FeatureCatalog.isClosable.name,
                        FeatureCatalog.name.name
                    )
                )
                // Reads the saved log switch. When the key has never been written, it falls back
                // to whether this is a debug build.
                wolfLogOpen = SPUtils.getPreferences().getBoolean("is_wolf_log_open_key", ApplicationUtils.isDebug(context))
            }

            // Called only after all three sections and wolfLogOpen are filled in, so the group is
            // complete when it is attached.
            ActivityTracker.attach(context, pageGroup)

            // save track info
            DeviceInfoProvider.registerListener(TrackInfoSaver())

            // Runs last and only inside the gate. It is also public, so it can be called on its
            // own to re-apply the file.
            applyFakeDispatchInfo(context)
        }
    }

    /**
     * Reads debug dispatch overrides from zennoRioDebugInfo.txt in the external files dir
     * and stores them in shared preferences.
     */
    fun applyFakeDispatchInfo(context: Context) {
        // Reading and parsing both finish before any preference is written. A missing-file check,
        // an unreadable file or bad JSON therefore leaves every key unchanged, and the exception
        // is only logged, so init never fails because of this step.
        try {
            val configFilePath =
                File(context.getExternalFilesDir(null), "zennoRioDebugInfo.txt")
            // A missing file is a normal case: it is logged and nothing is changed.
            if (!configFilePath.exists()) {
                SoraLog.debug("handleFakeDispatchInfo: ${configFilePath.path} 不存在")
                return
            }
            val fileContent = FileUtils.readText(configFilePath)
            SoraLog.debug("handleFakeDispatchInfo: fileContent = $fileContent")
            // The !! turns a null parse result into a NullPointerException, which the catch below
            // logs.
            val bean = JsonParser2.fromJson(fileContent, DebugToolsConfigBean::class.java)!!
            // Six fields are copied one-to-one into their preference keys, using the aliased
            // putString2 and putBoolean2 extensions.
            SPUtils.getPreferences().putString(
                "debug_directly_link_ip",
                bean.directlyLinkIp
            )
            SPUtils.getPreferences().putString(
                "debug_directly_link_user_ip",
                bean.directlyLinkUserIp
            )
            SPUtils.getPreferences().putBoolean(
                "debug_enable_directly_link",
                bean.enableDirectlyLink
            )
            SPUtils.getPreferences().putString(
                "debug_dispatch_directly_link_ip",
                bean.dispatchDirectlyLinkHintIp
            )
            SPUtils.getPreferences().putString(
                "debug_dispatch_directly_region_id",
                bean.dispatchDirectlyLinkRegionId
            )
            SPUtils.getPreferences().putBoolean(
                "debug_enable_dispatch_directly_link",
                bean.enableDispatchDirectlyLink
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            SoraLog.debug("handleFakeDispatchInfo: exception: $exception")
        }
    }

    /**
     * Converts each reported TrackPointInfo into a TrackInfoBean with copyFromTrack and queues it
     * with insertAsync, so the listener does not wait for the write.
     */
    class TrackInfoSaver : DeviceInfoProvider.TrackPointListener {
        override fun onTrackPoint(info: TrackPointInfo) {
            SoraLog.debug("debug-tools", "save track point ")
            val trackInfoBean = TrackInfoBean().copyFromTrack(info)
            WolfStorage.insertAsync(trackInfoBean)
        }
    }

    // region for track
    fun loadTrackInfos(resCallback: (List<TrackInfoBean>) -> Unit) {
        SoraLog.debug("debug-tools", "getAllTrackInfosDescByTime")
        WolfStorage.queryAsync(
            TrackInfoBean::class.java,
            sortField = "time",
            descending = true,
            loadResult = TrackPointsCallback(resCallback)
        )
    }

    /**
     * Implements the function type so it can be passed directly as loadResult. It logs the result
     * size and then forwards the same list to the wrapped callback.
     */
    class TrackPointsCallback(private val callback: (List<TrackInfoBean>) -> Unit) :
        (List<TrackInfoBean>) -> Unit {
        override fun invoke(dbList: List<TrackInfoBean>) {
            SoraLog.debug("debug-tools", "current track point size : ${dbList.size}")
            callback.invoke(dbList)
        }
    }
    // endregion
}
