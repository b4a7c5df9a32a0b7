/*
 * Runs a short-lived, full-screen activity that gathers files for a WebView file chooser and hands
 * them back to a WebViewChromeClient. The client arrives wrapped in an ObjectWrapperForBinder,
 * through the intent or the saved state. From the permissions the app manifest declares, the
 * client's accept types and the API level, the activity opens the camera, opens a photo or
 * document picker, or shows a FileChooserView so the user can choose. The oversea config flag
 * selects between a PermissionHelper request flow and a PermissionV2Utils dialog flow. Each path
 * ends in a system activity whose result arrives in onActivityResult, or in cancelFileChosen;
 * either way receivedFileValue reports the outcome before the activity finishes. Each method first
 * checks the static RuntimeDirector, and when it reports a redirect for the method's index, the
 * call goes through invocationDispatch and the body is skipped.
 */
package com.torvinor.support.basewebview;


import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.torvinor.support.base.BaseLifeCyleActivity;
import com.torvinor.support.base.Tools;
import com.torvinor.support.base.utils.WindowUtils;
import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.support.ToastUtils;
import com.landaren.combo.views.PermissionTipsLayout;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import kotlin.jvm.functions.Function1;

import app.permission2.FileUploadSettingParams;
import app.permission2.PermissionCallback;
import app.permission2.PermissionHelper;
import app.permission2.PermissionRationaleParams;
import app.permission2.PermissionRequestParams;
import app.permission2.PermissionResultListener;
import app.permission2.PermissionV2ShowInfo;
import app.permission2.PermissionV2Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import Shared.EmptyArgs;

/**
 * SDK 专用，用来界面获取图库或者拍集资源文件.
 */
public class WebViewFileChooserActivity extends BaseLifeCyleActivity {
    public static final int FILE_CHOOSER_RESULT_CODE = 100;
    /**
     * Activity request code for the camera app launched by toCameraApp; onActivityResult handles
     * it the same way as DOCUMENT_ACTIVITY_REQUEST_CODE.
     */
    public static final int CAMERA_ACTIVITY_REQUEST_CODE = 101;
    /**
     * Permission request code carried by requestCarmraPermissionParam, kept apart from the
     * activity request codes 101 and 102.
     */
    public static final int CAMERA_REQUEST_CODE = 201;
    /**
     * Permission request code carried by requestPhotosPermissionParam.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;
    /**
     * Activity request code shared by the system photo picker and the ACTION_OPEN_DOCUMENT picker.
     */
    public static final int DOCUMENT_ACTIVITY_REQUEST_CODE = 102;
    /**
     * Checked at the top of every outer method; when it is non-null and isRedirect(index) is true,
     * the work goes through invocationDispatch with that index.
     */
    public static RuntimeDirector m__m;
    /**
     * Set by hasPermission; true only when the app's manifest lists CAMERA, which says nothing
     * about whether the user has granted it.
     */
    public boolean hasCameraPermission = false;
    /**
     * Set by hasPermission; true when the manifest lists any permissions and includes every entry
     * of compatWriteExternalStorage, or when that list is empty.
     */
    public boolean hasSDCardPermission = false;
    /**
     * Client that requested the files; it supplies FileChooserParams and the camera output
     * location and receives the result. Stays null when onCreate finds no binder.
     */
    public WebViewChromeClient chromeClient;
    /**
     * Wrapper that carries chromeClient across the launching intent and the saved state under the
     * key "chromeClient".
     */
    public ObjectWrapperForBinder binder;
    /**
     * Built in initParams and used only by the oversea camera flow in onCameraSelected.
     */
    public PermissionRequestParams requestCarmraPermissionParam;
    /**
     * Built in initParams and used only by the oversea photos flow in onDocumentSelected.
     */
    public PermissionRequestParams requestPhotosPermissionParam;

