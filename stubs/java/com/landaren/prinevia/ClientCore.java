package com.landaren.prinevia;

import android.app.Activity;
import android.app.Application;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the streaming core (a native cloud-game renderer that can't be had). It renders
 * nothing: a session starts (connect, pipeline, first frame), game data goes both ways over the
 * game-data channel, and the session ends, each event raised on the core's own thread as the real
 * core does. The game's side of the channel is {@link #game}; what the game sends back comes in
 * through {@link #deliverGameData}; the player's keys and motion go to the game too. A ping
 * measures the TCP connect time to each ping server.
 */
public class ClientCore {

    /** The rendering pipeline a probe picks. */
    public enum Pipeline { NONE, OPENGL, VULKAN }

    /** The input control modes of the game. */
    public enum GameContorlType {
        TOUCH_SCREEN(0), GAMEPAD(1), KEYBOARD_MOUSE(2);

        public final int value;

        GameContorlType(int value) {
            this.value = value;
        }
    }

    /** The result of {@link #probeVideoPipeline}. */
    public static final class PipelineResult {
        public final boolean isSupported;
        public final int streamWidth;
        public final int streamHeight;
        public final Pipeline pipeline;
        public final boolean isH264;

        PipelineResult(boolean isSupported, int streamWidth, int streamHeight, Pipeline pipeline, boolean isH264) {
            this.isSupported = isSupported;
            this.streamWidth = streamWidth;
            this.streamHeight = streamHeight;
            this.pipeline = pipeline;
            this.isH264 = isH264;
        }
    }

    /** The game's end of the game-data channel and of the player's input. */
    public interface GameEndpoint {
        void onAppData(ClientCore core, String name, byte[] data);

        default void onInput(ClientCore core, InputEvent event) {
        }
    }

    /** Receives what the app sends to the game; null drops it. */
    public static volatile GameEndpoint game;

    private static final String VERSION = "1.0.0";
    private static volatile boolean loaded;
    private static volatile ClientCore current;

    private final IClientCoreEvent events;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "prinevia-core");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean playing;
    private volatile boolean paused;

    public ClientCore(IClientCoreEvent events) {
        this.events = events;
    }

    /** The core of the running session, if any. */
    public static ClientCore current() {
        return current;
    }

    public static void initialize(Application application) {
        loaded = true;
    }

    public static String loadSdk(String patchDir) {
        return loaded ? VERSION : "";
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    public static boolean updateSdk(String workPath, String updateFile) {
        return false;
    }

    public static boolean rollbackSdk(String workPath) {
        return false;
    }

    public static void enableSuperResolutionPipeline(int enable) {
    }

    public static void setRuntimeEnvironment(boolean release, String envCode, int svrType, String userId, String deviceId) {
    }

    public static void setUploadLogLevels(int[] levels) {
    }

    public PipelineResult probeVideoPipeline(int width, int height) {
        return new PipelineResult(width > 0 && height > 0, width, height, Pipeline.OPENGL, true);
    }

    public void startGame(Activity activity, FrameLayout surface, String gameData, int timeoutMs) {
        start(gameData);
    }

    public void startGame(Activity activity, FrameLayout surface, int width, int height, int gameId, String userId,
                          String addr, String params, int timeoutMs) {
        start(addr);
    }

    private void start(String target) {
        current = this;
        long begin = System.currentTimeMillis();
        thread.execute(() -> {
            playing = true;
            events.onConnectSucc((int) (System.currentTimeMillis() - begin), target);
            events.onRenderPipelineCreated();
            events.onReceivedFirstFrame();
            events.onConnectionActive(connectionInfo(target));
        });
    }

    /** The connection's remote end, from the session's address ("host:port", alone or as the game data's addr). */
    private static String connectionInfo(String target) {
        try {
            String addr = target != null && target.startsWith("{") ? new JSONObject(target).optString("addr") : String.valueOf(target);
            int colon = addr.lastIndexOf(':');
            return new JSONObject()
                    .put("remote_ip", colon < 0 ? addr : addr.substring(0, colon))
                    .put("remote_port", colon < 0 ? "" : addr.substring(colon + 1))
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    /**
     * Ends the session the app asked to end. It is not reported back: onGameStop tells of stops the
     * app did not ask for, each of which the app handles as an error (it stops the core itself
     * before a redispatch).
     */
    public void stopGame() {
        if (!playing) return;
        playing = false;
        if (current == this) current = null;
    }

    public void pauseGame() {
        paused = true;
    }

    public void resumeGame() {
        paused = false;
    }

    public void keepPlaying() {
    }

    public void reconnectServer(int timeoutMs) {
        if (!playing) return;
        thread.execute(() -> events.onConnectSucc(0, "reconnect"));
    }

    /** Sends game data to the game; dropped while no session runs. */
    public void sendGameData(String name, byte[] data) {
        if (!playing) return;
        GameEndpoint endpoint = game;
        if (endpoint != null) thread.execute(() -> endpoint.onAppData(this, name, data));
    }

    /** The game sends data to the app over the game-data channel. */
    public void deliverGameData(String label, byte[] data) {
        thread.execute(() -> events.onGameData(label, data, data.length));
    }

    /** The server tells the app about the session (an idle player's countdown, the control mode...). */
    public void deliverGameInfo(int code, String msg) {
        thread.execute(() -> events.onGameInfo(code, msg));
    }

    public void sendImeString(String text) {
        sendGameData("IME", text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Measures the TCP connect time to each ping server of the params. */
    public void startPing(String params, int timeoutMs, int mode) {
        thread.execute(() -> {
            JSONArray results = new JSONArray();
            try {
                JSONArray servers = new JSONObject(params).optJSONArray("ping_servers");
                for (int i = 0; servers != null && i < servers.length(); i++) {
                    JSONObject s = servers.getJSONObject(i);
                    JSONObject r = new JSONObject();
                    for (String key : new String[]{"ping_server_id", "display_name", "region_id", "node_id", "province_id", "isp_type"}) {
                        r.put(key, s.opt(key));
                    }
                    r.put("rtt", connectTime(s.optString("addr"), timeoutMs));
                    r.put("jitter", 0);
                    r.put("loss_rate", 0);
                    r.put("out_of_order_rate", 0);
                    results.put(r);
                }
                events.onPingResult(10 * 1024 * 1024, new JSONObject().put("ping_results", results).toString());
            } catch (Exception e) {
                events.onPingResult(0, "{\"ping_results\":[]}");
            }
        });
    }

    private static int connectTime(String addr, int timeoutMs) {
        int colon = addr.lastIndexOf(':');
        if (colon < 0) return -1;
        long begin = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(addr.substring(0, colon), Integer.parseInt(addr.substring(colon + 1))), timeoutMs);
            return (int) Math.max(1, (System.nanoTime() - begin) / 1_000_000);
        } catch (Exception e) {
            return -1;
        }
    }

    public void setSuperResolution(int enable) {
    }

    public boolean isSuperResolutionCapable() {
        return false;
    }

    public void setBitrate(int low, int high) {
    }

    public void setFps(int fps) {
    }

    public boolean setQosPolicy(int policy) {
        return playing;
    }

    public boolean setGraphicsMode(int mode) {
        return playing;
    }

    public void setABTestConfiguration(String config) {
    }

    public void setInternalConfiguration(String config) {
    }

    public void setKeepaliveConfig(int idleMs, int intervalMs) {
    }

    public void resetGameInputControl(int type) {
    }

    /** Gamepad, joystick and mouse motion goes to the game while a session plays. */
    public boolean processGenericMotionEvent(MotionEvent event) {
        return send(event, event.isFromSource(InputDevice.SOURCE_JOYSTICK)
                || event.isFromSource(InputDevice.SOURCE_MOUSE));
    }

    /** Keys other than the system's (back, home, volume...) go to the game while a session plays. */
    public boolean processKeyEvent(KeyEvent event) {
        return send(event, !event.isSystem());
    }

    private boolean send(InputEvent event, boolean forGame) {
        GameEndpoint endpoint = game;
        if (!playing || paused || !forGame) return false;
        if (endpoint != null) endpoint.onInput(this, event);
        return true;
    }
}
