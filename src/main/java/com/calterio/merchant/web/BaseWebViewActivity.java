/*
 * Shows a web page in an activity. It loads the URL passed in the launching Intent and reacts to
 * callbacks from its web view to drive a top bar, a progress bar, an error page and a share
 * button. Page scripts reconfigure the navigation bar through a top-bar listener. Several of those
 * paths both change the web view's top margin and inject JavaScript that sets the body's top
 * padding, so content stays clear of the bar. File-upload requests from the page show a two-item
 * bottom sheet (camera or gallery) and store the pending callback in a field; onActivityResult or
 * the sheet's dismiss listener then answers that callback with the chosen file or null. Subclasses
 * supply the top-bar setup and the share and click reporting, and may override the layout, the web
 * view setup and landscape support.
 */
package com.calterio.merchant.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.log.Logger;
import com.calterio.merchant.R;
import com.calterio.merchant.base.BaseMerchantActivity;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewNavBarStyleModel;
import com.calterio.merchant.share.ShareModelItem;
import com.calterio.merchant.utils.ColorUtils;
import com.calterio.ui.sdk.bottomsheet.MfwBottomSheetListDialog;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.calterio.ui.sdk.utils.CameraPermissionUtils;
import com.calterio.ui.sdk.utils.ImageUtils;
import com.calterio.ui.sdk.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the web view's listener, so load, progress, error, URL-override, back-state and
 * download callbacks all arrive here. Subclasses must implement onShareEvent, onClickEvent and
 * updateTopBar.
 */
public abstract class BaseWebViewActivity extends BaseMerchantActivity implements MfwWebView.WebViewListener {
    public static final String TAG = BaseWebViewActivity.class.getSimpleName();
    /**
     * Created only when StatusBarUtils.isAndroidM() is true, so it stays null on other devices.
     */
    protected AndroidBug5497Workaround androidBug5497Workaround;

    /**
     * Intent extra keys that onCreate reads to get the initial title and URL.
     */
    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_URL = "url";
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick from a camera capture.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 34;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 414;
    /**
     * Set to true by onReceivedError and set back to false by resetErrorPage when the error page
     * is tapped.
     */
    private boolean isError = false;
    // 标题
    protected String mTitle;
    /**
     * URL from the launching Intent; when it is null or empty, onCreate loads no page.
     */
    protected String mUrl;

    /**
     * curUrl holds the last URL seen by onOverrideUrlLoading; curTitle starts as mTitle, follows
     * page titles, and is used in the share text.
     */
    protected String curUrl;
    protected String curTitle;

    /**
     * Assigned in initView; most callbacks below use it without a null check, so they rely on
     * onCreate having run.
     */
    protected MfwWebView topicHtmlView;
    private LinearLayout toolbarLayout;
    private RelativeLayout webErrorPage;
    protected AppBarLayout appbarLayout;
    /**
     * Looked up from the same id as appbarLayout; setAppbarDragCallback uses this reference to
     * reach the app bar's behavior.
     */
    private AppBarLayout appbar;
    private MoreMenuTopBar topBar;
    private View fakeStatusBar;
    private ProgressBar webViewProgressBar;

    // Android5.0以下选择文件
    private ValueCallback<Uri> mUploadMessage;
    // Android5.0+选择文件
    public ValueCallback<Uri[]> mUploadMessages;

