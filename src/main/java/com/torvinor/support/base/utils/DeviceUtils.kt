/*
 * Answers device, screen, battery, memory, network and identity queries, mostly by passing them to
 * DeviceUtils2 and returning its value unchanged. Each public method first checks m__m with its
 * own index, 0 through 31, and when the index is redirected it returns invocationDispatch's result
 * cast to the declared type. Network type, carrier, user name, the android id lookup and device id
 * generation check BaseInfo.instance.isInit first and fall back to fixed values while it is false.
 * The android id and device id are cached in PreferenceTools, and getDeviceID builds on
 * getAndroidID, getDeviceModel and getDeviceVersion.
 */
package com.torvinor.support.base.utils


import android.content.Context
import android.text.TextUtils

import com.torvinor.support.base.BaseInfo
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.device2.DeviceUtils2
import Shared.EmptyArgs

object DeviceUtils {

	@JvmField
	var m__m: RuntimeDirector? = null
    /**
     * These preference keys hold the cached ids. A value saved under one key is not read under any
     * other, so renaming a key makes both ids be looked up or generated again.
     */
    const val ANDROID_ID_KEY = "android_id"
    const val DEVICE_ID_KEY = "device_id"

    /**
     * 屏幕分辨率宽
     */
    fun getScreenResolutionX(context: Context): Int {
        val director = m__m
        return if (director != null && director.isRedirect(0)) {
            // If the dispatched result is null or not an Int, the cast throws. The same applies to
            // every typed cast in the redirect branches below.
            director.invocationDispatch(0, this, arrayOf(context)) as Int
        } else {
            DeviceUtils2.getScreenWidth(context)
        }
    }

