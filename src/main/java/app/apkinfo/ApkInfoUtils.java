/*
 * Finds the installed APK file through the Context's ApplicationInfo.sourceDir and reads its
 * channel data with ChannelReader, either as a ChannelInfo or as a key-to-value map. Nothing is
 * cached, so each public call resolves the path and reads the file again. An empty or missing path
 * returns null before any file is opened, or the caller's default in getChannelOrDefault.
 */
package app.apkinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.Map;

public final class ApkInfoUtils {

    @Nullable
    public static String getApkMetaValue(@NonNull Context context, @NonNull String key) {
        // Goes through getApkMetaMap, so every single-key lookup reads the APK again, and a
        // missing map gives null for any key.
        Map<String, String> metaMap = getApkMetaMap(context);
        if (metaMap == null) {
            return null;
        }
        return metaMap.get(key);
    }

    @Nullable
    public static String getApkSourceDir(@NonNull Context context) {
        @Nullable String path = null;
        // Any Throwable raised while reading ApplicationInfo is swallowed and leaves path null; a
        // null sourceDir is returned unchanged.
        try {
            @Nullable ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            path = applicationInfo.sourceDir;
        } catch (Throwable throwable) {
            // silent
        }
        return path;
    }

    @Nullable
    public static String getChannel(@NonNull Context context) {
        return getChannelOrDefault(context, null);
    }

    @Nullable
    public static String getChannelOrDefault(@NonNull Context context,
                                             @NonNull String defaultValue) {
        // The default is used only when no ChannelInfo is found; a ChannelInfo whose channel is
        // null still yields null.
        ChannelInfo apkInfo = getApkInfo(context);
        if (apkInfo == null) {
            return defaultValue;
        }
        return apkInfo.getChannel();
    }

    @Nullable
    public static ChannelInfo getApkInfo(@NonNull Context context) {
        String sourceDir = getApkSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelReader.get(new File(sourceDir));
    }

    @Nullable
    public static Map<String, String> getApkMetaMap(@NonNull Context context) {
        String sourceDir = getApkSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelReader.getMap(new File(sourceDir));
    }
}
