package com.landaren.zennorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stub.StubServer;

/**
 * The start command: starts the stub server, then the app as Android would (the Application that
 * the manifest names, which Robolectric creates, then the launcher activity and every activity it
 * starts in turn), drives the main looper until no new screen comes, and writes a PNG of the
 * screen reached to target/screen.png.
 *
 * <pre>mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 *
 * The native libraries that the app loads (damocles at start, sora_kaito for the report cipher,
 * apm_astrolabe for the APM) are the stand-ins that the pom builds from stubs/native into
 * target/native, on the tests' java.library.path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    /** How long the app may take to settle on a screen. */
    private static final long SETTLE_MS = Long.getLong("start.settle", 8000);

    /** Before the application is created: its start already asks the servers. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android gives every device an id; Robolectric has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d8a0");
        // The user has allowed notifications: the system's prompt for them is no screen of the app.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        ActivityController<? extends Activity> top = open(launch, started);
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            // Background work (network, threads) runs in real time; the main looper is driven here.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                top.pause().stop();
                top = open(next, started);
                end = System.currentTimeMillis() + SETTLE_MS;
            }
            if (top.get().isFinishing()) {
                top.pause().stop().destroy();
                top = lastAlive(started, top);
            }
        }
        Activity screen = top.get();
        System.out.println("AppStart: screen reached " + screen.getClass().getName());
        write(screen, new File("target/screen.png"));
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(
            Intent intent, List<ActivityController<? extends Activity>> started) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        System.out.println("AppStart: opening " + component.getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c;
    }

    private static ActivityController<? extends Activity> lastAlive(
            List<ActivityController<? extends Activity>> started, ActivityController<? extends Activity> fallback) {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = started.get(i);
            if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                c.start().resume();
                return c;
            }
        }
        return fallback;
    }

    private static void write(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("AppStart: wrote " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