    /**
     * Shared exit for back navigation, the cancel button and every denied or failed permission
     * request: it reports an empty, unsuccessful result and closes the activity.
     */
    private void cancelFileChosen() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        // chromeClient is null when onCreate found no binder, so the report is skipped in that
        // case.
        if (chromeClient != null) {
            chromeClient.receivedFileValue(null, false, false);
        }
        finish();
    }

    /*授权文件传输设置的参数*/
    private void initParams() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // Confirm, cancel and go-to-settings labels are reused by both the camera request and the
        // photos request below.
        String confirmContent = Tools.getString("tips_button_confirm");
        String cancelContent = Tools.getString("file_upload_setting_cancel");
        String settingContent = Tools.getString("file_upload_setting_confirm");

        // Camera title and tip, together with the shared cancel and settings labels, become the
        // settings-dialog texts of the camera request.
        FileUploadSettingParams fileUploadSettingParams = new FileUploadSettingParams(
                Tools.getString("file_upload_setting_camera_title"),
                Tools.getString("file_upload_setting_camera_tip"),
                cancelContent, settingContent);

        // Rationale text for the camera request, paired with the shared confirm label.
        PermissionRationaleParams rationaleParams = new PermissionRationaleParams(
                Tools.getString("tips_request_camera_permission"), confirmContent);

        // 初始化相机权限申请
        requestCarmraPermissionParam = new PermissionRequestParams(CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, new PermissionResultListener() {
            // Each anonymous callback class has its own static RuntimeDirector, with indices
            // counted separately from the activity's.
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                toCameraApp();
            }

            @Override
            public void onFailure() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }
        }, rationaleParams, fileUploadSettingParams);

        // Photos title and tip, with the same shared cancel and settings labels, for the photos
        // request.
        FileUploadSettingParams photoSettingParams = new FileUploadSettingParams(
                Tools.getString("file_upload_setting_photos_title"),
                Tools.getString("file_upload_setting_photos_tip"),
                cancelContent, settingContent);

        PermissionRationaleParams photoRationaleParams = new PermissionRationaleParams(
                Tools.getString("tips_request_photos_permission"), confirmContent);

        // 初始化相册权限申请
        requestPhotosPermissionParam = new PermissionRequestParams(WRITE_EXTERNAL_STORAGE_REQUEST_CODE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResultListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onSuccess() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                toDocument();
            }

            @Override
            public void onFailure() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }
        }, photoRationaleParams, photoSettingParams, compatWriteExternalStorage()
        );
    }

    /**
     * Order in onCreate: unwrap the client, build the chooser view, apply the window flags, read
     * the declared permissions, and build the request params. Routing then follows: both declared
     * shows the chooser, or the document flow when the types are video-only; camera alone starts
     * the camera flow; storage alone starts the document flow; neither shows the chooser.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window setup goes through WindowUtils before any content is set.
        WindowUtils.INSTANCE.onWindowCreate(window);
        Intent intent = this.getIntent();

        // The intent's binder takes priority; the saved state is read only when the intent's
        // binder is absent or is not an ObjectWrapperForBinder.
        IBinder intentBinder = intent.getExtras().getBinder("chromeClient");
        if (intentBinder instanceof ObjectWrapperForBinder) {
            binder = (ObjectWrapperForBinder) intentBinder;
        }

        if (binder == null) {
            // Recreation fallback: the binder that onSaveInstanceState stored.
            intentBinder = savedInstanceState.getBinder("chromeClient");
            if (intentBinder instanceof ObjectWrapperForBinder) {
                binder = (ObjectWrapperForBinder) intentBinder;
            }
        }

        // Without a binder there is no client to answer, so the activity closes without reporting
        // a result.
        if (binder == null) {
            finish();
            return;
        }
        // getData() must hold a WebViewChromeClient; any other object makes this cast throw.
        chromeClient = (WebViewChromeClient) binder.getData();
        FileChooserView fileChooserView = new FileChooserView(this);
        // The chooser buttons lead into the same flows as the automatic routing below: camera,
        // photos/documents and cancel.
        fileChooserView.setFileChooserClickListener(new FileChooserView.FileChooserClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onCameraClick() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                onCameraSelected();
            }

            @Override
            public void onPhotosClick() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                onDocumentSelected();
            }

            @Override
            public void onCancelClick() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }
        });
        hideSystemUI();
        // From API 28 the layout extends under the display cutout on the short edges, adding to
        // the immersive flags hideSystemUI just set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        // Both calls rely on compatWriteExternalStorage, which needs chromeClient on API 33+, and
        // both must finish before the branch below reads the flags or uses the request params.
        hasPermission();
        initParams();
        if (hasSDCardPermission && hasCameraPermission){
            if (directToDocumentDueToVideo()){
                onDocumentSelected();
            } else {
                setContentView(fileChooserView);
            }
        }else if (hasCameraPermission){
            // Only the camera is declared, so the chooser is skipped and the camera flow starts at
            // once.
            onCameraSelected();
        }else if (hasSDCardPermission){
            onDocumentSelected();
        }else {
            // With neither permission declared the user still gets the chooser, whose buttons
            // start the permission flows.
            setContentView(fileChooserView);
        }
    }

    /**
     * Stores the binder so that a recreated activity can recover the client; nothing is stored
     * while binder is null.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, new Object[]{outState});
            return;
        }
        super.onSaveInstanceState(outState);

        if (binder == null) {
            return;
        }

        outState.putBinder("chromeClient", binder);
    }

    /**
     * Reassigns the binder field from the saved state when it holds an ObjectWrapperForBinder;
     * chromeClient itself is assigned only in onCreate.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, new Object[]{savedInstanceState});
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);

        IBinder binder = savedInstanceState.getBinder("chromeClient");
        if (binder instanceof ObjectWrapperForBinder) {
            this.binder = (ObjectWrapperForBinder) binder;
        }
    }

    /**
     * Whenever chromeClient is set, it receives an empty result before the base teardown runs,
     * including when the activity finishes through the no-camera or no-album paths.
     */
    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY);
            return;
        }
        if (chromeClient != null) {
            chromeClient.receivedFileValue(null, false, false);
        }
        super.onDestroy();
    }

    /**
     * Back navigation counts as a cancel and never returns to a previous screen inside this
     * activity.
     */
    @Override
    public void onBackPressed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY);
            return;
        }
        cancelFileChosen();
    }

    /**
     * The back-invoked callback gets the same cancel handling as onBackPressed.
     */
    @Override
    public void onBackInvoked() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY);
            return;
        }
        cancelFileChosen();
    }


    /**
     * Each time focus comes back, for example after a permission dialog or a picker, the immersive
     * flags are applied again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, new Object[]{hasFocus});
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode and lays out the content
     * behind them.
     */
    private void hideSystemUI() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY);
            return;
        }

        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Checks declarations in the app's own manifest (requestedPermissions), not runtime grants.
     * Example on a pre-33 device with CAMERA and WRITE_EXTERNAL_STORAGE declared: the compat list
     * is [WRITE_EXTERNAL_STORAGE], so both flags become true.
     */
    public void hasPermission() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, EmptyArgs.EMPTY);
            return;
        }

        try {
            // Both flags are reset first, so a failure in getPackageInfo leaves both false.
            hasCameraPermission = false;
            hasSDCardPermission = false;

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // A manifest with no requested permissions leaves both flags false.
            if (packageInfo.requestedPermissions != null) {
                if (Arrays.asList(packageInfo.requestedPermissions).contains(Manifest.permission.CAMERA)) {
                    hasCameraPermission = true;
                }
                // Storage counts as declared until a compat permission is found missing. An empty
                // compat list, as in the oversea config on API 33+ with no audio types, keeps it
                // true.
                hasSDCardPermission = true;
                List<String> compatPermissions = compatWriteExternalStorage();
                if (!compatPermissions.isEmpty()) {
                    for (String permission : compatPermissions) {
                        if (!Arrays.asList(packageInfo.requestedPermissions).contains(permission)) {
                            hasSDCardPermission = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged; the flags keep whatever values were set before the
            // throw.
            LogUtils.w("hasPermission check error:" + e.getMessage());
        }
    }

    /**
     * Every result goes to PermissionHelper, which issued the oversea requests through
     * requestPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{requestCode, permissions, grantResults});
            return;
        }
        PermissionHelper.INSTANCE.handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The oversea config uses the PermissionHelper request built in initParams, and other configs
     * use the PermissionV2Utils dialog flow; both end in toCameraApp or cancelFileChosen.
     */
    private void onCameraSelected() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
            PermissionHelper.INSTANCE.requestPermission(this, requestCarmraPermissionParam);
        } else {
            requestCameraPermissionForCn();
        }
    }

    /*相册文档点击事件*/
    private void onDocumentSelected() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isNotSupportSystemPictureSelector()) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            // Lets the picker use its own maximum selection count.
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit());
            WebChromeClient.FileChooserParams params = chromeClient.getFileChooserParams();
            if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length >= 1) {
                // An empty first accept type means no filter, so the picker keeps its defaults.
                if (!params.getAcceptTypes()[0].equals("")) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, filterMimeType(params.getAcceptTypes()));
                    compatiblePhotoPicker(intent, filterMimeType(params.getAcceptTypes()));
                }
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // The picked items come back in onActivityResult under DOCUMENT_ACTIVITY_REQUEST_CODE.
            startActivityForResult(intent, DOCUMENT_ACTIVITY_REQUEST_CODE);
        }  else {
            if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
                PermissionHelper.INSTANCE.requestPermission(this, requestPhotosPermissionParam);
            } else {
                requestPhotosPermissionForCn();
            }
        }
    }

    /**
     * Returns true unless some accept type starts with image or video; null params, null or empty
     * type arrays and an empty first type all give true. Example: {"application/pdf","video/mp4"}
     * gives false at the second entry.
     */
    private boolean isNotSupportSystemPictureSelector(){
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            return (boolean) runtimeDirector.invocationDispatch(22, this, EmptyArgs.EMPTY);
        }
        WebChromeClient.FileChooserParams params = chromeClient.getFileChooserParams();
        boolean isNotSupportImageOrVideo = true;
        if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length >= 1) {
            if (!params.getAcceptTypes()[0].equals("")) {
                String[] acceptTypes = params.getAcceptTypes();
                for (String type : acceptTypes) {
                    if (type.startsWith("image") || type.startsWith("video")){
                        isNotSupportImageOrVideo = false;
                        break;
                    }
                }
            }
        }
        return isNotSupportImageOrVideo;
    }

    /**
     * Launches the camera app with an output location prepared by chromeClient, and records that
     * location on the client through setCameraPhotoUri before starting the camera.
     */
    private void toCameraApp() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go

            LogUtils.d("Found an activity for taking photo. Try to get image.");

            File photoFile = null;
            Uri photoUri = null;
            // On API 29 exactly, the client supplies a content URI directly; every other level
            // gets a File, which is turned into a URI below.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                photoUri = chromeClient.createImageUri();
            } else {
                try {
                    photoFile = chromeClient.createImageFile();
                    LogUtils.d("photoFile: " + photoFile.getAbsolutePath());
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    LogUtils.e("Error while creating image file. Exception: ", ex);
                }
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this, getPackageName() + ".miHoYo.sdk.webview.fileprovider",
                            photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }

            }
            // A null URI means neither path produced an output location, so the chooser is
            // cancelled instead of launching the camera.
            if (photoUri != null) {
                chromeClient.setCameraPhotoUri(photoUri);
                // Grants the camera app read access to the content URI along with the output
                // extra.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, CAMERA_ACTIVITY_REQUEST_CODE);
            } else {
                cancelFileChosen();
            }
        } else {
            // With no camera activity the user sees a toast, a failure event is reported with an
            // empty map, and the activity finishes; onDestroy then sends the empty result.
            LogUtils.w("couldn't find camera!");
            ToastUtils.show(MultiLangManager.INSTANCE.getString("combo_device_not_support_open_camera"));
            Map<String, Object> paramsMap = new HashMap<>();
            WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_show_file_choose_open_camera_failed",
                    WebviewType.WEBVIEW_TYPE_ACTIVITY.getWebviewType(), paramsMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            finish();
        }
    }

    private String[] filterMimeType(String[] acceptTypes) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            return (String[]) runtimeDirector.invocationDispatch(23, this, new Object[]{acceptTypes});
        }
        ArrayList<String> result = new ArrayList<>();
        WebChromeClient.FileChooserParams params = chromeClient.getFileChooserParams();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (!type.startsWith("audio")) {
                    result.add(type);
                }
            }
        }
        return result.isEmpty() ? acceptTypes : result.toArray(new String[0]);
    }

    private void compatiblePhotoPicker(@NonNull Intent intent, String[] types) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, new Object[]{intent, types});
            return;
        }
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                if (types.length == 1) {
                    if (TextUtils.equals(types[0], "image/*") || TextUtils.equals(types[0], "video/*")) {
                        intent.setTypeAndNormalize(types[0]);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.d("CompatiblePhotoPicker Error.");
        }
    }

    /**
     * Opens the ACTION_OPEN_DOCUMENT picker with multiple selection. Any exception, such as no
     * activity to handle it, is shown to the user and reported with its message and stack trace,
     * and then the activity finishes.
     */
    private void toDocument() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        try {
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            i.addCategory(Intent.CATEGORY_OPENABLE);
            // The wide base type lets EXTRA_MIME_TYPES narrow the choice; unlike the photo picker
            // path, audio types are kept.
            i.setType("*/*");
            WebChromeClient.FileChooserParams params = chromeClient.getFileChooserParams();
            if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length >= 1) {
                if (!params.getAcceptTypes()[0].equals("")) {
                    i.putExtra(Intent.EXTRA_MIME_TYPES, params.getAcceptTypes());
                }
            }
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(i, DOCUMENT_ACTIVITY_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.w("couldn't find album!");
            ToastUtils.show(MultiLangManager.INSTANCE.getString("combo_device_not_support_open_album"));
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("exception", e.getMessage());
            paramsMap.put("exception_stack", Arrays.toString(e.getStackTrace()));
            WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_show_file_choose_open_album_failed",
                    WebviewType.WEBVIEW_TYPE_ACTIVITY.getWebviewType(), paramsMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            finish();
        }
    }

    /**
     * PermissionHelper sees every result first. Only the camera and document request codes then
     * deliver a value and finish, so other request codes leave the activity open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{requestCode, resultCode, intent});
            return;
        }
        LogUtils.d("File Chooser activity result: " + resultCode);
        PermissionHelper.INSTANCE.handleActivityResult(this, requestCode, resultCode, intent);
        if (requestCode == CAMERA_ACTIVITY_REQUEST_CODE || requestCode == DOCUMENT_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                LogUtils.d("File chooser got a file. : " + intent);

                // isVideo repeats the test onDocumentSelected used to pick the system picker
                // rather than inspecting the content: on API 33+ with an image or video accept
                // type it is true for camera and document results alike.
                boolean isVideo = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isNotSupportSystemPictureSelector()) {
                    isVideo = true;
                }
                chromeClient.receivedFileValue(intent, true, isVideo);

            } else {
                // Cancelled or failed pickers produce an empty, unsuccessful report before the
                // activity finishes.
                LogUtils.d("File chooser failed to get a file. Result code: " + resultCode);
                chromeClient.receivedFileValue(null, false, false);
            }
            finish();
        }

    }

    /**
     * True only when at least one accept type starts with video and none starts with image,
     * because the first image type returns false at once. Null params or an empty first type give
     * false.
     */
    private boolean directToDocumentDueToVideo(){
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            return (boolean) runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
        WebChromeClient.FileChooserParams params = chromeClient.getFileChooserParams();
        boolean isVideo = false;
        if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length >= 1) {
            if (!params.getAcceptTypes()[0].equals("")) {
                String[] acceptTypes = params.getAcceptTypes();
                for (String type : acceptTypes) {
                    if (type.startsWith("image")){
                        return false;
                    } else if (type.startsWith("video")){
                        isVideo = true;
                    }
                }
            }
        }
        return isVideo;
    }

    /**
     * Chooses the storage permission list by config; the list drives both hasPermission and the
     * photos request.
     */
    private List<String> compatWriteExternalStorage() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            return (List<String>) runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY);
        }
        if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
            return compatWriteExternalStorageOS();
        } else {
            return compatWriteExternalStorageCN();
        }
    }

    private List<String> compatWriteExternalStorageCN() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            return (List<String>) runtimeDirector.invocationDispatch(20, this, EmptyArgs.EMPTY);
        }
        List<String> permissions = new ArrayList<>();
        // Both the device and the app's target must be at API 33 or higher for the granular media
        // permissions; otherwise only WRITE_EXTERNAL_STORAGE is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU){
            WebChromeClient.FileChooserParams params = chromeClient.getFileChooserParams();
            if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length >= 1) {
                if (!params.getAcceptTypes()[0].equals("")) {
                    for (String type : params.getAcceptTypes()){
                        if (type.startsWith("image")){
                            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                        }else if (type.startsWith("video")){
                            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                        }else if (type.startsWith("audio")){
                            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                        }
                    }
                }
            }
            // Fallback when no type mapped to a media permission, so this branch never returns an
            // empty list.
            if (permissions.isEmpty()) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        }else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }
    /**
     * Same gate as the CN variant, but only audio types add READ_MEDIA_AUDIO and there is no
     * fallback. On API 33+ the list is therefore empty unless an audio type is present.
     */
    private List<String> compatWriteExternalStorageOS() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            return (List<String>) runtimeDirector.invocationDispatch(21, this, EmptyArgs.EMPTY);
        }
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU){
            WebChromeClient.FileChooserParams params = chromeClient.getFileChooserParams();
            if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length >= 1) {
                if (!params.getAcceptTypes()[0].equals("")) {
                    for (String type : params.getAcceptTypes()){
                        if (type.startsWith("audio")){
                            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                        }
                    }
                }
            }
        }else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    /**
     * CN photos flow: builds the dialog texts from the CN compat list, using single-permission
     * wording for one entry and combined wording otherwise, then asks PermissionV2Utils for all of
     * them.
     */
    private void requestPhotosPermissionForCn(){
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            runtimeDirector.invocationDispatch(25, this, EmptyArgs.EMPTY);
            return;
        }
        String cancel = Tools.getString("permission_go_setting_cancel");
        String confirm = Tools.getString("permission_go_setting_confirm");
        String title;
        String des;
        List<String> permissions = compatWriteExternalStorageCN();
        if (permissions.size() == 1) {
            title = PermissionV2Utils.INSTANCE.buildSingleRequestDescription(permissions.get(0));
            des = PermissionV2Utils.INSTANCE.buildSingleRejectDescription(permissions.get(0));
        } else {
            title = PermissionV2Utils.INSTANCE.buildRequestDescription(permissions.toArray(new String[0]));
            des = PermissionV2Utils.INSTANCE.buildRejectDescription(permissions.toArray(new String[0]));
        }
        PermissionV2ShowInfo permissionV2ShowInfo = new PermissionV2ShowInfo(false,
                Tools.getString(title),
                "",
                Tools.getString(des),
                cancel,
                confirm,
                null);

        if (PermissionV2Utils.INSTANCE.requestAllIfNotGranted(this, permissionV2ShowInfo, permissions.toArray(new String[0]), new PermissionCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onPermissionGranted() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                    return;
                }
                toDocument();
            }

            @Override
            public void onPermissionRejectRequest() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }

            @Override
            public void onPermissionDenied() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }

            @Override
            public void onFailure() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }
        })) {
            toDocument();
        }
    }

    /**
     * CN camera flow: the same dialog setup as the photos flow, but for the single CAMERA
     * permission.
     */
    private void requestCameraPermissionForCn(){
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
            runtimeDirector.invocationDispatch(24, this, EmptyArgs.EMPTY);
            return;
        }
        String cancel = Tools.getString("permission_go_setting_cancel");
        String confirm = Tools.getString("permission_go_setting_confirm");

        String title = PermissionV2Utils.INSTANCE.buildSingleRequestDescription(Manifest.permission.CAMERA);
        String des = PermissionV2Utils.INSTANCE.buildSingleRejectDescription(Manifest.permission.CAMERA);
        PermissionV2ShowInfo permissionV2ShowInfo = new PermissionV2ShowInfo(false,
                Tools.getString(title),
                "",
                Tools.getString(des),
                cancel,
                confirm,
                null);

        // When requestIfNotGranted returns true the camera opens at once; a later grant through
        // the callback also opens it, and rejection, denial or failure cancels.
        if (PermissionV2Utils.INSTANCE.requestIfNotGranted(this, Manifest.permission.CAMERA, permissionV2ShowInfo, new PermissionCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onPermissionGranted() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                    return;
                }
                toCameraApp();
            }

            @Override
            public void onPermissionRejectRequest() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }

            @Override
            public void onPermissionDenied() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }

            @Override
            public void onFailure() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
                    return;
                }
                cancelFileChosen();
            }
        })) {
            toCameraApp();
        }
    }
}