    /**
     * Path the camera is asked to write to; set in onTakePhotoClick and read when a
     * PHOTO_REQUEST_TAKEPHOTO result returns.
     */
    private String tempPath;
    /**
     * Rebuilt by initFileChooserDialog on each file-chooser request, so listeners from an earlier
     * request are not carried over.
     */
    private MfwBottomSheetListDialog fileChooserDialog;
    private MfwWebView.OnCompatibleScrollChangeListener webScrollChangeListener;
    /**
     * Created at the end of onCreate, started in onStart and stopped in onStop.
     */
    private DisplayRotationObserver mRotationObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(getLayoutId());
        if (StatusBarUtils.isAndroidM()) {
            androidBug5497Workaround = new AndroidBug5497Workaround(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(BUNDLE_KEY_TITLE);
            mUrl = intent.getStringExtra(BUNDLE_KEY_URL);
        }
        curTitle = mTitle;

        if (LoginCommon.DEBUG) Logger.log(TAG, "onCreate this = " + this + "; url = " + mUrl);

        // initView must run before loadUrl, which uses topicHtmlView.
        initView();
        if (!TextUtils.isEmpty(mUrl)) {
            loadUrl();
        }
        // Acts only while a video is fullscreen and supportLandScape() returns true. It maps the
        // device rotation in degrees: 0 gives portrait, 90 gives reverse landscape and 270 gives
        // landscape. 180 and any other value leave the orientation unchanged.
        mRotationObserver = new DisplayRotationObserver(this) {
            @Override
            protected void onRotationChange(int currentOrientation) {
                if (topicHtmlView.isVideoFullScreen() && supportLandScape()) {
                    if (currentOrientation == 0) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (currentOrientation == 90) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (currentOrientation == 270) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        };
    }

    /**
     * Subclasses return false to stop fullscreen video from following device rotation.
     */
    protected boolean supportLandScape() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stop() in onStop, so rotation is only watched while the activity is visible.
        mRotationObserver.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (topicHtmlView != null) {
            topicHtmlView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRotationObserver.stop();
    }

    /**
     * Called just before a reload when the user taps the error page.
     */
    private void resetErrorPage() {
        webErrorPage.setVisibility(View.GONE);
        isError = false;
    }

    /**
     * Builds share data from the web view's current URL and curTitle. For example, app name "X",
     * title "T" and URL "u" give the title "[X]T" and the text "＃X#Tu"; the first sign is a
     * full-width ＃ and the second is an ASCII #.
     */
    protected ShareModelItem getShareModel() {
        ShareModelItem shareModel = new ShareModelItem();
        String url = topicHtmlView.getUrl();
        shareModel.setTitle("[" + LoginCommon.getAppName() + "]" + curTitle);
        shareModel.setText("＃" + LoginCommon.getAppName() + "#" + curTitle + url);
        shareModel.setWxUrl(url);
        return shareModel;
    }

    /**
     * Forwards the result reported by the share script (platform, URL, error code) to the subclass
     * hook.
     */
    private void doShareEvent(int error, int platform, String url) {
        onShareEvent(error, platform, url);
    }

    protected abstract void onShareEvent(int error, int platform, String url);

    /**
     * topBar and toolbarLayout are assigned further down in this method, so the listeners
     * registered here depend on being invoked only after initView has finished.
     */
    private void initView() {
        StatusBarUtils.setWindowStyle(this, true);
        StatusBarUtils.setLightStatusBar(this, true);
        fakeStatusBar = findViewById(R.id.article_fake_status_bar);
        StatusBarUtils.setFakeStatusBarHeight(fakeStatusBar);
        appbar = (AppBarLayout) findViewById(R.id.appbar_layout);
        topicHtmlView = findViewById(R.id.topicHtmlView);
        topicHtmlView.setNeedEvent(true);
        topicHtmlView.setListener(this);
        // Copies each page title into the top bar and into curTitle, so a later share uses the
        // latest title.
        topicHtmlView.setTitleListener(new MfwWebView.TitleListener() {
            @Override
            public void onReceivedTitle(MfwWebView view, String title) {
                topBar.setCenterText(title);
                curTitle = title;
            }
        });
        appbarLayout = findViewById(R.id.appbar_layout);

        ViewGroup videoContainer = (ViewGroup) findViewById(R.id.video_container);
        // Fullscreen video from the page is shown inside this container.
        topicHtmlView.attachVideoContainer(videoContainer);
        topicHtmlView.setTopbarListener(new MfwWebView.TopBarConfigListener() {
            @Override
            public void showMoreMenu() {
            }

            @Override
            public void showShareBtn(final boolean isShow) {
                // Posted to the web view so the top-bar change runs on the UI thread; when isShow
                // is false a null listener is set, which removes the share click handling.
                topicHtmlView.post(new Runnable() {
                    @Override
                    public void run() {
                        topBar.setShareBtnClickListener(isShow ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs the share script with the current share model; onShareEnd
                                // then reports the platform, URL and error code.
                                topicHtmlView.loadShareJs(getShareModel(), new MfwWebView.ShareListener() {
                                    @Override
                                    public void onShareEnd(int platform, String url, int errCode) {
                                        //分享结束
                                        doShareEvent(errCode, platform, url);
                                    }
                                });
                            }
                        } : null);
                    }
                });
            }

            @Override
            public void setNavigationBarHideShadowLine(boolean hide) {
                topBar.hideBottomBtnDivider(hide);
            }

            @Override
            public void setNavigationBarDisplay(boolean isDisplay, int flag) {
                if (LoginCommon.DEBUG) Logger.log(TAG, "setNavigationBarDisplay  = " + isDisplay);
                // Hiding the bar also resets the body padding and the web view's top margin to 0,
                // so the page fills the space the bar used.
                if (!isDisplay) {
                    toolbarLayout.setVisibility(View.GONE);
                    execJs("javascript:(function(){ document.body.style.paddingTop = '0px'})();");
                    setWebviewMargin(0);
                } else {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setNavigationBarAutoHide(boolean isNeedAutoHide) {
                // Does nothing when the bar is already hidden; when isNeedAutoHide is false,
                // nothing changes and the previous scroll flags stay in place.
                if (toolbarLayout.getVisibility() == View.GONE) {
                    return;
                }
                if (isNeedAutoHide) {
                    setWebviewMargin(0);
                    // The web view moves to the top and the page's body padding is set to the bar
                    // height in dp, so content starts below the overlaid bar. For example, if
                    // px2dip(getTopMargin()) is 54, the script sets paddingTop to '54px'.
                    String jsCode = String.format("javascript:(function(){ document.body.style.paddingTop = '%dpx'})();", DPIUtil.px2dip(getTopMargin()));
                    execJs(jsCode);
                }

                if (isNeedAutoHide) {
                    AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
                    // SCROLL together with ENTER_ALWAYS makes the toolbar scroll away with the
                    // content and come back on any reverse scroll.
                    lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                }
            }

            @Override
            public void setNavigationBarStyle(JSWebViewNavBarStyleModel jsModel) {

                // All background handling is skipped when no colour is given. The same colour is
                // applied to the top bar and the fake status bar.
                if (!TextUtils.isEmpty(jsModel.getBgColor())) {
                    int topbarColor = ColorUtils.INSTANCE.strToColor(jsModel.getBgColor());
                    topBar.setBackgroundColor(topbarColor);
                    fakeStatusBar.setBackgroundColor(topbarColor);
                    // Any alpha below 255 counts as transparent. For example, with an alpha of 128
                    // the margin is 0, the divider and progress bar are hidden, the web view moves
                    // to the top and the body padding becomes '0px'. An opaque colour leaves the
                    // web view margin unchanged and sets the padding to the bar height in dp.
                    boolean isTopBarTransparent = Color.alpha(topbarColor) < 255;

                    int marginTop = isTopBarTransparent ? 0 : getTopMargin();
                    topBar.hideBottomBtnDivider(isTopBarTransparent);
                    if (isTopBarTransparent) {
                        webViewProgressBar.setVisibility(View.GONE);
                        setWebviewMargin(marginTop);
                    }
                    String jsCode = String.format("javascript:(function(){ document.body.style.paddingTop = '%dpx'})();", DPIUtil.px2dip(marginTop));
                    execJs(jsCode);
                }

                if (!TextUtils.isEmpty(jsModel.getTitleColor())) {
                    topBar.setCenterTextColor(ColorUtils.INSTANCE.strToColor(jsModel.getTitleColor()));
                }

                if (!TextUtils.isEmpty(jsModel.getItemColor())) {
                    topBar.tintButtonColor(ColorUtils.INSTANCE.strToColor(jsModel.getItemColor()));
                }

                // Only the value 1 takes the first branch; any other value takes the else branch.
                if (jsModel.getHideStatusBar() == 1) {
                    topicHtmlView.setSystemUiVisibility(View.INVISIBLE);
                } else {
                    topicHtmlView.setSystemUiVisibility(View.VISIBLE);
                }
            }

        });
        topicHtmlView.setPreTrigger(preTriggerModel);
        topicHtmlView.setDefaultPageName(getPageName());
        topicHtmlView.setWebChromeClientListener(new MfwWebChromeClient.WebChromeClientListener() {
            @Override
            public void toggledFullscreen(boolean startFullScreen) {
                // Leaving fullscreen forces portrait, which undoes any landscape orientation the
                // rotation observer requested.
                if (!startFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                topicHtmlView.requestFocus();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                // For Android API < 5.0
                mUploadMessage = uploadFile;
                initFileChooserDialog();
                // Answers null when the sheet closes without a result, so the page's file input is
                // released. onActivityResult clears the field before it dismisses the sheet, so
                // this check prevents a second answer.
                fileChooserDialog.setOnDismissListener(new MfwBottomSheetListDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
                fileChooserDialog.setOnItemClickListener(new MfwBottomSheetListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Positions match the item order in initFileChooserDialog: 0 is the camera
                        // and 1 is the gallery.
                        if (position == 0) {
                            onTakePhotoClick();
                        } else if (position == 1) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                            // An empty accept type falls back to images.
                            if (TextUtils.isEmpty(acceptType)) {
                                intent.setType("image/*");
                            } else {
                                intent.setType(acceptType);
                            }
                            // If no app can handle the intent, the exception is swallowed and the
                            // callback stays pending until the sheet is dismissed.
                            try {
                                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
                            } catch (ActivityNotFoundException ex) {
                            }
                        }
                    }
                });
                fileChooserDialog.show();
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // For Android API >= 5.0
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                }
                mUploadMessages = filePathCallback;
                initFileChooserDialog();
                fileChooserDialog.setOnDismissListener(new MfwBottomSheetListDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mUploadMessages != null) {
                            mUploadMessages.onReceiveValue(null);
                            mUploadMessages = null;
                        }
                    }
                });
                fileChooserDialog.setOnItemClickListener(new MfwBottomSheetListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (position == 0) {
                            onTakePhotoClick();
                        } else if (position == 1) {
                            try {
                                // The intent is built from the page's chooser parameters;
                                // multiple-selection mode also asks the picker to allow several
                                // items.
                                Intent intent = fileChooserParams.createIntent();
                                if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                }
                                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
                            } catch (ActivityNotFoundException ex) {
                                // If no picker exists, the page is answered with null at once.
                                mUploadMessages.onReceiveValue(null);
                                mUploadMessages = null;
                            }
                        }
                    }
                });
                fileChooserDialog.show();
                // Returning true tells the web view that this activity handles the chooser and
                // will call filePathCallback itself.
                return true;
            }
        });
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
        topBar = (MoreMenuTopBar) findViewById(R.id.topicTitleAndShareLayout);
        topBar.setCenterTVGravityRule(1);
        // The left button goes back through topicHtmlView.goBack(), the same as the system back
        // key.
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicHtmlView.goBack();
            }
        });

        webViewProgressBar = (ProgressBar) findViewById(R.id.webViewProgressBar);
        webErrorPage = (RelativeLayout) findViewById(R.id.webErrorPage);
        // Tapping the error page hides it and reloads the current page.
        webErrorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetErrorPage();
                topicHtmlView.reload();
            }
        });
        // The subclass hooks run last, once every view and listener is set up.
        updateTopBar(topBar);
        initWebView(topicHtmlView);
    }


    /**
     * 加载网页Url
     */
    private void loadUrl() {
        // Called from onCreate only when mUrl is non-empty.
        topicHtmlView.setBaseInfo(mUrl, null);
        topicHtmlView.loadUrl(mUrl);
    }

    /**
     * Runs JavaScript by loading a javascript: URL; does nothing while the web view is unset.
     */
    protected void execJs(String script) {
        if (topicHtmlView != null) {
            topicHtmlView.loadUrl(script);
        }
    }

    /**
     * Final, so subclasses cannot turn page events back on here.
     */
    @Override
    public final boolean needPageEvent() {
        return false;
    }


    /**
     * Used by the close button that isBackClick installs.
     */
    private void onClosePressed() {
        if (topicHtmlView != null) {
            topicHtmlView.requestClose();
        }
    }

    /**
     * Changes only the top margin; setLayoutParams requests a new layout so the change takes
     * effect.
     */
    private void setWebviewMargin(int marginTop) {
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) topicHtmlView.getLayoutParams();
        margin.topMargin = marginTop;
        topicHtmlView.setLayoutParams(margin);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (topicHtmlView != null) {
            topicHtmlView.onWebActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the superclass teardown.
        if (topicHtmlView != null) {
            topicHtmlView.destroy();
        }
        super.onDestroy();

    }

    /**
     * Never calls super, so leaving the activity depends on what the web view's goBack does.
     */
    @Override
    public void onBackPressed() {
        topicHtmlView.goBack();
    }

    protected abstract void onClickEvent(String url);

    private void doClickEvent(String url) {
        onClickEvent(url);
    }

    /**
     * Falls back to "通用浏览器" when no title was passed; initView also uses this as the web view's
     * default page name.
     */
    @Override
    public String getPageName() {
        return TextUtils.isEmpty(mTitle) ? "通用浏览器" : mTitle;
    }

    /**
     * Shows the toolbar for each new load and hides the progress bar until onProgressChanged
     * reports progress.
     */
    @Override
    public void onLoadStart(WebView view) {

        toolbarLayout.setVisibility(View.VISIBLE);
        webViewProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinish(WebView view, String url) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    /**
     * Pins the layout for pages from another site. It removes the web view's coordinator behavior,
     * clears the toolbar's scroll flags, blocks dragging of the app bar and pushes the page down
     * by getInitMargin(). The toolbar is made visible only on the first load.
     */
    @Override
    public void isLoadOtherSiteUrl(boolean isFirstLoad) {

        CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) topicHtmlView.getLayoutParams();
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        clp.setBehavior(null);
        topicHtmlView.requestLayout();
        lp.setScrollFlags(0);
        setAppbarDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
        setWebviewMargin(getInitMargin());
        if (isFirstLoad) {
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTopbar() {
        toolbarLayout.setVisibility(View.GONE);
        setWebviewMargin(0);
    }


    /**
     * Does nothing when the app bar's layout params carry no AppBarLayout.Behavior.
     */
    private void setAppbarDragCallback(AppBarLayout.Behavior.DragCallback callback) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        AppBarLayout.Behavior abb = (AppBarLayout.Behavior) lp.getBehavior();
        if (abb != null) {
            abb.setDragCallback(callback);
        }
    }

    /**
     * Created the first time it is needed and reused after that.
     */
    private View.OnClickListener onCloseBtnClickListener;

    /**
     * The close button works only while the page reports the back image as shown and the web view
     * can go back; otherwise its listener is removed.
     */
    @Override
    public void isBackClick(boolean isGoBackImageResourceShown) {
        if (!isGoBackImageResourceShown || !topicHtmlView.canGoBack()) {
            topBar.setCloseBtnClickListener(null);

        } else {
            if (onCloseBtnClickListener == null) {
                onCloseBtnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClosePressed();
                    }
                };
            }
            topBar.setCloseBtnClickListener(onCloseBtnClickListener);
        }
    }

    /**
     * Reports the URL to the subclass and records it in curUrl. Returning false lets the web view
     * load the URL itself.
     */
    @Override
    public boolean onOverrideUrlLoading(WebView view, String url) {
        if (LoginCommon.DEBUG) Logger.log("WebViewActivity", "onOverrideUrlLoading  = " + url);
        doClickEvent(url);
        curUrl = url;
        return false;
    }

    /**
     * For example, progress 60 shows the bar at 60, and 100 or more hides it.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webViewProgressBar.setProgress(newProgress);
        if (newProgress >= 100) {
            webViewProgressBar.setVisibility(View.GONE);
        } else {
            webViewProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the web view but keeps its layout space while the error page covers it.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (LoginCommon.DEBUG)
            Logger.log("WebViewActivity", "onReceivedError -->>" + errorCode + ", failingUrl = " + failingUrl);
        isError = true;
        webViewProgressBar.setVisibility(View.GONE);
        topicHtmlView.setVisibility(View.INVISIBLE);
        webErrorPage.setVisibility(View.VISIBLE);
        Toast.makeText(this, "网络不给力~", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {

    }

    /**
     * No download is started here. When the web view has no back history, the activity simply
     * finishes.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (topicHtmlView != null && !topicHtmlView.canGoBack()) {
            finish();
        }
    }

    /**
     * Older callbacks accept a single URI. A ClipData item is preferred over getData(), and the
     * result passes through convertUri. With no pending callback, this method only dismisses the
     * sheet.
     */
    @SuppressWarnings("deprecation")
    private void onActivityResult4Kitkat(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (null == mUploadMessage) {
                if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                    fileChooserDialog.dismiss();
                }
                return;
            }
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                // When several items come back, only the first is used.
                if (data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    result = data.getClipData().getItemAt(0).getUri();
                } else if (data != null) {
                    result = data.getData();
                }
            }
            if (LoginCommon.DEBUG)
                Logger.log(TAG, "onActivityResult  = " + result);
            // convertUri turns content URIs into file URIs and may return null when no file path
            // is found.
            mUploadMessage.onReceiveValue(convertUri(result));
            mUploadMessage = null;
            if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                fileChooserDialog.dismiss();
            }
        } else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (null == mUploadMessage) {
                if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                    fileChooserDialog.dismiss();
                }
                return;
            }
            Uri result = null;
            if (Activity.RESULT_OK == resultCode) {
                // A URI is returned only if the camera actually wrote the file; on cancel or
                // failure the page receives null.
                File file = new File(tempPath);
                if (file.exists()) {
                    result = Uri.fromFile(file);
                }
            }
            if (LoginCommon.DEBUG && result != null)
                Logger.log(TAG, "onActivityResult  = " + result.getPath());
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                fileChooserDialog.dismiss();
            }
        }
    }

    /**
     * Newer callbacks take an array. For example, three ClipData items give a three-element array.
     * RESULT_OK without data, or any other result code, gives null. Content URIs are passed on
     * unchanged.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(21)
    private void onActivityResult4Lollipop(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (null == mUploadMessages) {
                if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                    fileChooserDialog.dismiss();
                }
                return;
            }
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    // no data returned, results stay null
                } else if (data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    ClipData clipData = data.getClipData();
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0, count = clipData.getItemCount(); i < count; i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        results[i] = uri;
                    }
                } else {
                    results = new Uri[]{data.getData()};
                }
            }
            if (LoginCommon.DEBUG)
                Logger.log(TAG, "onActivityResult  = " + results);
            mUploadMessages.onReceiveValue(results);
            // Cleared before dismissing, so the dismiss listener sees null and does not answer
            // again.
            mUploadMessages = null;
            if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                fileChooserDialog.dismiss();
            }
        } else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (null == mUploadMessages) {
                if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                    fileChooserDialog.dismiss();
                }
                return;
            }
            Uri[] results = null;
            if (Activity.RESULT_OK == resultCode) {
                File file = new File(tempPath);
                if (file.exists()) {
                    // The captured photo goes back as a single file URI built from tempPath.
                    results = new Uri[]{Uri.fromFile(file)};
                }
            }
            if (LoginCommon.DEBUG)
                Logger.log(TAG, "onActivityResult  = " + results);
            mUploadMessages.onReceiveValue(results);
            mUploadMessages = null;
            if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                fileChooserDialog.dismiss();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // API 21 and above use the array-based callback; older versions use the single-URI one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onActivityResult4Lollipop(requestCode, resultCode, data);
        } else {
            onActivityResult4Kitkat(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key events with ACTION_UP go to onBackPressed and are consumed; every other event
        // gets the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void onTakePhotoClick() {
        // Names the file by the current time in milliseconds; for example, time 1000 gives
        // ALBUM_PATH + "1000.jpg". The result is expected under PHOTO_REQUEST_TAKEPHOTO, which
        // reads tempPath.
        tempPath = ImageUtils.ALBUM_PATH + System.currentTimeMillis() + ".jpg";
        CameraPermissionUtils.requestCameraPermission(BaseWebViewActivity.this, tempPath, PHOTO_REQUEST_TAKEPHOTO);
    }

    /**
     * The order of the two items sets the positions that the click listeners check.
     */
    private void initFileChooserDialog() {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("相机");
        dataList.add("相册");
        fileChooserDialog = new MfwBottomSheetListDialog(13, this);
        fileChooserDialog.refreshListData(dataList);
    }

    /**
     * Holds the last value computed by getInitMargin.
     */
    private int mTopMargin;

    private int getTopMargin() {
        // Depends on the toolbar having been laid out; before layout, getHeight() returns 0.
        return toolbarLayout.getHeight() - DPIUtil._2dp;
    }

    public int getInitMargin() {
        // Built from the status bar height and the title-height dimension rather than measured
        // views, so it works before layout. The result is the status bar height plus the title
        // height, minus DPIUtil._2dp.
        mTopMargin = StatusBarUtils.getStatusBarHeight() + (int) getResources().getDimension(R.dimen.common_title_height) - DPIUtil._2dp;
        return mTopMargin;
    }

    public Uri convertUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.toString().startsWith("content://")) {
            uri = convertContentUri(uri, getContentResolver());
        }
        return uri;
    }

    /**
     * Queries the MediaStore DATA column for a file path and wraps it as a file URI. It returns
     * null when the cursor is null or empty, or when the path is null.
     */
    public Uri convertContentUri(Uri contentUri, ContentResolver contentResolver) {
        Uri resultUri = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            if (picturePath != null) {
                File file = new File(picturePath);
                if (file != null) {
                    resultUri = Uri.fromFile(file);
                }
            }
        }
        return resultUri;
    }

    /**
     * Called at the end of initView with the found top bar.
     */
    protected abstract void updateTopBar(MoreMenuTopBar topBar);

    /**
     * Empty by default; called as the last step of initView.
     */
    protected void initWebView(MfwWebView webView) {
    }

    /**
     * A replacement layout must contain every id that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.base_webview_layout;
    }
}
