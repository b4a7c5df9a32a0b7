package com.landaren.prinevia;

/**
 * Stand-in for the streaming core's event interface (the native cloud-game renderer, which can't
 * be had): the events the core raises on its own threads, as MainThreadCoreEvents and
 * MihoyoSdkHolder implement them.
 */
public interface IClientCoreEvent {
    void onPingResult(int result, String durationStr);

    void onConnectSucc(int cost, String addr);

    void onConnectFailed(int reason, String addr);

    void onDisconnected(int reason, String addr);

    void onGameStop(int reason, String status);

    void onGameInfo(int reason, String status);

    void onConnectionActive(String addr);

    void onRenderPipelineCreated();

    void onGameData(String data, byte[] bytes, int size);

    void onReceivedFirstFrame();

    void onImeStatusChanged(String status);

    void onClipboardStatusChanged(String clipboard);

    void onStatisticInfo(String renderStatistic);

    boolean onGamepadStateChanged(int gamepadId, int buttonFlags, int leftTrigger, int rightTrigger,
                                  int leftStickX, int leftStickY, int rightStickX, int rightStickY, int gamepadMask);

    boolean onGamepadDeviceChanged(int[] devices, int[] deviceDescs, int action);

    void onRFInterfereNotice(int resolution);

    boolean isImuSensorEnabled(boolean enable);

    void onHapticRichTapEvent(int event, int arg, String payload);
}