    /**
     * 屏幕分辨率高
     */
    fun getScreenResolutionY(context: Context): Int {
        val director = m__m
        return if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(context)) as Int
        } else {
            DeviceUtils2.getScreenHeight(context)
        }
    }

    /**
     * 当前network类型
     */
    fun getNetworkType(context: Context): String {
        val director = m__m
        return if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(context)) as String
        } else {
            // Before BaseInfo is initialized, DeviceUtils2 is not consulted and the literal other
            // is returned.
            if(BaseInfo.instance.isInit) {
                DeviceUtils2.getNetworkType(context)
            } else{
                "other"
            }

        }
    }

    /**
     * 代理服务
     */
    fun isProxy(): Int {
        val director = m__m
        return if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, EmptyArgs.EMPTY) as Int
        } else {
            DeviceUtils2.isProxyEnabled()
        }
    }

    /**
     * 模拟器
     */
    fun isEmulator(context: Context): Int {
        val director = m__m
        return if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf(context)) as Int
        } else {
            DeviceUtils2.isEmulator(context)
        }
    }

    /**
     * 设备品牌
     */
    fun getDeviceBrand(): String {
        val director = m__m
        return if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY) as String
        } else {
            DeviceUtils2.getBrand()
        }
    }

    /**
     * 设备制造商
     */
    fun getDeviceManufacturer(): String {
        val director = m__m
        return if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
        } else {
            DeviceUtils2.getManufacturer()
        }
    }

    /**
     * 产品名称
     */
    fun getDeviceProduct(): String {
        val director = m__m
        return if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, EmptyArgs.EMPTY) as String
        } else {
            DeviceUtils2.getProduct()
        }
    }

    /**
     * 设备安卓版本
     */
    fun getDeviceVersion(): String {
        val director = m__m
        return if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
        } else {
            DeviceUtils2.getOsVersion()
        }
    }

    fun getCpuModel(): String {
        val director = m__m
        return if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, EmptyArgs.EMPTY) as String
        } else {
            DeviceUtils2.getHardware()
        }
    }

    /**
     * CPU核心数
     */
    fun getCpuCores(): Int {
        val director = m__m
        return if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, EmptyArgs.EMPTY) as Int
        } else {
            DeviceUtils2.getCpuCount()
        }
    }

    /**
     * 充电
     */
    fun getBatteryChargingStatus(context: Context): Int {
        val director = m__m
        return if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, this, arrayOf(context)) as Int
        } else {
            DeviceUtils2.getChargeState(context)
        }
    }

    /**
     * 电池
     */
    fun getBatteryPercentPowerRemaining(context: Context): Int {
        val director = m__m
        return if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, this, arrayOf(context)) as Int
        } else {
            DeviceUtils2.getBatteryLevel(context)
        }
    }

    /**
     * 开机时长
     */
    fun getBoot2NowTime(): Long {
        val director = m__m
        return if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, EmptyArgs.EMPTY) as Long
        } else {
            DeviceUtils2.getUptimeSeconds()
        }
    }

    /**
     * 设备亮度
     */
    fun getBrightness(context: Context): Int {
        val director = m__m
        return if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, this, arrayOf(context)) as Int
        } else {
            DeviceUtils2.getScreenBrightness(context)
        }
    }

    fun getDeviceBootLoaderVersion(): String {
        val director = m__m
        return if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, EmptyArgs.EMPTY) as String
        } else {
            DeviceUtils2.getBootloader()
        }
    }

    /**
     * 设备内部版本号
     */
    fun getDeviceInternalVersion(): String {
        val director = m__m
        return if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, this, EmptyArgs.EMPTY) as String
        } else {
            DeviceUtils2.getDisplayId()
        }
    }

    /**
     * 安卓id
     */
    fun getAndroidID(context: Context, isUseUUID: Boolean = false): String {
        // A cached non-empty id is returned whatever isUseUUID is, so the flag only affects the
        // lookup that first fills the cache.
        val director = m__m
        return if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, this, arrayOf(context, isUseUUID)) as String
        } else {
            val androidId = PreferenceTools.getString(context, ANDROID_ID_KEY)
            if (!androidId.isNullOrEmpty()) {
                return androidId
            }
            try {
                // DeviceUtils2 is queried and its answer saved only after BaseInfo is initialized.
                // An exception there is logged at debug level and falls through to the fallback
                // below.
                if (BaseInfo.instance.isInit) {
                    val newAndroidId = DeviceUtils2.getAndroidId(context, isUseUUID)
                    PreferenceTools.saveString(context, ANDROID_ID_KEY, newAndroidId)
                    return newAndroidId
                }
            } catch (e: Exception) {
                LogUtils.d("getAndroidID", e)
            }
            // The fallback is empty when isUseUUID is true and Unknown otherwise. Neither value is
            // saved, so the next call tries the lookup again.
            if (isUseUUID) "" else "Unknown"
        }
    }

    /**
     * 可用硬盘内存 MB
     */
    fun getRomSpaceRemaining(): Long {
        val director = m__m
        // Index 19 belongs to this method and 18 to getTotalRomSpace, which is the reverse of
        // their order in the file.
        return if (director != null && director.isRedirect(19)) {
            director.invocationDispatch(19, this, EmptyArgs.EMPTY) as Long
        } else {
            // Integer division by 1,048,576 rounds down to whole units. For example, 1,610,612,736
            // and 1,610,612,737 both become 1536.
            DeviceUtils2.dataFreeSpace / (1024 * 1024)
        }
    }

    /**
     * 总的硬盘内存 MB
     */
    fun getTotalRomSpace(): Long {
        val director = m__m
        return if (director != null && director.isRedirect(18)) {
            director.invocationDispatch(18, this, EmptyArgs.EMPTY) as Long
        } else {
            DeviceUtils2.dataTotalSpace / (1024 * 1024)
        }
    }

    /**
     * 可用运行内存
     */
    fun getRamSpaceRemaining(context: Context): Long {
        val director = m__m
        return if (director != null && director.isRedirect(20)) {
            director.invocationDispatch(20, this, arrayOf(context)) as Long
        } else {
            // Unlike the two storage methods above, the RAM values are returned without any
            // division, in whatever unit DeviceUtils2 reports.
            DeviceUtils2.getAvailableRam(context)
        }
    }

    /**
     * 总的运行内存
     */
    fun getTotalRamSpace(context: Context): Long {
        val director = m__m
        return if (director != null && director.isRedirect(21)) {
            director.invocationDispatch(21, this, arrayOf(context)) as Long
        } else {
            DeviceUtils2.getTotalRam(context)
        }
    }

    /**
     * 获取系统音量
     */
    fun getVolumePercent(context: Context): String {
        val director = m__m
        return if (director != null && director.isRedirect(22)) {
            director.invocationDispatch(22, this, arrayOf(context)) as String
        } else {
            DeviceUtils2.getSystemVolume(context)
        }
    }

    /**
     * 系统字体大小百分比
     */
    fun getFontScalePercent(context: Context): Float {
        val director = m__m
        return if (director != null && director.isRedirect(23)) {
            director.invocationDispatch(23, this, arrayOf(context)) as Float
        } else {
            DeviceUtils2.getFontScale(context)
        }
    }

    /**
     * 运营商
     */
    fun getOperatorType(context: Context): String {
        val director = m__m
        return if (director != null && director.isRedirect(24)) {
            director.invocationDispatch(24, this, arrayOf(context)) as String
        } else {
            // Before initialization this returns lowercase unknown, while getNetworkType returns
            // other and getAndroidID returns Unknown.
            if(BaseInfo.instance.isInit) {
                DeviceUtils2.getCarrierName(context)
            }else{
                "unknown"
            }

        }
    }

    /**
     * Android SDK版本
     */
    fun getApiLevel(): Int {
        val director = m__m
        return if (director != null && director.isRedirect(25)) {
            director.invocationDispatch(25, this, EmptyArgs.EMPTY) as Int
        } else {
            DeviceUtils2.getSdkVersion()
        }
    }

    /**
     * 是否Root
     */
    fun isRooted(context: Context): Int {
        val director = m__m
        return if (director != null && director.isRedirect(26)) {
            director.invocationDispatch(26, this, arrayOf(context)) as Int
        } else {
            DeviceUtils2.isRooted(context)
        }
    }

    /**
     * 开发者模式是否开启
     */
    fun hasOpenDebugMode(context: Context): Int {
        val director = m__m
        return if (director != null && director.isRedirect(27)) {
            director.invocationDispatch(27, this, arrayOf(context)) as Int
        } else {
            DeviceUtils2.isAdbEnabled(context)
        }
    }

    /**
     * 设备号
     */
    fun getDeviceID(context: Context): String {
		val director = m__m
		return if (director != null && director.isRedirect(28)) {
			director.invocationDispatch(28, this, arrayOf(context)) as String
		} else {
			// A null stored value is turned into an empty string so that the single emptiness
			// check below covers both cases.
			var deviceId = PreferenceTools.getString(context, DEVICE_ID_KEY)
			if (deviceId == null) {
				deviceId = ""
			}
			// Before BaseInfo is initialized, whatever is cached is returned, possibly an empty
			// string, and nothing is generated or saved.
			if (BaseInfo.instance.isInit) {
				if (TextUtils.isEmpty(deviceId)) {
					// Passing true makes a failed lookup return an empty string, which
					// androidIdCheck then rejects.
					val androidID = getAndroidID(context, true)
					// When the android id fails the check, the id is built from the model, the OS
					// version and the current epoch milliseconds joined with nothing between them.
					// For example, ModelX, 13 and 1234567890123 give ModelX131234567890123.
					deviceId = if (!androidIdCheck(androidID)) {
						"${getDeviceModel()}${getDeviceVersion()}${System.currentTimeMillis()}"
					} else {
						androidID
					}
					// Saving the generated id keeps later calls stable. Without it, the time-based
					// form would change on every call.
					PreferenceTools.saveString(context, DEVICE_ID_KEY, deviceId);
				}
			}
			deviceId
		}
    }

    private fun androidIdCheck(androidId: String?): Boolean {
        val director = m__m
        return if (director != null && director.isRedirect(29)) {
            director.invocationDispatch(29, this, arrayOf(androidId)) as Boolean
        } else {
			// Returns true only for a non-empty id that differs from the fixed string of zeros
			// compared here.
			!TextUtils.isEmpty(androidId) && !"0000000000000000".equals(androidId)
        }
    }

    /**
     * 设备型号
     */
    fun getDeviceModel(): String {
        val director = m__m
        return if (director != null && director.isRedirect(30)) {
            director.invocationDispatch(30, this, EmptyArgs.EMPTY) as String
        } else {
			DeviceUtils2.getModel()
        }
    }

	fun getUserName(context: Context): String {
		val director = m__m
		return if (director != null && director.isRedirect(31)) {
			director.invocationDispatch(31, this, arrayOf(context)) as String
		} else {
			// Before BaseInfo is initialized, DeviceUtils2 is not consulted and the literal
			// unknown is returned.
			if(BaseInfo.instance.isInit) {
				DeviceUtils2.getDeviceName(context)
			}else{
				"unknown"
			}
		}
	}
}
