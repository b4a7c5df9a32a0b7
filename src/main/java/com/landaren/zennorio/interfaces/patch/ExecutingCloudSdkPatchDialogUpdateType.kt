/*
 * Lists the patch dialog update types, each with a fixed integer code.
 */
package com.landaren.zennorio.interfaces.patch

public enum class ExecutingCloudSdkPatchDialogUpdateType(value: Int) {
    RECOMMEND(1),
    FORCE(2),
    SILENT(3);

    /**
     * 对应此枚举的数字
     */
    public var value: Int = value
}
