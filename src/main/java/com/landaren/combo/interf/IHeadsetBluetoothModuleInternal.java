/*
 * Contract for headset access. It requests permission with the result delivered through an
 * IInvokeCallback, reports whether the permission switch is fully on, and returns the current
 * output port type as a string. NotifyEvent names the event sent when that type changes.
 */
package com.landaren.combo.interf;

import com.landaren.combo.base.IInvokeCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 蓝牙耳机
 */
public interface IHeadsetBluetoothModuleInternal extends IComboModuleInterfaceRoot {
    public final class NotifyEvent {
        @NotNull
        public static final String OUTPUT_PORT_TYPE_CHANGE = "output_port_type_change";
        @NotNull
        public static final NotifyEvent INSTANCE = new NotifyEvent();

        private NotifyEvent() {
        }
    }

    /**
     * 获取权限
     */
    void requestHeadSetPermission(@NotNull IInvokeCallback callback);

    /**
     * 权限全开关
     */
    boolean headSetBluetoothPermissionOpen();

    /**
     * 获取蓝牙耳机状态
     */
    @NotNull String getOutputPortType();
}
