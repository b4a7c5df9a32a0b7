package app.storage2

import android.app.Application
import android.os.Looper
import app.config.WolfConfig
import app.debug.pages.ExceptionLogPage
import app.util.JsonConverter
import androidx.recyclerview.widget.RecyclerView
import com.landaren.zennorio.R
import app.util.JsonParserHolder
import com.google.gson.Gson
import com.landaren.zennorio.commonlib.utils.setApplication
import java.lang.reflect.Type
import app.track.log.TrackInfoBean
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.zennorio.debug.greendao.DaoMaster
import fenralio.DebugOpenHelper
import org.greenrobot.greendao.AbstractDao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wolfconfig.DaoEntry

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WolfStorageTest {

    private fun <T> await(block: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        block { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!
    }

    /**
     * Job 8: the debug panel's storage keeps the app's track points (the extra table handed in as
     * the debug tools do) and its own exception log, lists them newest first, and the panel's log page shows them.
     */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun storesTrackPointsAndExceptionsAndListsThemNewestFirst() {
        val app = RuntimeEnvironment.getApplication()
        setApplication(app)
        // as the application's start does: the shared JSON parser the stored points go through
        JsonParserHolder.setJsonParser(object : JsonConverter {
            override fun toJson(src: Any): String = Gson().toJson(src)
            override fun <T> fromJson(json: String, clazz: Class<T>): T = Gson().fromJson(json, clazz)
            override fun <T> fromJson(json: String, typeOfT: Type): T = Gson().fromJson(json, typeOfT)
        })
        val session = DaoMaster(DebugOpenHelper(app, "mihoyo_db_debug").writableDb).newSession()
        val trackEntry = DaoEntry(TrackInfoBean::class.java, session.debugTrackInfoDao as AbstractDao<Any, Long>)
        WolfStorage.init(app, WolfConfig(arrayListOf(trackEntry)))

        listOf(100L to "start", 300L to "login", 200L to "pay").forEach { (time, event) ->
            val bean = TrackInfoBean().copyFromTrack(TrackPointInfo(applicationId = 7, eventName = event))
            bean.time = time
            WolfStorage.saveAndNotify(bean)
        }
        WolfStorage.saveAndNotify(WolfExceptionInfo().apply { time = 5; exceptionName = "java.lang.IllegalStateException" })

        val points = await<List<TrackInfoBean>> { WolfStorage.queryAsync(TrackInfoBean::class.java, sortField = "time", descending = true, loadResult = it) }
        assertEquals(listOf("login", "pay", "start"), points.map { it.trackPointInfo.eventName })
        assertEquals(7L, points[0].trackPointInfo.applicationId)

        val exceptions = await<List<WolfExceptionInfo>> { WolfStorage.queryAsync(WolfExceptionInfo::class.java, loadResult = it) }
        assertEquals(listOf("java.lang.IllegalStateException"), exceptions.map { it.exceptionName })

        // the panel's exception log page lists the stored one
        val page = ExceptionLogPage(app)
        val rows = page.findViewById<RecyclerView>(R.id.content)
        val end = System.currentTimeMillis() + 10_000
        while (rows.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, rows.adapter!!.itemCount)

        WolfStorage.clearLogTables()
        val cleared = await<List<WolfExceptionInfo>> { cb ->
            Thread.sleep(200)
            WolfStorage.queryAsync(WolfExceptionInfo::class.java, loadResult = cb)
        }
        assertEquals(0, cleared.size)
    }
}
