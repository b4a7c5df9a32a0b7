package upload.callback;

/**
 * The item whose progress is reported is handed back as t.
 */
public interface ProgressCallback<T> {
    /**
     * 进度回调。
     *
     * @param total         数据总大小。
     * @param current       当前已处理的大小。
     */
    void onProgress(T t, long total, long current);
}
