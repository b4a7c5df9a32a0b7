/*
 * Starts fetching the advertising id and the app set id as soon as the process attaches this
 * content provider, and stores each value through OsIdStore when it arrives. attachInfo runs
 * during process startup, before the application's onCreate. It initializes CryptoUtils and
 * OsIdStore first and then starts both fetches. The advertising id comes from a blocking call on a
 * new thread, and the app set id comes from a Play services Task listener. All data methods return
 * null or 0, so the provider serves no content.
 */
package com.landaren.platform.sdk.branomex.os.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.torvinor.support.base.utils.CryptoUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import osparams.OsIdStore
import java.io.IOException

class OSParamsProvider : ContentProvider() {

    /**
     * Receives the app set id. AppSetIdStorer is the implementation that attachInfo passes in.
     */
    interface AppSetIdConsumer {
        fun onAppSetIdReceived(value: String)
    }

    class AppSetIdStorer : AppSetIdConsumer {
        override fun onAppSetIdReceived(appSetId: String) {
            OsIdStore.setAppSetId(appSetId)
            "set appSetId: $appSetId"
        }
    }

    /**
     * OsIdStore is initialized before either fetch starts, because both storers write to it from
     * callbacks that may fire soon afterwards.
     */
    override fun attachInfo(context: Context, info: ProviderInfo?) {
        super.attachInfo(context, info)
        CryptoUtils.init(context.applicationContext)
        OsIdStore.init(context)
        startAdIdFetch(context, AdIdStorer())
        startAppSetIdFetch(context, AppSetIdStorer())
    }

    /**
     * All setup happens in attachInfo, so nothing is done here.
     */
    override fun onCreate(): Boolean {
        return false
    }

    /**
     * Insert, query, update, delete and getType return null or 0, so a client calling this
     * provider gets no data back.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    fun startAdIdFetch(context: Context, consumer: OSParamsProvider.AdIdConsumer) {
        // The advertising id lookup blocks, so it runs off the calling thread.
        Thread {
            try {
                // getAdvertisingIdInfo blocks and must not run on the main thread. A null id is
                // dropped without calling the consumer.
                val id = AdvertisingIdClient.getAdvertisingIdInfo(context).id
                if (id != null) {
                    consumer.onAdIdReceived(id)
                }
            } catch (e: IOException) {
                // Each failure is logged under "OSParamsProviderLog" with the exception message,
                // or with fixed text when the message is null. Nothing is retried, and the
                // consumer is not called.
                Log.e("OSParamsProviderLog", e.message ?: "IOException in getAdvertisingIdInfo")
            } catch (e: IllegalStateException) {
                Log.e("OSParamsProviderLog", e.message ?: "IllegalStateException in getAdvertisingIdInfo")
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e("OSParamsProviderLog", e.message ?: "GooglePlayServicesNotAvailableException")
            } catch (e: GooglePlayServicesRepairableException) {
                Log.e("OSParamsProviderLog", e.message ?: "GooglePlayServicesRepairableException")
            } catch (e: Throwable) {
                // Catching Throwable last also covers errors, so this thread never ends with an
                // uncaught exception.
                Log.e("OSParamsProviderLog", e.message ?: "Throwable in getAdvertisingIdInfo")
            }
        }.start()
    }

    fun startAppSetIdFetch(
        context: Context,
        consumer: OSParamsProvider.AppSetIdConsumer
    ) {
        // The task finishes asynchronously. Without an executor, Play services Task listeners run
        // on the main thread.
        val task: Task<AppSetIdInfo> = AppSet.getClient(context).appSetIdInfo
        val listener: (AppSetIdInfo?) -> Unit = { info ->
            if (info != null) {
                consumer.onAppSetIdReceived(info.id)
            }
            "Get app_set_id success: ${info?.id}"
        }
        val successListener = OnSuccessListener(listener)
        task.addOnSuccessListener(successListener)
        task.addOnCompleteListener(OnCompleteListener<AppSetIdInfo> { })
    }

    /**
     * Receives the advertising id on the background thread started by startAdIdFetch. AdIdStorer
     * is the implementation that attachInfo passes in.
     */
    interface AdIdConsumer {
        fun onAdIdReceived(value: String)
    }

    class AdIdStorer : AdIdConsumer {
        override fun onAdIdReceived(adId: String) {
            OsIdStore.setAdId(adId)
            "set adid: $adId"
        }
    }
}
