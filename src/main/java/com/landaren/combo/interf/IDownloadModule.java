/*
 * Contract for download tasks, their notifications and a live mode. InvokeName holds one operation
 * string per method. Nearly every method takes a nullable JSON string, while stopLive,
 * pauseAllDownloadTask, restartAllDownloadTask and getUnfinishedTasks take nothing.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;

public interface IDownloadModule extends IComboModuleInterfaceRoot {

    /**
     * Constant names do not always follow the method names: SHOW_START_DOWNLOAD_NOTICE sits beside
     * showDownloadStartNotice, and SET_NOTIFICATION_CONTENT and SET_NOTIFICATION_DOWNLOAD_CONTENT
     * sit beside setFinishNoticeContent and setDownloadingNoticeContent. The all-task values end
     * in the singular "task" while the per-task values end in "tasks", so values must be matched
     * exactly.
     */
    public final class InvokeName {
        @NotNull
        public final static InvokeName INSTANCE = new InvokeName();

        @NotNull
        public final static String ENABLE = "enable";
        @NotNull
        public final static String STOP_LIVE = "stop_live";
        @NotNull
        public final static String START_LIVE = "start_live";
        @NotNull
        public final static String SHOW_START_DOWNLOAD_NOTICE = "show_start_download_notice";
        @NotNull
        public final static String SHOW_DOWNLOAD_FINISH_NOTICE = "show_download_finish_notice";
        @NotNull
        public final static String UPDATE_PROGRESS = "update_progress";
        @NotNull
        public final static String CREATE_DOWNLOAD_TASKS = "create_download_tasks";
        @NotNull
        public final static String GET_UNFINISHED_DOWNLOAD_TASKS = "get_unfinished_download_tasks";
        @NotNull
        public final static String PAUSE_DOWNLOAD_TASKS = "pause_download_tasks";
        @NotNull
        public final static String PAUSE_ALL_DOWNLOAD_TASK = "pause_all_download_task";
        @NotNull
        public final static String ALLOW_CELLULAR_DOWNLOAD = "allow_cellular_download";
        @NotNull
        public final static String ALLOW_NOTIFICATION = "allow_notification";
        @NotNull
        public final static String DELETE_DOWNLOAD_TASKS = "delete_download_tasks";
        @NotNull
        public final static String RESTART_DOWNLOAD_TASKS = "restart_download_tasks";
        @NotNull
        public final static String RESTART_ALL_DOWNLOAD_TASK = "restart_all_download_task";
        @NotNull
        public final static String SET_MAX_CONCURRENT_COUNT = "set_max_concurrent_count";
        @NotNull
        public final static String SET_NOTIFICATION_CONTENT = "set_notification_content";
        @NotNull
        public final static String SET_NOTIFICATION_DOWNLOAD_CONTENT = "set_notification_download_content";

        private InvokeName() {
        }
    }

    /**
     * A null json is allowed here and for every other method with a json parameter.
     */
    void enable(@Nullable2 String json);

    /**
     * Stopping takes no payload, while startLive takes one.
     */
    void stopLive();

    void startLive(@Nullable2 String json);

    void showDownloadStartNotice(@Nullable2 String json);

    void showDownloadFinishNotice(@Nullable2 String json);

    void updateProgress(@Nullable2 String json);

    void createDownloadTasks(@Nullable2 String json);

    /**
     * The only method that returns data: the unfinished tasks as a non-null string.
     */
    @NotNull
    String getUnfinishedTasks();

    void pauseDownloadTasks(@Nullable2 String json);

    /**
     * Acts on all tasks, so unlike pauseDownloadTasks it takes no JSON payload;
     * restartAllDownloadTask follows the same rule.
     */
    void pauseAllDownloadTask();

    void allowCellularDownload(@Nullable2 String json);

    void allowNotification(@Nullable2 String json);

    void deleteDownloadTasks(@Nullable2 String json);

    void restartDownloadTasks(@Nullable2 String json);

    void restartAllDownloadTask();

    void setMaxConcurrentCount(@Nullable2 String json);

    void setFinishNoticeContent(@Nullable2 String json);

    void setDownloadingNoticeContent(@Nullable2 String json);
}
