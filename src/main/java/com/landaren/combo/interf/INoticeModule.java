/*
 * Declares the notice board contract: showing the board, its pop-up and image pop-ups, setting or
 * closing it by URL, showing an announcement through a handler, and adding or removing listeners
 * for show and close events. Results come back through IInvokeCallback, through returned strings,
 * or through the handler and listeners. It also inherits the root module and game lifecycle
 * interfaces.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

import com.landaren.combo.base.IInvokeCallback;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface INoticeModule extends IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     * 显示小黑板
     */
    void showNotice(boolean envControl, @NotNull IInvokeCallback callback);

    /**
     * Same as the two-argument overload, plus extra string key-value parameters. The map is marked
     * non-null, so pass an empty map when there are none.
     */
    void showNotice(boolean envControl,@NotNull Map<String,String> extraParams,@NotNull IInvokeCallback callback);


    /**
     * 设置小黑板的URL
     */
    void setNoticeUrl(@Nullable2 String url);

    /**
     * 关闭本地的小黑板界面
     */
    void closeNotice(@Nullable2 String url);

    /**
     * 显示小黑板弹窗
     */
    @NotNull
    String showPopNotice();

    /**
     * 显示小黑板的图片弹窗
     */
    @NotNull
    String showPopImage(@Nullable2 String picswitch);

    /**
     * 显示小黑板的图片弹窗,（不返回）
     */
    void showPopImageWithoutReturn(@Nullable2 String picswitch);

    /**
     * 使用指定参数显示公告
     */
    void showAnnouncementWithSpecificParams(boolean envControl,@NotNull HashMap<String,String> extraParams, @NotNull IAnnouncementHandler handler);

    /**
     * Pair with unregisterOnAnnouncementEvent, passing the same listener, to stop show and close
     * calls.
     */
    void registerOnAnnouncementEvent(@NotNull IOnAnnouncementEvent listener);

    void unregisterOnAnnouncementEvent(@NotNull IOnAnnouncementEvent listener);

    interface IOnAnnouncementEvent {
        void onShow();
        void onClose();
    }

    interface IAnnouncementHandler {
        void onEvent(@Nullable2 String event);
    }

    /**
     * START_SERVICE and ENTER_GAME have no matching method in this interface.
     */
    final class InvokeName {
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        @NotNull
        public static final String SHOW_NOTICE = "show_notice";

        @NotNull
        public static final String SET_NOTICE_URL = "set_notice_url";

        @NotNull
        public static final String CLOSE_NOTICE = "close_notice";

        @NotNull
        public static final String SHOW_POP_NOTICE = "show_pop_notice";

        @NotNull
        public static final String SHOW_POP_IMAGE = "show_pop_image";

        @NotNull
        public static final String START_SERVICE = "start_service";

        @NotNull
        public static final String ENTER_GAME = "enter_game";


        private InvokeName() {
        }
    }
}
