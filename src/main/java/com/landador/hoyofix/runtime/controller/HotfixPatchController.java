/*
 * Asks the patch server on a private single-thread executor whether to install or uninstall a
 * hotfix, then checks the answer against local records and either downloads the file or uninstalls
 * the current patch. A downloaded file goes to a caller-supplied verifier, and its result code
 * decides whether the patch is reported, blacklisted or counted against a request limit. Each step
 * is reported back to the server under the strategy id of the latest fetch. Blacklist and degrade
 * lists live in settingsStore under two tags, each tied to the app version that wrote it.
 * setPatchStore and setSettingsStore must be called before installPatch, verifyPatch or
 * clearPatch, because those paths dereference both stores.
 */
package com.landador.hoyofix.runtime.controller;

import remote.PatchServerApi;

import remote.PatchDownloader;

import annotations.Nullable2;

import limiter.RequestLimiter;

import storage.LocalStorage;

import reporter.PatchReporter;

import patch.Patch;

import patch.PatchManager;

import validation.Validator;

import selronex.report.ReportManager;

import log.SelronexLog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.landador.hoyofix.runtime.network.entity.PatchResult;
import com.landaren.hotfix.runtime.event.SelronexEvent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class HotfixPatchController implements PatchReporter, IPatchController {
    /**
     * Downloads are written here, and isInsideCacheDir checks file names against it; the shorter
     * constructor passes the context cache dir.
     */
    public final File patchCacheDir;
    /**
     * Verifier and failure callbacks are posted here when the caller gives no executor.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not set by the constructor; compareInstalledVersion and the uninstall branch dereference it.
     */
    public PatchManager patchStore;
    /**
     * Not set by the constructor; containsVersion and saveDegradeVersion dereference it.
     */
    public LocalStorage settingsStore;
    /**
     * 全版本限制次数，默认为5
     */
    public int requestLimit = 5;
    // 策略id用于请求补丁进度结果使用
    public volatile int activeStrategyId = 0;
    /**
     * Compared by isPatchInstalled. It is loaded from settings and overwritten in memory by each
     * fetch that passes validateResult, even if install checks then fail.
     */
    public String currentPatchMd5 = "";
    public final String currentVersion;
    public final int versionCode;
    public final String appId;
    public final String channelId;
    /**
     * 版本限次操作类
     */
    public final RequestLimiter downloadLimiter;
    /**
     * Each tag namespaces a comma-separated version list in settingsStore together with the app
     * version that list belongs to.
     */
    public static final String DEGRADE_TAG = "degrade";
    public static final String BLACK_LIST_TAG = "black-list";
    /**
     * 以上两个标签下缓存的两项信息：当前版本与出错的补丁版本列表
     */
    public static final String CUR_VERSION_KEY = "cur_version";
    public static final String DEGRADE_PVER_KEY = "degrade_pver";
    /**
     * A single thread runs fetches and state reports one at a time in submission order, so a
     * report queued during a fetch runs only after that fetch ends.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public HotfixPatchController(Context context, String store, int versionCode,
                                 String appId, String channelId, String currentVersion) {
        this(context, store, versionCode, appId, channelId, currentVersion, context.getCacheDir());
    }

    public HotfixPatchController(Context context, String store, int versionCode,
                                 String appId, String channelId, String currentVersion, File patchCacheDir) {
        this.versionCode = versionCode;
        this.appId = appId;
        this.channelId = channelId;
        this.currentVersion = currentVersion;

        // The store argument is only passed to Validator.validate and is not kept.
        Validator.validate(store);
        PatchServerApi.init(context);
        this.patchCacheDir = patchCacheDir;

        // The limiter is keyed by the version code as text, so 42 becomes "42".
        this.downloadLimiter = new RequestLimiter(context, getVersionCodeText());

        // Runs after all fields are set; saveDegradeVersion and removePatch call equals on
        // currentVersion, so it must not be null.
        validateCurrentVersion();
    }

    public void setRequestLimit(int limit) {
        this.requestLimit = limit;
    }

    public void setPatchStore(PatchManager patchStore) {
        this.patchStore = patchStore;
    }

    public void setSettingsStore(LocalStorage settingsStore) {
        this.settingsStore = settingsStore;
        // Loads the stored MD5 so isPatchInstalled can answer before any fetch in this process.
        this.currentPatchMd5 = settingsStore.getString("curr_patch_file_md5");
    }

    public String getVersionCodeText() {
        return String.valueOf(versionCode);
    }

    @Override
    public void reportEvent(SelronexEvent event, String patchVersion) {
        // Only PATCH_APPLY is forwarded, as state 4 under the latest strategy id, which is 0 if
        // nothing has been fetched yet.
        if (event == SelronexEvent.PATCH_APPLY) {
            reportPatchState(activeStrategyId, 4);
        }
    }

    @Override
    public void installPatch(@Nullable2 final Executor executor, @NotNull final Function1<? super File, Integer> verifier,
                             @NotNull final Function1<? super Integer, Unit> onFailure) {
        // Inside this Runnable, executor means the caller's parameter, which can be null, while
        // this.executor is the private single thread.
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PatchResult patchResult = PatchServerApi.fetchPatch(versionCode, appId, channelId, currentVersion);

                    // Null results, strategy id 0, or an action other than 1 or 2 become error
                    // codes and go to reportFetchFailure.
                    int errorCode = validateResult(patchResult);
                    if (errorCode != 0) {
                        throw new PatchFetchException(errorCode);
                    }

                    final int action = patchResult.patchAction;
                    // Set before validateInstall, so failure reports and later reportEvent calls
                    // use this strategy id even when the install is refused.
                    activeStrategyId = patchResult.patchStrategyId;
                    currentPatchMd5 = patchResult.md5;
                    if (action == 1) {
                        errorCode = validateInstall(patchResult);
                        if (errorCode != 0) {
                            throw new PatchFetchException(errorCode);
                        }

                        // State 1 is reported only after every install check passes and before the
                        // download starts.
                        reportPatchState(activeStrategyId, 1);
                        // Rejects a name whose canonical path leaves patchCacheDir, such as
                        // "../x", before anything is written.
                        if (!isInsideCacheDir(patchResult.fileName)) {
                            throw new PatchFetchException(PATCH_FETCH_FAILED.DOWNLOAD_ERROR);
                        }
                        File patchFile = PatchDownloader.download(patchResult.downloadUrl,
                                patchCacheDir,
                                patchResult.fileName);
                        // A null return or a missing file counts as DOWNLOAD_ERROR.
                        if (patchFile == null || !patchFile.exists()) {
                            throw new PatchFetchException(PATCH_FETCH_FAILED.DOWNLOAD_ERROR);
                        }

                        reportPatchState(activeStrategyId, 2);
                        SelronexLog.logVerbose("Patch file download succeed.");
                        // The verifier code picks a band: below 10, including negatives, reports
                        // state 3; 10 to 19 blacklists the patch version; 20 to 29 records one
                        // request against the limit; 30 and above does nothing.
                        Runnable verifierAction = () -> {
                            final int verifyCode = verifier.invoke(patchFile);
                            if (verifyCode < 10) {
                                reportPatchState(activeStrategyId, 3);
                            } else if (verifyCode < 20) {
                                saveDegradeVersion(BLACK_LIST_TAG, patchResult.patchVersion, false);
                            } else if (verifyCode < 30) {
                                recordRequest(patchResult.patchVersion);
                            }
                        };

                        // A null executor sends the verifier to the main thread; otherwise it runs
                        // on the caller's executor.
                        if (executor == null) {
                            mainHandler.post(verifierAction);
                        } else {
                            executor.execute(verifierAction);
                        }
                    } else if (action == 2) {
                        // action is uninstall
                        reportPatchState(activeStrategyId, 6);
                        // State 6 is reported before the attempt, and state 5 only when the store
                        // says it removed that version.
                        if (patchStore.uninstallIfVersion(patchResult.patchVersion)) {
                            reportPatchState(activeStrategyId, 5);
                        }

                        // The uninstall branch always ends here, so onFailure receives
                        // AUTO_UNINSTALL even after a successful uninstall.
                        reportFetchFailure(PATCH_FETCH_FAILED.AUTO_UNINSTALL.getCode());
                    }
                } catch (Exception exception) {
                    Log.w("selronex", "Fetch patch failed: " + exception.getMessage());
                    // A PatchFetchException carries its own code; any other exception is reported
                    // as UNKNOWN and its stack trace is printed.
                    if (exception instanceof PatchFetchException) {
                        reportFetchFailure(((PatchFetchException) exception).getErr().getCode());
                    } else {
                        reportFetchFailure(PATCH_FETCH_FAILED.UNKNOWN.getCode());
                        exception.printStackTrace();
                    }
                }
            }

            // The error name is sent to ReportManager on the fetch thread. The code then reaches
            // onFailure through the same dispatch used for the verifier.
            private void reportFetchFailure(final int errorCode) {
                String errorName = PATCH_FETCH_FAILED.Companion.fromCode(errorCode).name();
                ReportManager.sendToWorker(SelronexEvent.PATCH_INFO, errorName);
                Runnable onFailureTask = () -> onFailure.invoke(errorCode);

                if (executor != null) {
                    executor.execute(onFailureTask);
                } else {
                    mainHandler.post(onFailureTask);
                }
            }
        });
    }

    @Override
    public boolean isPatchInstalled(String patchId) {
        // Matches against the patch MD5, not a patch version.
        return patchId.equals(currentPatchMd5);
    }

    @Override
    public boolean removePatch(String patchVersion) {
        // Returns true only when patchVersion equals the app's currentVersion string; nothing is
        // removed here.
        return patchVersion.equals(currentVersion);
    }

    @Override
    public boolean verifyPatch(@NotNull String patchVersion) {
        // Reads the degrade list as stored without checking CUR_VERSION_KEY, so a list from an
        // earlier app version counts until saveDegradeVersion next resets it.
        return containsVersion(DEGRADE_TAG, patchVersion);
    }

    @Override
    public int checkPatchVersion(@NotNull String patchVersion1, @NotNull String patchVersion2) {
        try {
            // Returns the numeric difference, so "12" and "10" give 2; if either string does not
            // parse, it returns 0, the same as equal.
            int v1 = Integer.parseInt(patchVersion1);
            int v2 = Integer.parseInt(patchVersion2);

            return v1 - v2;
        } catch (Exception ignored) {
        }

        // convert failure
        return 0;
    }

    @Override
    public void clearPatch(@NotNull String patchVersion) {
        // Force-writes the version into the degrade list, which verifyPatch then reports as
        // present.
        saveDegradeVersion(DEGRADE_TAG, patchVersion, true);
    }

    private boolean isInsideCacheDir(String fileName) throws IOException {
        // A null or empty name is treated as inside the directory.
        if (fileName == null || fileName.isEmpty()) {
            return true;
        }
        // Canonical paths resolve ".." and symlinks; with no cache dir, the base is the canonical
        // current working directory.
        File base = (patchCacheDir != null ? patchCacheDir : new File("")).getCanonicalFile();
        File parent = new File(base, fileName).getCanonicalFile().getParentFile();
        // Walks up the parents: "a/b.apk" reaches base/a and then base, giving true; "../b" starts
        // above base and never meets it.
        while (parent != null) {
            if (parent.equals(base)) {
                return true;
            }
            parent = parent.getParentFile();
        }
        return false;
    }

    public final void validateCurrentVersion() {
        if (currentVersion == null) {
            throw new RuntimeException("currentVersion shouldn't be null.");
        }
    }

    public final int validateResult(PatchResult result) {
        if (result == null) {
            return PATCH_FETCH_FAILED.UNKNOWN.getCode();
        }

        // A strategy id of 0 is rejected as NO_ACTIVE_PATCH before the action is looked at.
        if (result.patchStrategyId == 0) {
            return PATCH_FETCH_FAILED.NO_ACTIVE_PATCH.getCode();
        }

        if (result.patchAction != 1
                && result.patchAction != 2) {
            return PATCH_FETCH_FAILED.UNKNOWN_ACTION.getCode();
        }

        return 0;
    }

    public final int validateInstall(PatchResult patchResult) {
        // Checks run only for action 1, in this order: installed version, request limit, then
        // blacklist; the first failure wins.
        if (patchResult.patchAction == 1) {
            // check version first
            // check black-list
            int result = compareInstalledVersion(patchResult.patchVersion);
            if (result == 1) {
                return PATCH_FETCH_FAILED.VERSION_MISMATCH.getCode();
            } else if (result == 2) {
                return PATCH_FETCH_FAILED.PATCH_ALREADY_INSTALLED.getCode();
            }

            if (exceedsRequestLimit(patchResult.patchVersion)) {
                return PATCH_FETCH_FAILED.REQUEST_EXCEEDS_LIMIT.getCode();
            }

            if (containsVersion(BLACK_LIST_TAG, patchResult.patchVersion)) {
                return PATCH_FETCH_FAILED.PATCH_IN_BLACK_LIST.getCode();
            }
        }


        return 0;
    }

    /**
     * compare updating patch version to installed patch version
     *
     * @param check patch version to check
     * @return 0 for success, 1 for version mismatch, 2 for installed patch
     */
    public final int compareInstalledVersion(String check) {
        // Worked results: installed "5" against "7" gives 0, "5" against "5" gives 2, and "7"
        // against "5" gives 1; a version that does not parse also gives 1.
        Patch patch = patchStore.getCurrentPatch();
        if (patch == null) {
            // no installed patch
            return 0;
        }

        if (TextUtils.isEmpty(patch.getVersion())) {
            // nothing to do
            return 0;
        }

        try {
            int a = Integer.parseInt(patch.getVersion());
            int b = Integer.parseInt(check);
            int c = a - b;
            if (c == 0) {
                return 2;
            }
            if (c < 0) {
                return 0;
            }
        } catch (Exception e) {
            //do nothing
        }

        return 1;
    }

    public final boolean exceedsRequestLimit(String targetVersion) {
        // Uses requestLimit, which defaults to 5 and can be changed with setRequestLimit.
        return downloadLimiter.isLimitExceeded(currentVersion, targetVersion, requestLimit);
    }

    public final void recordRequest(String targetVersion) {
        // Called only from the verifier's 20 to 29 band.
        downloadLimiter.record(currentVersion, targetVersion);
    }

    public final boolean containsVersion(String tag, String targetVersion) {
        // split drops trailing empty strings, so the trailing comma that saveDegradeVersion writes
        // never yields an empty item.
        String versions = settingsStore.getTaggedString(tag, DEGRADE_PVER_KEY);
        if (TextUtils.isEmpty(versions)) {
            return false;
        }

        for (String item : versions.split(",")) {
            if (item.equals(targetVersion)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 存储出错的版本，用于记录黑名单列表
     */
    public final void saveDegradeVersion(String tag, String pver, Boolean isForce) {
        // With the same app version, "pver," is appended, so "3," plus "4" becomes "3,4,", and a
        // repeated version is appended again. Otherwise the stored app version is replaced and the
        // list restarts as "pver,". isForce goes unchanged to every write.
        String version = settingsStore.getTaggedString(tag, CUR_VERSION_KEY);
        //如果相等，版本追加在列表后面
        if (currentVersion.equals(version)) {
            version = settingsStore.getTaggedString(tag, DEGRADE_PVER_KEY);
            version += pver + ",";
            settingsStore.putTaggedString(tag, DEGRADE_PVER_KEY, version, isForce);
        } else {
            //版本不等，清空列表并重置为当前版本，只记录当前版本的出问题的热更
            settingsStore.putTaggedString(tag, CUR_VERSION_KEY, currentVersion, isForce);
            String newVersion = pver + ",";
            settingsStore.putTaggedString(tag, DEGRADE_PVER_KEY, newVersion, isForce);
        }
    }

    /**
     * The patchId argument receives the strategy id from every caller, and the report runs on the
     * single fetch thread.
     */
    public final void reportPatchState(final int patchId, final int state) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                PatchServerApi.reportState(channelId, versionCode, currentVersion, appId, patchId, state);
            }
        });
    }
}
