package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

/**
 * Adds moving the apk and receiving the install activity's request and result codes.
 */
public interface IInstallationModuleInternal extends IInstallationModule {
    /**
     * 移动apk
     * @return apk路径
     */
    @NotNull
    String moveApk();

    /**
     * 获取安装的Activity Result
     * @param requestCode 安装的RequestCode
     * @param resultCode  安装的ResultCode
     */
    void handleInstallActivityResult(int requestCode, int resultCode);
}
