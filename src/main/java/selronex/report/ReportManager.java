/*
 * Static event reporting shared by the whole process. init stores the application context,
 * database name and reporters, and starts the worker whose handler every later report call needs.
 * report wraps an event with an empty signature in a message whose what is the event code. The
 * worker's handler uses that code to choose between signature recording and plain forwarding.
 * clearRecords and saveRecordAndDispatch are synchronized on the class, and each opens and closes
 * its own database helper.
 */
package selronex.report;

import reporter.PatchReporter;
import selronex.report.db.ReportDbHelper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landaren.hotfix.runtime.event.SelronexEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes events through one worker thread and calls every listener on the main thread. Events with
 * the PATCH_APPLY code are deduplicated by signature in the selronex_os_report_record table.
 */
public class ReportManager {

    // use @link PatchReporter to get report
    public static final List<PatchReporter> listeners = new ArrayList<>();
    /**
     * dbName and appContext are set by init and read whenever a ReportDbHelper is created.
     */
    public static String dbName;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Set by startWorkerThread; sendToWorker posts to it, so init must run before report.
     */
    public static Handler workHandler;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static List getListeners() {
        return listeners;
    }

    /**
     * report event
     * posts the event to the listeners on the Main Thread
     * */
    public static void reportEvent(final SelronexEvent event, String onlyOnceInstruction) {
        postToListeners(event, onlyOnceInstruction);
    }

    /**
     * report an event only once for each signature
     * @param event report event
     * @param sig event signature
     */
    public static void dispatchPatchEvent(SelronexEvent event, String sig) {
        saveRecordAndDispatch(event, sig);
    }

    /**
     * clears the saved signatures, so that events passed to @link dispatchPatchEvent are reported again
     */
    public static synchronized void clearRecords() {
        // A fresh helper is opened on each call and closed after the delete, so no connection is
        // held between calls.
        SQLiteOpenHelper helper = new ReportDbHelper(appContext, dbName);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("selronex_os_report_record", null, null);
        helper.close();
    }

    public static void postToListeners(final SelronexEvent event, final String arg) {
        // The listener list is read when the runnable runs on the main looper, not when it is
        // posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<PatchReporter> listeners = getListeners();
                for (PatchReporter listener : listeners) {
                    listener.reportEvent(event, arg);
                }
            }
        });
    }

    /**
     * init report
     *
     * @param context     try use application context
     * @param reporters   接收事件的Reporter
     * @param dbName      记录数据库的名称
     */
    public static void init(Context context, List<PatchReporter> reporters, String dbName) {
        // Reporters are appended, and each call to init starts another worker thread and replaces
        // workHandler.
        listeners.addAll(reporters);
        appContext = context.getApplicationContext();
        ReportManager.dbName = dbName;
        startWorkerThread();
    }

    public static void startWorkerThread() {
        HandlerThread workThread = new HandlerThread("report-thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ReportPayload payload = (ReportPayload) msg.obj;
                // The path follows the code that sendToWorker put in msg.what: PATCH_APPLY goes
                // through the signature table, and every other code is forwarded with its
                // signature as the listener argument.
                if (msg.what == SelronexEvent.PATCH_APPLY.code) {
                    dispatchPatchEvent(payload.event, payload.signature);
                } else {
                    reportEvent(payload.event, payload.signature);
                }
            }
        };
    }

    public static Message obtainMessage(int what, Object arg) {
        // Message.obtain takes a message from the platform pool instead of allocating one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = arg;
        return msg;
    }

    public static synchronized void saveRecordAndDispatch(SelronexEvent event, String sig) {
        SQLiteOpenHelper helper = new ReportDbHelper(appContext, dbName);
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] selectionArgs = new String[]{sig};
        Cursor cursor = db.query("selronex_os_report_record", null, "sig = ?", selectionArgs, null, null, null);
        // Example: the first event with signature "x" finds no row, inserts one and posts the
        // event; a later event with "x" finds that row and posts nothing until clearRecords
        // empties the table.
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("sig", sig);
            db.insert("selronex_os_report_record", null, values);
            postToListeners(event, sig);
        }
        cursor.close();
        helper.close();
    }

    public static void report(SelronexEvent event) {
        // Every event sent from here carries the same empty signature, so a PATCH_APPLY event
        // reported this way passes the check only once until clearRecords runs.
        sendToWorker(event, "");
    }

    public static void sendToWorker(SelronexEvent event, String signature) {
        ReportPayload rp = new ReportPayload(event, signature);
        Message message = obtainMessage(event.code, rp);
        workHandler.sendMessage(message);
    }

    /**
     * Carries the event and its signature through Message.obj to the worker thread.
     */
    public static class ReportPayload {
        public String signature;
        public SelronexEvent event;

        public ReportPayload(SelronexEvent event, String signature) {
            this.signature = signature;
            this.event = event;
        }
    }
}
