/*
 * Reads facts about the running app from PackageManager: package name, display label, version
 * name, version code and an MD5 fingerprint of the first signing certificate. Each method first
 * checks the shared m__m field; when it is set and isRedirect reports true for that method's own
 * index (0 to 5), the call and its arguments go to invocationDispatch and the result is cast to
 * the return type, skipping the local body. Lookup failures are logged and turned into fallbacks:
 * "Unknown", -99 or an empty string.
 */
package com.torvinor.support.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.security.MessageDigest

/**
 * 获得一些关于APK的信息<br></br>
 * 包括获取包名，版本，应用名，签名指纹
 */
class ApkUtils {
    companion object {
        // 热修复运行时重定向入口，按名称注入
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * 获得当前的包名
         *
         * @param context Application Context
         * @return 包名
         */
        fun getPackageName(context: Context): String {
            // The field is copied to a local because a mutable property cannot be smart-cast after
            // the null check; the check and the dispatch then use the same instance.
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, arrayOf(context)) as String
            }
            return context.packageName
        }

        /**
         * 获得当前的app应用名
         *
         * @param context Application Context
         *
         * @return 应用名，无法获得时为 "Unknown"
         */
        fun getAppName(context: Context): String {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(1) == true) {
                return runtimeDirector.invocationDispatch(1, this, arrayOf(context)) as String
            }
            val packageManager: PackageManager
            return try {
                packageManager = context.packageManager
                val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(
                    context.packageName, 0
                )
                // getApplicationLabel returns a CharSequence, so toString gives the plain label
                // text.
                packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (e: Exception) {
                LogUtils.d("getPackageName", e)
                "Unknown"
            }
        }

        /**
         * 获得当前的版本名
         *
         * @param context Application Context
         * @return 版本名
         */
        fun getVersionName(context: Context): String {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(2) == true) {
                return runtimeDirector.invocationDispatch(2, this, arrayOf(context)) as String
            }
            val versionName: String?
            versionName = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.d("getVersionName", e)
                ""
            }
            // TextUtils.isEmpty is true for null, so the !! in the else branch runs only on a
            // non-empty value.
            return if (TextUtils.isEmpty(versionName)) {
                "Unknown"
            } else versionName!!
        }

        /**
         * 获得内部版本（versionCode）<br></br>
         * 与中文：内部版本标识 相对应
         *
         * @param context Application context
         *
         * @return versionCode,数值类型<br></br>-99表示无法获得
         */
        fun getVersionCode(context: Context): Int {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(3) == true) {
                return runtimeDirector.invocationDispatch(3, this, arrayOf(context)) as Int
            }
            // Starting at 0 lets a failed lookup fall through to the -99 mapping.
            var versionCode = 0
            try {
                versionCode = context.packageManager.getPackageInfo(
                    context.packageName, 0
                ).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.d("getVersionCode", e)
            }
            // A real versionCode of 0 cannot be told apart from a failed lookup; both return -99.
            return if (versionCode == 0) -99 else versionCode
        }

        /**
         * 获取应用发布包的指纹
         *
         * @return 本程序的签名指纹
         */
        @SuppressLint("PackageManagerGetSignatures")
        @JvmStatic
        fun getSignature(context: Context): String {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(4) == true) {
                return runtimeDirector.invocationDispatch(4, this, arrayOf(context)) as String
            }
            return try {
                // API 28 added GET_SIGNING_CERTIFICATES and signingInfo; older releases use the
                // GET_SIGNATURES flag and the signatures array.
                val sig = if (Build.VERSION.SDK_INT >= 28) {
                    context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.apkContentsSigners
                } else context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
                // Only the first signer is hashed. An empty or null array throws, and the catch
                // below returns "".
                val mdg = sig[0].toByteArray()
                bytes2MD5(mdg)
            } catch (e: Exception) {
                LogUtils.w("getSignature", e)
                ""
            }
        }

        /**
         * Returns lowercase hex, 32 characters for MD5's 16-byte digest. If the digest fails, it
         * returns whatever was appended, normally "".
         */
        private fun bytes2MD5(byteStr: ByteArray): String {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(5) == true) {
                return runtimeDirector.invocationDispatch(5, this, arrayOf(byteStr)) as String
            }
            val md5StrBuff = StringBuffer()
            try {
                val md: MessageDigest = MessageDigest.getInstance("MD5")
                md.reset()
                md.update(byteStr)
                for (b: Byte in md.digest()) {
                    // Masking with 0xFF turns the signed byte into 0..255. For example, byte -16
                    // becomes 240 and gives "f0", while byte 10 gives "a" and is padded to "0a" so
                    // each byte takes two characters.
                    if (Integer.toHexString(0xFF and b.toInt()).length == 1) {
                        md5StrBuff.append("0").append(Integer.toHexString(0xFF and b.toInt()))
                    } else {
                        md5StrBuff.append(Integer.toHexString(0xFF and b.toInt()))
                    }
                }
            } catch (e: Exception) {
                LogUtils.w("bytes2MD5",e)
            }
            return md5StrBuff.toString()
        }
    }
}
