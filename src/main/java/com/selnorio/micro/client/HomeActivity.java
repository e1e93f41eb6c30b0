/*
 * Hosts a full-screen web page and connects it to Android permissions, login cookies, file upload
 * and the activity lifecycle. onCreate starts a storage and phone-state permission check. Once it
 * is granted, initApp records the kernel type, inflates and configures the web view with its
 * clients and the JsBridge, and loadHomePage makes sure a login cookie exists before loading the
 * entry URL. A page's file chooser goes through a camera permission check to openCameraChooser,
 * and onActivityResult returns the picked or captured image through whichever upload callback is
 * pending. The loadSuccess flag in ClientConfig is reset by loadHomePage and set by the web
 * clients, so each load reports either one success or its errors.
 */
package com.selnorio.micro.client;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.EventLog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.iqiyi.falcon.utils.RuntimeManager;
import com.iqiyi.falcon.webkit.CookieManager;
import com.iqiyi.falcon.webkit.CookieSyncManager;
import com.iqiyi.falcon.webkit.SslErrorHandler;
import com.iqiyi.falcon.webkit.ValueCallback;
import com.iqiyi.falcon.webkit.WebChromeClient;
import com.iqiyi.falcon.webkit.WebResourceError;
import com.iqiyi.falcon.webkit.WebResourceRequest;
import com.iqiyi.falcon.webkit.WebResourceResponse;
import com.iqiyi.falcon.webkit.WebSettings;
import com.iqiyi.falcon.webkit.WebView;
import com.iqiyi.falcon.webkit.WebViewClient;
import com.iqiyi.falcon_download.FalconDownloadManager;
import com.iqiyi.falcon_download.MobileDownloadInterceptor;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;
import com.selnorio.micro.client.bridge.JsBridge;
import com.selnorio.micro.client.config.ClientConfig;
import com.selnorio.micro.client.config.DeviceIds;
import com.selnorio.micro.client.config.StatsReporter;
import com.selnorio.micro.client.iqibai.wwjbox.R;
import com.selnorio.micro.client.login.PassportManager;
import com.selnorio.micro.client.net.NetworkMonitor;
import com.selnorio.micro.client.utils.Logger;
import com.selnorio.micro.client.utils.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    public static final String TAG = "HomeActivity";

    /**
     * Sentinel token value that marks a failed authorization in onNewIntent, as opposed to an
     * empty token, which marks a cancel.
     */
    public static final String TOKEN_FAILED = "TOKEN_FAILED";

    /**
     * Key passed to DataEncryptor.decrypt for the returned token; onNewIntent ignores incoming
     * intents unless this is positive.
     */
    public long encryptKey;

    private WebView webView;
    private JsBridge jsExecutor;

    /**
     * Single-Uri upload callback from openFileChooser; it is used only when filePathCallback is
     * null and is cleared once answered.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Array upload callback from onShowFileChooser; it takes priority in onActivityResult and is
     * always answered and cleared in handleFileChooserResult.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Permission request codes for onRequestPermissionsResult; they are a separate space from
     * activity result codes, so REQUEST_STORAGE sharing the value 1 with FILECHOOSER_RESULTCODE
     * does not clash.
     */
    static final int REQUEST_STORAGE = 1;
    static final int REQUEST_CAMERA = 2;

    /**
     * Target file for a camera capture, set by openCameraChooser. A length above 0 is the only
     * sign the result handlers use to tell that the camera wrote a photo; a file that does not
     * exist has length 0.
     */
    private File cameraImageFile;

    private static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.error(TAG, "onNewIntent");
        // Three outcomes follow. A missing or empty token is a cancel, TOKEN_FAILED is a failure,
        // and anything else is decrypted and used to log in; only a successful login writes the
        // cookie and reloads the entry URL.
        if (encryptKey > 0) {
            InterflowObj interflowObj = (InterflowObj) getParcelableExtraSafe(intent, "EXTRA_INTERFLOW_OBJ");
            if (interflowObj == null || TextUtils.isEmpty(interflowObj.interflowToken)) {
                Logger.error(TAG, "平台授权登录取消");
            } else if (TOKEN_FAILED.equals(interflowObj.interflowToken)){
                Logger.error(TAG, "平台授权登录失败");
            } else {
                String token = DataEncryptor.decrypt(interflowObj.interflowToken, encryptKey);
                Logger.error(TAG, "平台授权登录成功 token is " + token);

                // On success the page is reloaded with the same from and deviceid parameters that
                // loadHomePage adds, so the new cookie takes effect on a fresh entry load; failure
                // leaves the current page as it is.
                PassportManager.getInstance().iqiyiAuthLogin(this, token, new PassportManager.LoginListener() {
                    @Override
                    public void onSuccess2(String cookie) {
                        setLoginCookie(HomeActivity.this, ClientConfig.getInstance().getEntryUrl(), cookie);
                        webView.loadUrl(Utils.appendKeyValueParam(Utils.appendFromParam(ClientConfig.getInstance().getEntryUrl(), "H5_micro_client"), "deviceid", DeviceIds.getStoredDeviceId(HomeActivity.this)));
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
            }
        }
    }

    /**
     * Any exception raised while unparceling the extra is logged and turned into null, so
     * onNewIntent treats a broken extra as a cancelled login rather than crashing.
     */
    private Parcelable getParcelableExtraSafe(Intent intent, String name) {
        Parcelable val = null;
        try {
            val = intent.getParcelableExtra(name);
        } catch (Exception e) {
            Logger.error(TAG, "getParcelableExtra error : " + e.getMessage());
        }
        return val;
    }

    /**
     * Both permissions must already be granted for initApp to run straight away; if either is
     * missing, both are requested and the flow continues in onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
            int permission = ActivityCompat
                    .checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            int permission_read_phone_state = ActivityCompat
                    .checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
            if (permission != PackageManager.PERMISSION_GRANTED || permission_read_phone_state != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_PHONE_STATE"},
                        REQUEST_STORAGE);
            } else {
                initApp();
            }
    }

    /**
     * Gatekeeper for the file chooser: openCameraChooser runs directly when the camera is allowed,
     * otherwise after the permission result arrives.
     */
    private void requestCameraPermission() {

        int permission_camera = ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA");
        if (permission_camera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, REQUEST_CAMERA);
        } else {
            openCameraChooser();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE: // 读写文件
                // Only grantResults[0], the storage entry, is checked, so initApp runs even if
                // phone state was denied; an empty array from an interrupted request counts as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initApp();
                } else {
                    // Confirming repeats the permission check, which loops until it is granted;
                    // cancelling finishes the activity and ends the process.
                    new AlertDialog.Builder(this).setMessage("继续运行需您授权，是否继续？")
                            .setTitle("提示")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkStoragePermission();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    System.exit(0);
                                }
                            })
                            .create()
                            .show();
                }
            break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraChooser();
                } else {
                    // Same retry-or-exit dialog as for storage, but retrying goes back through
                    // requestCameraPermission, so a granted camera leads on to openCameraChooser.
                    new AlertDialog.Builder(this).setMessage("继续运行需您授权，是否继续？")
                            .setTitle("提示")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestCameraPermission();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    System.exit(0);
                                }
                            })
                            .create()
                            .show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Config value 2 means portrait and 1 means landscape; any other value also forces portrait.
     * The orientation is requested only when it differs from the current request.
     */
    private void applyOrientation() {
        int orientation = ClientConfig.getInstance().getOrientation();
        Logger.debug(TAG, "orientation is " + orientation);
        if (orientation == 2) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation == 1) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Unlike applyOrientation, values other than 1 or 2 leave the orientation unchanged.
     */
    public void setOrientationFromJs(int screenOrientation) {
        Logger.debug(TAG, "from js orientation is " + screenOrientation);
        if (screenOrientation == 2) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (screenOrientation == 1) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void configureWebView(WebView mWebView) {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Error callbacks set loadSuccess to true after a failure is reported, so the
                // later progress-100 event in onProgressChanged does not also report a success for
                // the same load.
                Logger.error(TAG, "onReceivedError message : " + error.getErrorCode());
                ClientConfig.getInstance().setLoadSuccess(true);
                // The description may be empty, and an empty string is reported in that case.
                StatsReporter.getInstance().reportLoadUrlFail(HomeActivity.this, error.getErrorCode(), TextUtils.isEmpty(error.getDescription()) ? "" : error.getDescription().toString());
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger.error(TAG, "onReceivedHttpError message : " + errorResponse.getReasonPhrase());
                ClientConfig.getInstance().setLoadSuccess(true);
                StatsReporter.getInstance().reportLoadUrlFail(HomeActivity.this, errorResponse.getStatusCode(), TextUtils.isEmpty(errorResponse.getReasonPhrase()) ? "" : errorResponse.getReasonPhrase());
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.error(TAG, "onReceivedSslError message : " + error.toString());
                ClientConfig.getInstance().setLoadSuccess(true);
                StatsReporter.getInstance().reportLoadUrlFail(HomeActivity.this, error.getPrimaryError(), "ReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(TAG, "onPageFinished  " + view.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true;
                if (!TextUtils.isEmpty(url) && url.startsWith("weixin://wap/pay?")) {
                    if (Utils.isWeixinInstalled(HomeActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Utils.showNeedWxDialog(HomeActivity.this);
                    }
                } else {
                    // Any other non-http scheme is opened by an external activity and consumed. If
                    // starting it throws, for example because no app handles the scheme, the URL
                    // falls through to the default handling unchanged.
                    if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return ret;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!TextUtils.isEmpty(url) && !Utils.hasQueryString("from")) {
                        url = Utils.appendFromParam(url, "H5_micro_client");
                    }
                    Logger.debug(TAG, "url = " + url);
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 counts as a successful load only while loadSuccess is still false,
                // so at most one success is reported per loadHomePage call, and none after an
                // error callback.
                if (newProgress == 100) {
                    Logger.debug(TAG, "onProgressChanged  " + view.getUrl());
                    if (!ClientConfig.getInstance().isLoadSuccess()) {
                        StatsReporter.getInstance().reportLoadUrlSuccess(HomeActivity.this);
                        ClientConfig.getInstance().setLoadSuccess(true);
                    }
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                Logger.debug(TAG, "onCloseWindow");
                super.onCloseWindow(window);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Logger.debug(TAG, "onShowFileChooser");
                // Returning true means the web view waits for filePathCallback to be answered,
                // which happens in handleFileChooserResult after the camera permission and chooser
                // flow.
                HomeActivity.this.filePathCallback = filePathCallback;
                requestCameraPermission();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                Logger.debug(TAG, "onShowFileChooser");
                // Legacy single-file path: it stores the callback and starts the same camera
                // permission and chooser flow as onShowFileChooser.
                uploadCallback = uploadFile;
                requestCameraPermission();
            }
        });

        WebSettings webSetting = mWebView.getSettings();

        webSetting.setJavaScriptEnabled(true);
        // The bridge gets this activity and web view and is exposed to page scripts under
        // JsBridge.JAVA_BRIDGE; dispatchKeyEvent also routes the back key to it.
        jsExecutor = new JsBridge(this, mWebView);
        mWebView.addJavascriptInterface(jsExecutor, JsBridge.JAVA_BRIDGE);

        // Cache, geolocation and database storage go to directories private to the app.
        webSetting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setAppCacheEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }

        // Each call appends to the current user agent, so both suffixes build up in order after
        // the default string.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " AppVersion/10000006");

        webSetting.setUserAgentString(webSetting.getUserAgentString() + " portal/h5_client");
        Logger.debug(TAG, webSetting.getUserAgentString());
    }

    private void loadHomePage() {
        StatsReporter.getInstance().reportLoadUrlStart(HomeActivity.this);
        // Clears the per-load flag before the page starts, so the web clients can report either
        // one success or the errors for this load.
        ClientConfig.getInstance().setLoadSuccess(false);
        // This uses the webView field, so initApp must assign webView before calling loadHomePage.
        enableThirdPartyCookies();
        final String urlWithFrom = Utils.appendFromParam(ClientConfig.getInstance().getEntryUrl(), "H5_micro_client");
        try {
            // The event log write is wrapped in try, so a failure there does not stop the page
            // from loading.
            EventLog.writeEvent(EventLog.getTagCode("falconGameTag_h5client"), "falconGameTag_h5client," + ClientConfig.getInstance().getGameId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        CookieManager cookieManager = CookieManager.getInstance();
        String oldCookie = cookieManager.getCookie(ClientConfig.getInstance().getEntryUrl());
        // A cookie for the entry URL that contains P00001 counts as an existing login, and the
        // page loads at once. Otherwise a sign-in is registered first, and the page loads whether
        // that succeeds or fails, only without a cookie on failure.
        if (!TextUtils.isEmpty(oldCookie) && oldCookie.contains("P00001")) {
            webView.loadUrl(Utils.appendKeyValueParam(urlWithFrom, "deviceid", DeviceIds.getStoredDeviceId(this)));
        } else {
            PassportManager.getInstance().registerGameSign(HomeActivity.this, new PassportManager.LoginListener() {
                @Override
                public void onSuccess2(String cookie) {
                    Logger.debug(TAG, "RegisterSign cookie is " + cookie);
                    setLoginCookie(HomeActivity.this, ClientConfig.getInstance().getEntryUrl(), cookie);
                    webView.loadUrl(Utils.appendKeyValueParam(urlWithFrom, "deviceid", DeviceIds.getStoredDeviceId(HomeActivity.this)));
                }

                @Override
                public void onFailure(String msg) {
                    Logger.error(TAG, "RegisterSign fail");
                    webView.loadUrl(Utils.appendKeyValueParam(urlWithFrom, "deviceid", DeviceIds.getStoredDeviceId(HomeActivity.this)));
                }
            });
        }
    }

    private void enableThirdPartyCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are set per web view and only from Lollipop on; older versions
            // get just the global accept flag.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    private void setLoginCookie(Context context, String url, String cookie) {
        Logger.debug(TAG, "set cookie " + "url = " + url + "\n cookie = " + cookie);
        // An empty cookie writes nothing, and callers still load the page afterwards.
        if (!TextUtils.isEmpty(cookie)) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // A cookie string carries one name/value pair and everything after it is attributes,
            // so SDKENTERTYPE is set as its own cookie by the second call.
            cookieManager.setCookie(url, "P00001=" + cookie + "; SDKENTERTYPE=normal_login; Domain=.portal.example; path=/");
            cookieManager.setCookie(url, "SDKENTERTYPE=normal_login; Domain=.portal.example; path=/");

            CookieSyncManager.getInstance().sync();
        }
    }

    void initApp() {
        StatsReporter.getInstance().reportAppStart(HomeActivity.this);

        resetAccessibilityState(this);

        RuntimeManager runtimeManager = RuntimeManager.getInstanceFromApp(null);
        int falconVersion = runtimeManager.getInstalledVersionCode();

        // An installed version code of 0 means the runtime is absent, and the stats kernel type
        // falls back to the web view type.
        if (falconVersion == 0) {
            // 没安装
            ClientConfig.getInstance().setKernelType(StatsReporter.kernel_type_webview);
            Logger.debug(TAG, "falcon is not inntall");
        } else {
            ClientConfig.getInstance().setKernelType(StatsReporter.kernel_type_falcon);
            Logger.debug(TAG, "falcon is  inntall");
        }

        FalconDownloadManager.getInstance(this).setMobileDownloadInterceptor(new MobileDownloadInterceptor() {
            @Override
            public boolean onMobileNetworkDownload(int networkType, String downloadUrl, final long fileLength,
                             final MobileDownloadInterceptor.DownloadDelegate downloadDelegate) {
                // The size is truncated to one decimal place in megabytes. For example, 5767168
                // bytes gives 5767168/1024 = 5632, then 5632*10/1024 = 55 in integer math, then
                // 55/10 = 5.5.
                String sizeMb = ((float) (fileLength / 1024 * 10 / 1024)) / 10 + "";
                new AlertDialog.Builder(HomeActivity.this).
                        setTitle("移动网络下载提醒").
                        setMessage("当前处于非wifi环境，是否下载falcon(" + sizeMb + "Mb)\n" + downloadUrl).
                        setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download continues only from the positive button; the
                                // negative button just closes the dialog.
                                downloadDelegate.continueDownload();
                            }
                        }).
                        setNegativeButton("暂不下载", null).
                        show();
                return true;
            }
        });

        // The order matters here: orientation is set before the layout is inflated, the web view
        // must exist before configureWebView, and the clients and bridge must be in place before
        // loadHomePage starts the first load.
        applyOrientation();
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);
        configureWebView(webView);
        loadHomePage();
    }

    private void openCameraChooser() {
        File imageStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , "PORTALPICS");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // File name: IMG_ plus the current time in milliseconds, in the public Pictures/PORTALPICS
        // folder. It is kept in cameraImageFile so the result handlers can check whether the
        // camera wrote to it.
        cameraImageFile = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");

        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit capture intent for each camera app found, each told to write into
        // cameraImageFile through EXTRA_OUTPUT.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
            cameraIntents.add(i);
        }

        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // The chooser wraps an image picker and lists the camera intents as extra choices; the
        // outcome comes back to onActivityResult under FILECHOOSER_RESULTCODE.
        final Intent chooserIntent = Intent.createChooser(i, "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        Logger.debug(TAG, "FILECHOOSER_RESULTCODE");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + "data = " + data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if ((null != uploadCallback) || (null != filePathCallback)) {
                Uri result = null;
                // A URI is taken from the result only when the chooser returned RESULT_OK with
                // data; otherwise the camera file is the fallback.
                if (null != data && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                // The array callback is served first; the single-Uri callback is used only when no
                // array callback is pending.
                if (null != filePathCallback) {
                    handleFileChooserResult(requestCode, resultCode, data);
                } else if (null != uploadCallback) {
                    if (result == null) {
                        // With no picked URI, a non-empty camera file is returned; otherwise null
                        // is returned, so the page's pending chooser is always answered before the
                        // callback is cleared.
                        if (cameraImageFile.length() > 0) {
                            uploadCallback.onReceiveValue(Uri.fromFile(cameraImageFile));
                        } else {
                            uploadCallback.onReceiveValue(null);
                        }
                        uploadCallback = null;
                    } else {
                        // Regular file-selection operation
                        uploadCallback.onReceiveValue(result);
                        uploadCallback = null;
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Guards against calls for other request codes or with no pending array callback, either
        // of which would leave nothing to answer.
        if (requestCode != FILECHOOSER_RESULTCODE || filePathCallback == null) {
            return;
        }

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
            // An OK result with no data is taken as a camera capture that wrote straight into
            // cameraImageFile.
            if (data == null) {
                // If there is not data, then we may have taken a photo
                if (cameraImageFile.length() > 0) {
                    results = new Uri[]{Uri.fromFile(cameraImageFile)};
                }
            }
            else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // Multi-select results arrive as ClipData, with one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data string replaces any ClipData list. For example, three clip items
                // plus a data string yield just the one parsed URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        if (results != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            if (cameraImageFile.length() > 0) {
                results = new Uri[]{Uri.fromFile(cameraImageFile)};
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    private void resetAccessibilityState(Context context) {
        try {
            // On API 17, switch an enabled accessibility manager off through its hidden setState
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && context != null) {
                AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Every Exception and Error is swallowed, so a missing or blocked hidden method
                // never stops initApp from continuing.
                if (am.isEnabled()) {
                    Method setStateMethod = am.getClass().getDeclaredMethod("setState", int.class);
                    setStateMethod.setAccessible(true);
                    setStateMethod.invoke(am, 0);
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        final String LOADURL = "http://togame.portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2";

        super.onCreate(savedInstanceState);

        if (TextUtils.isEmpty(LOADURL)) {
            Logger.error(TAG, "LOADURL is null!!!!");
            return;
        }

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Adds the full-screen flag to the existing window attributes without clearing other
        // flags.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        // A reconnect reloads the page on the web view's thread. Before initApp has created the
        // web view, or after onDestroy clears it, the reconnect is ignored; onDestroy unregisters
        // this listener.
        NetworkMonitor.register(this, new NetworkMonitor.NetworkListener() {
            @Override
            public void onReconnected() {
                Logger.debug(TAG, "webview reload!!!");
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.reload();
                        }
                    });
                }
            }
        });

        // This is the only entry into initApp from onCreate, either directly or after the
        // permission dialog flow.
        checkStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view is null until initApp runs, which is why the lifecycle forwarding checks
        // for it.
        if (webView != null) {
            webView.onResume();
        }
    }

    private void syncCookies() {
        Logger.debug(TAG, "syncCookie");
        // Before Lollipop, cookies are written out through CookieSyncManager; later versions use
        // CookieManager.flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Cookies are written to storage before pausing, so a login cookie set during this
            // session outlasts the process.
            syncCookies();
            webView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        Logger.debug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        NetworkMonitor.unregister(this);
        // Detaching from the parent before destroy keeps the destroyed web view out of the view
        // tree; nulling the field makes the network listener and lifecycle methods skip it.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            //这里需要调用以保证回收之前停止部分网页功能
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handle BACK key
        final String LOADURL = "http://togame.portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2";

        // A back key press goes to the bridge's finish whenever the bridge exists, and the event
        // is consumed so the default back action never runs; key-up events and other keys go to
        // super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.jsExecutor != null) {
            if (this.webView != null) {
                Logger.debug("webview", "dispatchKeyEvent = " + this.webView.canGoBack());
            }

            Logger.debug(TAG, "mWebView.getUrl() = " + this.webView.getUrl() + ";\n LOADURL = " + LOADURL);

            this.jsExecutor.finish();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
}
