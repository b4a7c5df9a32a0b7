/*
 * Bridges the app to the native library apm_astrolabe. It loads the library, starts it once with a
 * work directory under the app's external files folder, and then forwards log writes, flushes,
 * uploads, plugin installs and config changes to native methods. A volatile flag set by the
 * synchronized init gates each forwarding method, so each one silently does nothing until init has
 * succeeded. Two upload listeners kept in the companion receive upload events, chosen by a
 * retrieval flag.
 */
package com.landaren.astrolabe.utils.native_

import android.content.Context
import androidx.annotation.Keep
import app.activity.BaseUtils
import app.activity.DeviceInfo2
import annotations.ApiMarker
import com.google.gson.Gson

@Keep
class AstrolabeNativeWrapper {

	companion object {
		const val WORK_DIR = "/astrolabeNative/"
		private const val TAG = "AstrolabeNativeWrapper"

		@Volatile
		private var sAPMAstrolabeInited: Boolean = false

		private var sSelfAstrolabeNativeWrapperLogUploadCallback: IAstrolabeNativeWrapperLogUploadCallback? =
			null
		private var sRetrievalAstrolabeNativeWrapperLogUploadCallback: IAstrolabeNativeWrapperRetrievalLogUploadCallback? =
			null

		private val sInstance by lazy { AstrolabeNativeWrapper() }

		/** The one wrapper that the SDK talks to the native side through. */
		@JvmStatic
		fun getInstance(): AstrolabeNativeWrapper = sInstance

		/**
		 * If loading fails, the error is only printed. Native init then throws inside the catch in
		 * init, the flag stays false, and every guarded method remains a no-op.
		 */
		init {
			try {
				System.loadLibrary("apm_astrolabe")
			} catch (e: Throwable) {
				e.printStackTrace()
			}
		}

		@ApiMarker
		@JvmStatic
		private fun nativeGetNetworkState(): Int {
			return getNetworkState()
		}

		@ApiMarker
		@JvmStatic
		private fun nativeLogAttachmentFileMapping(path: String, offset: Long, length: Long): String {
			return getAttachmentPathMapping(path, offset, length)
		}

		@JvmStatic
		@ApiMarker
		private fun nativeLogAttachmentUploaded(
			retrieval: Boolean,
			success: Boolean,
			path: String,
			result: String
		) {
			notifyAttachmentUploaded(retrieval, success, path, result)
		}

		@JvmStatic
		@ApiMarker
		private fun nativeLogUploadStart(retrieval: Boolean) {
			notifyUploadStart(retrieval)
		}

		@JvmStatic
		@ApiMarker
		private fun nativeLogUploaded(retrieval: Boolean, success: Boolean, path: String) {
			notifyUploaded(retrieval, success, path)
		}

		// 0: no network, 2: WiFi, 1: any other connection
		@ApiMarker
		fun getNetworkState(): Int {
			val type = DeviceInfo2.getNetworkType()
			// The match is exact and case-sensitive: Unknown gives 0, WiFi gives 2, and any other
			// string, such as wifi or 4G, gives 1.
			return if (type == "Unknown") 0 else if (type == "WiFi") 2 else 1
		}

		@ApiMarker
		fun getAttachmentPathMapping(path: String, offset: Long, length: Long): String {
			// Only the retrieval listener is asked; with none registered, the result is an empty
			// string.
			return sRetrievalAstrolabeNativeWrapperLogUploadCallback?.onAttachmentPathMapping(
				path, offset, length
			) ?: ""
		}

		/**
		 * The retrieval flag picks the listener: true goes to the retrieval one and false to the
		 * self one. If that listener is unset, the event is dropped.
		 */
		@ApiMarker
		fun notifyAttachmentUploaded(
			retrieval: Boolean,
			success: Boolean,
			path: String,
			result: String
		) {
			(if (retrieval) sRetrievalAstrolabeNativeWrapperLogUploadCallback else sSelfAstrolabeNativeWrapperLogUploadCallback)
				?.onAttachmentUploaded(success, path, result)
		}

		@ApiMarker
		fun notifyUploadStart(retrieval: Boolean) {
			(if (retrieval) sRetrievalAstrolabeNativeWrapperLogUploadCallback else sSelfAstrolabeNativeWrapperLogUploadCallback)
				?.onUploadStart()
		}

		@ApiMarker
		fun notifyUploaded(retrieval: Boolean, success: Boolean, path: String) {
			(if (retrieval) sRetrievalAstrolabeNativeWrapperLogUploadCallback else sSelfAstrolabeNativeWrapperLogUploadCallback)
				?.onUploaded(success, path)
		}
	}

