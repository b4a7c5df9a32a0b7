/*
 * Declares the install contract: installing an APK with an IInvokeCallback for the result,
 * deleting an APK by path, and string names for these operations. It also inherits the root module
 * and game lifecycle interfaces.
 */
package com.landaren.combo.interf;

import com.landaren.combo.base.IInvokeCallback;

import org.jetbrains.annotations.NotNull;

public interface IInstallationModule
    extends IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     * 安装apk
     * @param apkPath apk路径
     */
    void installApk(@NotNull String apkPath, @NotNull IInvokeCallback callback);

    /**
     * 删除apk
     * @param apkPath apk路径
     */
    void deleteApk(@NotNull String apkPath);

    /**
     * The private constructor leaves INSTANCE as the only object, and the constants are static.
     */
    final class InvokeName {
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        @NotNull
        public static final String MOVE_APK = "move_apk";

        @NotNull
        public static final String INSTALL_APK = "install_apk";

        @NotNull
        public static final String DELETE_APK = "delete_apk";

        private InvokeName() {
        }
    }
}
