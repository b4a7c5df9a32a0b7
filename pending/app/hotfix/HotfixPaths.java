package app.hotfix;

import app.tools.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * @property ROOT_DIR hotfix下文件根目录
 * @property AUTO_PATCH_DIR hotfix下自动生成加载补丁目录
 * @property UPLOAD_DIR hotfix上传补丁文件根目录
 * @property UPLOAD_TEMP_DIR hotfix上传补丁文件临时目录
 * @property CACHE_DIR 热更过程中的临时文件目录
 * */
public final class HotfixPaths {
    /**
     * All paths are relative and lie under ROOT_DIR. The directory constants end with "/" so a
     * file name can be appended directly.
     */
    @NotNull
    public static final String ROOT_DIR = "hotfix";
    @NotNull
    public static final String AUTO_PATCH_DIR = "hotfix/autoPatch/";
    @NotNull
    public static final String UPLOAD_DIR = "hotfix/upload/";
    @NotNull
    public static final String UPLOAD_TEMP_DIR = "hotfix/upload//temp/";
    @NotNull
    public static final String CACHE_DIR = "hotfix/cache/";

    /**
     * One logger with the "[Selronex]" tag, shared by the hotfix code, AsmVersion included.
     */
    @NotNull
    public static final Logger LOGGER = Logger.companion.create("[Selronex]");

    @NotNull
    public static final Logger getLogger() {
        return LOGGER;
    }
}