	private external fun logWrite(level: Int, module: String, tag: String, msg: String)

	private external fun logFlush()

	private external fun logClose()

	private external fun logUpload()

	private external fun logWithAttachment(extrasJsonStr: String)

	private external fun getOccurTime(): String

	private external fun getLocalTime(): String

	external fun setHttpProxy(enabled: Boolean, host: String, port: String)

	external fun setLrsag(lrsag: Int)

	external fun setFtcSwitch(ftcSwitch: Int)

	private external fun init(workDir: String)

	private external fun setNetworkStateFunction()

	private external fun setLogPluginUploadConfig()

	private external fun setConfig(configInfo: String)

	private external fun startWithoutReport()

	private external fun installLogPlugin(config: String)

	private external fun installReplay()

	private external fun enableAreaSensitive()

	@Synchronized
	fun init(context: Context, astrolabeConfig: AstrolabeConfig) {
		try {
			if (!sAPMAstrolabeInited) {
				// If this throws, the catch leaves the flag false, so a later call to init will
				// try again.
				init(context.getExternalFilesDir("")?.absolutePath + "/astrolabeNative/")
				setNetworkStateFunction()
				if (astrolabeConfig.isAreaSensitive) {
					enableAreaSensitive()
				}
				// The flag is set before setConfig because setConfig returns without doing
				// anything while the flag is false.
				sAPMAstrolabeInited = true
				//此处一定要在ap init后调用
				setConfig(astrolabeConfig)
			}
		} catch (e: Throwable) {
			e.printStackTrace()
		}
	}

	fun installLogBackPlugin(logConfig: String) {
		if (sAPMAstrolabeInited)
			installLogPlugin(logConfig)
	}

	/**
	 * The listeners are stored even before init, but init never calls setLogPluginUploadConfig.
	 * The native upload config is therefore pushed only when this method runs after init.
	 */
	fun setLogBackPluginUploadCallback(selfAstrolabeNativeWrapperLogUploadCallback: IAstrolabeNativeWrapperLogUploadCallback, retrievalAstrolabeNativeWrapperLogUploadCallback: IAstrolabeNativeWrapperRetrievalLogUploadCallback) {
		sSelfAstrolabeNativeWrapperLogUploadCallback = selfAstrolabeNativeWrapperLogUploadCallback
		sRetrievalAstrolabeNativeWrapperLogUploadCallback = retrievalAstrolabeNativeWrapperLogUploadCallback
		if (sAPMAstrolabeInited)
			setLogPluginUploadConfig()
	}

	fun installReplayPlugin(){
		if (sAPMAstrolabeInited)
			installReplay()
	}

	/**
	 * Before init, the time comes from BaseUtils.getFormattedTime instead of the native side.
	 */
	fun getOccurTimeString(): String {
		return if (sAPMAstrolabeInited) {
			getOccurTime()
		} else {
			BaseUtils.getFormattedTime()
		}
	}

	fun upload() {
		if (sAPMAstrolabeInited) {
			logUpload()
		}
	}

	fun uploadWithAttachment(attachment: String) {
		if (sAPMAstrolabeInited) {
			logWithAttachment(attachment)
		}
	}

	fun write(level: Int, module: String, tag: String, msg: String) {
		if (sAPMAstrolabeInited) {
			logWrite(level, module, tag, msg)
		}
	}

	fun flush() {
		if (sAPMAstrolabeInited) {
			logFlush()
		}
	}

	fun close() {
		if (sAPMAstrolabeInited) {
			logClose()
		}
	}

	fun setConfig(config: AstrolabeConfig) {
		if (sAPMAstrolabeInited) {
			// Gson writes each non-null field under its @SerializedName key, plus areaSensitive.
			val str = Gson().toJson(config)
			setConfig(str)
		}
	}

	fun startPlugin() {
		if (sAPMAstrolabeInited) {
			startWithoutReport()
		}
	}
}
