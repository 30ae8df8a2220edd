/*
 * Hosts a hybrid web view inside an activity with a collapsible top bar and turns page requests
 * into native behaviour. onCreate runs a fixed sequence: it finds the views, takes the URL and
 * title from the intent or from subclass hooks, sets up the bar and web view, loads the URL, then
 * starts watching rotation. Calls from the page change the bar's visibility and colours and the
 * web view's top margin, often pairing that margin with a body paddingTop injected as JavaScript.
 * File choosing, photo capture, tel and weixin link overrides, the error page and back navigation
 * are handled here, while subclasses supply initCustom and onClickEvent.
 */
package com.calterio.merchant.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.base.sdk.utils.PhoneUtils;
import com.calterio.core.common.DomainUtil;
import com.calterio.hybrid.core.interaction.HybridWebChromeClient;
import com.calterio.hybrid.core.interaction.MfwAndroidJSBridge;
import com.calterio.hybrid.core.listener.ICompatibleScrollChangeListener;
import com.calterio.hybrid.core.listener.IWebViewListener;
import com.calterio.hybrid.core.listener.IWebViewTitleListener;
import com.calterio.hybrid.core.listener.IWebViewTopBarListener;
import com.calterio.hybrid.core.override.UrlOverrideInterceptor;
import com.calterio.hybrid.core.override.UrlOverrideModel;
import com.calterio.hybrid.core.plugin.JSPluginModule;
import com.calterio.hybrid.core.widget.MfwHybridWebView;
import com.calterio.hybrid.core.widget.UrlTitleForWebView;
import com.calterio.merchant.R;
import com.calterio.merchant.base.BaseMerchantActivity;
import com.calterio.merchant.common.AppCommon;
import com.calterio.merchant.events.EventControllerKt;
import com.calterio.merchant.share.WebShareListener;
import com.calterio.merchant.ui.MfwProgressDialog;
import com.calterio.merchant.utils.ColorUtils;
import com.calterio.merchant.web.listener.JSWebViewConfigListener;
import com.calterio.merchant.web.plugin.JSModuleWebView;
import com.calterio.ui.sdk.MfwToast;
import com.calterio.ui.sdk.bottomsheet.MfwBottomSheetListDialog;
import com.calterio.ui.sdk.dialog.MfwAlertDialog;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.calterio.ui.sdk.utils.CameraPermissionUtils;
import com.calterio.ui.sdk.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;

import storage.DirUtils;

/**
 * Subclasses must implement initCustom, which runs at the end of view setup, and onClickEvent,
 * which runs for every URL the web view is about to follow. The protected hooks that return
 * constants (getLayoutId, setCustomUrl, supportLandScape, needRotationObserver,
 * shouldCoverOnBackPressed, isSupportNestedScroll) are the intended points for changing behaviour.
 */
public abstract class BaseHybridWebActivity extends BaseMerchantActivity implements
        JSWebViewConfigListener, IWebViewListener, UrlOverrideInterceptor, IWebViewTitleListener, IWebViewTopBarListener {
    public static final String BUNDLE_KEY_URL = "url";
    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String TAG = "BaseHybridWebActivity";
    /**
     * Public so that code outside the class can reach the web view. It is assigned in findView, so
     * it is null only before onCreate reaches that step, which is what the null checks in the
     * lifecycle methods guard against.
     */
    public MfwHybridWebView mWebView;
    /**
     * The web view receives this object in initData. The title read from it drives getPageName and
     * the click events, and shouldOverride updates its current URL on every navigation.
     */
    protected UrlTitleForWebView mUrlTitle = new UrlTitleForWebView();
    protected AndroidBug5497Workaround androidBug5497Workaround;
    /**
     * PHOTO_REQUEST_TAKEPHOTO and FILE_CHOOSER_REQUEST_CODE must stay distinct, because
     * onActivityResult4Lollipop tells camera results from picker results only by this code.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 414;

    private static final int FILE_CHOOSER_REQUEST_CODE = 34;
    private MoreMenuTopBar topicTitle;
    protected AppBarLayout appbarLayout;
    private LinearLayout toolbarLayout;
    private boolean mDisableDefaultNav;        //默认标头是否隐藏
    private View fakeStatusBar;
    private ImageView backIv;
    private MfwProgressDialog progressDialog;
    /**
     * Path of the last photo requested from the camera. The camera result handler reads it back to
     * find the captured file, so it must not change while a capture is pending.
     */
    private String tempPath;
    /**
     * Stays null when needRotationObserver returned false at creation. onStart and onStop check
     * for that before use.
     */
    private DisplayRotationObserver mRotationObserver;
    private RelativeLayout webErrorPage;
    private MfwBottomSheetListDialog fileChooserDialog;
    private ProgressBar webViewProgressBar;

    private static final int CITY_CHOOSE_REQUEST_CODE = 33;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before findView so that the ids resolve. initData runs before
        // initView and loadUrl, which both read mWebView.getHybridUrl(). loadUrl comes after
        // initBar so that checkDisableDefaultNav can override the margin initBar set.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        androidBug5497Workaround = new AndroidBug5497Workaround(this);
        findView();
        initData();
        initView();
        loadUrl();
        initRotationObserver();
    }

    private void findView() {
        mWebView = (MfwHybridWebView) findViewById(R.id.webView);
        // The share listener is bound to this web view instance, so it has to be created after the
        // view lookup.
        mWebView.setShareListener(new WebShareListener(mWebView));
        topicTitle = (MoreMenuTopBar) findViewById(R.id.topicTitle);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        appbarLayout = findViewById(R.id.appbar_layout);

        topicTitle.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left bar button goes back through the web view rather than finishing the
                // activity. It therefore follows the web view's own history and back-check
                // handling.
                mWebView.goBack();
            }
        });
        webViewProgressBar = findViewById(R.id.webViewProgressBar);
    }

    /**
     * An override must still supply every id that findView, initBar and initWebView look up, or
     * those casts and calls fail.
     */
    protected int getLayoutId() {
        return R.layout.base_webview_layout;
    }

    /**
     * Toolbar height less 2dp. For example, a 150px toolbar at density 3 (2dp = 6px) gives 144px.
     * getHeight is 0 until the toolbar has been laid out.
     */
    private int getTopMargin() {
        return toolbarLayout.getHeight() - DPIUtil.dip2px(2.0F);
    }


    /**
     * 初始化状态栏以及其他页面
     */
    private void initView() {
        initBar();
        initWebView();

        progressDialog = new MfwProgressDialog(this);
        progressDialog.setCancelable(false);
        // plugin
        addPluginModule();

        initCustom();
    }

    /**
     * 横竖屏监听：视频全屏时跟随设备旋转方向
     */
    private void initRotationObserver() {
        // When this returns false, mRotationObserver stays null and the lifecycle methods skip it.
        if (!needRotationObserver()) {
            return;
        }
        mRotationObserver = new DisplayRotationObserver(this) {
            @Override
            protected void onRotationChange(int rotation) {
                // Orientation follows the device only while a video is fullscreen and the subclass
                // allows landscape. Rotation 90 maps to reverse landscape and 270 to landscape.
                // 180 and any other value leave the orientation unchanged.
                if (mWebView.isVideoFullScreen() && BaseHybridWebActivity.this.supportLandScape()) {
                    if (rotation == 0) {
                        BaseHybridWebActivity.this.getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (rotation == 90) {
                        BaseHybridWebActivity.this.getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (rotation == 270) {
                        BaseHybridWebActivity.this.getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        };
    }

    private void loadUrl() {
        // Nothing is loaded when no URL was provided. Both query checks run before the page loads,
        // so the toolbar state and the loading view are in place before the first onLoadStart.
        if (!TextUtils.isEmpty(mWebView.getHybridUrl())) {
            checkDisableDefaultNav(mWebView.getHybridUrl());
            checkShowLoading(mWebView.getHybridUrl());
            mWebView.setBaseInfo(mWebView.getHybridUrl());
            mWebView.loadUrl(mWebView.getHybridUrl());
        }
    }


    /**
     * 导航栏悬浮：WebView置顶，通过body的paddingTop留出导航栏高度，导航栏随页面滚动收起/展开
     */
    @Override
    public void setNavigationBarAutoHide(boolean isFloating) {
        // A toolbar that is already hidden keeps its layout, so an auto-hide request cannot bring
        // it back or shift the page.
        if (toolbarLayout.getVisibility() == View.GONE) {
            return;
        }
        if (isFloating) {
            // While floating, the web view sits at the top behind the bar, and the page pads
            // itself by the bar height in dp. With a 144px margin at density 3, the padding is
            // 48px in CSS.
            setWebviewMargin(0);
            execJs(
                    String.format("javascript:(function(){ document.body.style.paddingTop = '%dpx'})();",
                            DPIUtil.pxToDp(getTopMargin())));
        }
        if (isFloating) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
            // SCROLL together with ENTER_ALWAYS lets the toolbar scroll off with the content and
            // reappear on any upward scroll. A false argument changes nothing in this method.
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    @Override
    public void setNavigationBarHideShadowLine(boolean isHided) {
        topicTitle.hideBottomBtnDivider(isHided);
    }

    public int getInitMargin() {
        // Full resting offset: status bar height plus the title dimension, less 2dp. For example,
        // 72 + 132 - 6 = 198px at density 3. Unlike getTopMargin, it does not depend on the
        // toolbar having been measured.
        return StatusBarUtils.getStatusBarHeight(this) + (int) getResources().getDimension(R.dimen.common_title_height) - DPIUtil.dip2px(2.0F);
    }

    /**
     * 固定导航栏（不随滚动收起）并重置WebView顶部边距；加载站外链接时显示导航栏
     */
    @Override
    public void isLoadOtherSiteUrl(boolean isLoadOtherUrl) {
        // Both casts assume the layout places the web view directly in a CoordinatorLayout and the
        // toolbar in an AppBarLayout. A different parent would throw ClassCastException here.
        CoordinatorLayout.LayoutParams coLp = (CoordinatorLayout.LayoutParams) mWebView
                .getLayoutParams();
        AppBarLayout.LayoutParams abLp = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        // 去除CoordinatorLayout的behavior重置顶部距离
        coLp.setBehavior(null);
        mWebView.requestLayout();
        // 不让导航栏滑动
        abLp.setScrollFlags(0);
        // appbar不允许滑动
        setAppbarDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
        // The margin is set before the visibility check so that the branches below can override it
        // with 0 when the default nav is disabled.
        setWebviewMargin(getInitMargin());
        // In release builds an other-site URL always shows the toolbar. Only debug builds let
        // mDisableDefaultNav hide it for other sites. For own-site URLs the toolbar visibility is
        // left untouched and only the margin is reset when the nav is disabled.
        if (isLoadOtherUrl) {
            if (AppCommon.INSTANCE.isDebug()) {
                if (mDisableDefaultNav) {
                    toolbarLayout.setVisibility(View.GONE);
                    setWebviewMargin(0);
                } else {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            } else {
                toolbarLayout.setVisibility(View.VISIBLE);
            }
        } else if (mDisableDefaultNav) {
            setWebviewMargin(0);
        }
    }

    public boolean isSupportNestedScroll() {
        return false;
    }

    @Override
    public boolean needPageEvent() {
        return false;
    }

    @Override
    public void hideMoreButtonInNavigationBar(boolean isHided) {

    }

    @Override
    public void isBackClick(boolean isClick) {
    }

    @Override
    public void showShareBtn(boolean isShow) {

    }

    protected String getCustomTitle() {
        return "";
    }

    protected String getCustomUrl() {
        return "";
    }

    @Override
    public void setNavigationBarDisplay(boolean isHided, int navigationType) {
        // Goes by the flag as the code reads it: false hides the toolbar and puts the web view at
        // margin 0, and true shows the toolbar and offsets the web view by getTopMargin. Both
        // branches clear the body padding, because the margin alone now keeps content clear of the
        // bar.
        if (!isHided) {
            toolbarLayout.setVisibility(View.GONE);
            execJs("javascript:(function(){ document.body.style.paddingTop = '0px'})();");
            setWebviewMargin(0);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
            execJs("javascript:(function(){ document.body.style.paddingTop = '0px'})();");
            setWebviewMargin(getTopMargin());
        }
    }

    /**
     * 设置Webview的顶部margin
     */
    protected void setWebviewMargin(int margin) {
        // The cast needs margin-capable layout params. Setting the params again is what makes the
        // new top margin take effect through a layout pass.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
        marginLayoutParams.topMargin = margin;
        mWebView.setLayoutParams(marginLayoutParams);
    }

    protected boolean supportLandScape() {
        return true;
    }

    private void initBar() {
        // Draws under the status bar and puts the fake status bar view in its place. The toolbar
        // then starts visible with the web view offset below it, before any URL query can change
        // that.
        StatusBarUtils.setWindowStyle(this, true);
        StatusBarUtils.setLightStatusBar(this, false);
        fakeStatusBar = findViewById(R.id.article_fake_status_bar);
        StatusBarUtils.setFakeStatusBarHeight(fakeStatusBar);

        toolbarLayout.setVisibility(View.VISIBLE);
        execJs("javascript:(function(){ document.body.style.paddingTop = '0px'})();");
        setWebviewMargin(getTopMargin());
        topicTitle.setCenterTVGravityRule(1);
    }

    @Override
    public void setNavigationBarStyle(String navColor, String fontColor, String mColorAlpha, String moreBtnIcon, int isLandscape) {
        if (!TextUtils.isEmpty(navColor)) {
            // strToColor returns an ARGB int. Color.alpha then reads its top byte, so a colour
            // with alpha 0x80 (128) counts as translucent, while 0xFF (255) is opaque.
            int bgcolor = ColorUtils.INSTANCE.strToColor(navColor);
            topicTitle.setBackgroundColor(bgcolor);
            fakeStatusBar.setBackgroundColor(bgcolor);
            // Any alpha below 255 counts as a translucent bar. The web view then goes to margin 0
            // so content shows through, and the divider and progress bar are hidden. An opaque
            // colour keeps the current margin and pads the page by what the margin leaves of the
            // bar.
            boolean hideBottomDivider = Color.alpha(bgcolor) < 255;
            // Opaque example: a 144px bar with the current margin at 144 gives 0. With the margin
            // at 0 it gives 144px, and px2dip at density 3 turns that into 48.
            int pading = hideBottomDivider ? 0 : getTopMargin() - ((ViewGroup.MarginLayoutParams) mWebView.getLayoutParams()).topMargin;
            topicTitle.hideBottomBtnDivider(hideBottomDivider);
            if (hideBottomDivider) {
                webViewProgressBar.setVisibility(View.GONE);
                setWebviewMargin(pading);
            }
            // Converts the padding to dp for CSS. For an opaque bar it is 0 below the bar and the
            // full bar height when the bar floats (margin 0); for a translucent one it is 0.
            execJs(
                    String.format("javascript:(function(){ document.body.style.paddingTop = '%dpx'})();",
                            DPIUtil.px2dip(pading)));
        }
        if (!TextUtils.isEmpty(fontColor)) {
            topicTitle.setCenterTextColor(ColorUtils.INSTANCE.strToColor(fontColor));
        }
        if (!TextUtils.isEmpty(moreBtnIcon)) {
            topicTitle.tintButtonColor(ColorUtils.INSTANCE.strToColor(moreBtnIcon));
        }
        // Only the exact value 1 requests fullscreen system UI. Any other value restores the
        // visible flag.
        if (isLandscape == 1) {
            mWebView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            mWebView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void initData() {
        mWebView.setUrlAndTitle(mUrlTitle);
        Intent intent = getIntent();
        // When the subclass opts in, its custom URL and title win and the intent extras are
        // ignored. Missing extras leave a null title, and getPageName later replaces that with its
        // default.
        boolean needCustomUrl = setCustomUrl();
        if (needCustomUrl) {
            mWebView.setBaseInfo(getCustomUrl());
            mUrlTitle.setTitle(getCustomTitle());
        } else if (intent != null) {
            // The title goes into mUrlTitle before the web view's base info is set, so the shared
            // object already has it.
            mUrlTitle.setTitle(intent.getStringExtra(BUNDLE_KEY_TITLE));
            mWebView.setBaseInfo(intent.getStringExtra(BUNDLE_KEY_URL));
        }
    }

    /**
     * @return 是否使用getCustomUrl()和getCustomTitle()代替intent中的url和标题
     */
    protected boolean setCustomUrl() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // start and stop pair with onStart and onStop, so rotation is watched only while the
        // activity is visible.
        if (needRotationObserver() && mRotationObserver != null) {
            mRotationObserver.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needRotationObserver() && mRotationObserver != null) {
            mRotationObserver.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Runs the script by loading a javascript: URL in the current page. Before findView it does
     * nothing.
     */
    protected void execJs(String js) {
        if (mWebView != null) {
            mWebView.loadUrl(js);
        }
    }

    private void onTakePhotoClick() {
        // The name is the current time in milliseconds, so each capture gets its own file. The
        // path is kept so the PHOTO_REQUEST_TAKEPHOTO result can locate it.
        tempPath = DirUtils.CAMERA_DIR + System.currentTimeMillis() + ".jpg";
        CameraPermissionUtils.requestCameraPermission(this, tempPath,
                PHOTO_REQUEST_TAKEPHOTO);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // progressDialog is created in initView during onCreate, so it exists by the time
            // onPause runs.
            mWebView.onWebActivityPause();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if(mWebView != null){
            // The web view is destroyed before super.onDestroy, while the activity is still
            // intact.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 添加自定义Module，供H5调用
     */
    private void addPluginModule() {
        // Only the module registered as "webview" is wired. If it is missing or of another type,
        // the page's configuration calls never reach this activity.
        JSPluginModule module = mWebView.fetchPluginModule("webview");
        // ViewModule
        if (module instanceof JSModuleWebView) {
            JSModuleWebView moduleWebView = ((JSModuleWebView) module);
            // Gives the module this activity as context and as its config listener, so calls from
            // the page into that module come back to this activity.
            moduleWebView.setContext(this);
            moduleWebView.setWebViewConfigListener(this);
        }
    }

    private void initWebView() {
        mWebView.setWebViewListener(this);
        mWebView.setWebViewTitleListener(this);
        mWebView.addUrlOverrideInterceptor(this);
        mWebView.setNestedScrollingEnabled(isSupportNestedScroll());
        mWebView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // For non-own-domain URLs the web view is forced visible here. Own-domain pages keep
        // whatever visibility the layout declares.
        if(!DomainUtil.isMFWRequest(mWebView.getHybridUrl())){
            mWebView.setVisibility(View.VISIBLE);
        }
            mWebView.setNeedEvent(true);
        ViewGroup videoContainer = findViewById(R.id.video_container);
        // Fullscreen video is shown in this separate container. toggledFullscreen below then
        // restores portrait when it exits.
        mWebView.attachVideoContainer(videoContainer);
        mWebView.setPreTrigger(preTriggerModel);
        mWebView.setDefaultPageName(getPageName());
        // The page's leave hook asks for a confirmation before back leaves it; confirming goes back.
        mWebView.setAndroidJSListener(new MfwAndroidJSBridge.IAndroidJSListener() {
            @Override
            public void showCheckDialog(String alert, String confirm, String cancel) {
                new MfwAlertDialog.Builder(BaseHybridWebActivity.this).setTitle(alert)
                        .setPositiveButton(confirm, (dialog, which) -> mWebView.onBackCheck(true))
                        .setNegativeButton(cancel, null).create().show();
            }

            @Override
            public void sendJSLog(String json) {
            }
        });
        mWebView.setWebChromeClientListener(new HybridWebChromeClient.WebChromeClientListener() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (!fullscreen) {
                    // Leaving fullscreen always returns to portrait, whatever the device angle.
                    // Focus is handed back to the web view in both directions.
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mWebView.requestFocus();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Only one callback can be pending. An older one is answered with null before
                // being replaced, because a WebView file chooser callback left unanswered blocks
                // later chooser requests.
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                }
                mUploadMessages = filePathCallback;
                // Builds a fresh dialog each time, so the listeners below attach to the new
                // instance. Its item order (camera, then album) defines positions 0 and 1.
                prepareFileChooser(BaseHybridWebActivity.this);
                getFileChooserDialog(BaseHybridWebActivity.this).setOnDismissListener(new MfwBottomSheetListDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The callback is cleared before a result triggers dismissal in
                        // onActivityResult4Lollipop. That way this listener sends null only when
                        // the user closed the sheet without choosing.
                        if (mUploadMessages != null) {
                            mUploadMessages.onReceiveValue(null);
                            mUploadMessages = null;
                        }
                    }
                });
                getFileChooserDialog(BaseHybridWebActivity.this).setOnItemClickListener(new MfwBottomSheetListDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(View clickView, int position) {
                        // 拍照
                        if (position == 0) {
                            takePhotoFromChooser(BaseHybridWebActivity.this);
                        }// 相册
                        else if (position == 1) {
                            try {
                                // The WebView-provided intent already reflects the page's accept
                                // types. Multiple selection is added only when the page asked for
                                // MODE_OPEN_MULTIPLE.
                                Intent intent = fileChooserParams.createIntent();
                                if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                }
                                startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                                        FILE_CHOOSER_REQUEST_CODE);
                            } catch (ActivityNotFoundException e) {
                                mUploadMessages.onReceiveValue(null);
                                mUploadMessages = null;
                            }
                        }
                    }
                });
                getFileChooserDialog(BaseHybridWebActivity.this).show();
                // Returning true tells the WebView that the app will answer the callback.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
                prepareFileChooser(BaseHybridWebActivity.this);

                getFileChooserDialog(BaseHybridWebActivity.this).setOnItemClickListener(new MfwBottomSheetListDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(View clickView, int position) {
                        // 拍照
                        if (position == 0) {
                            takePhotoFromChooser(BaseHybridWebActivity.this);
                        }// 相册
                        else if (position == 1) {
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                            if (TextUtils.isEmpty(acceptType)) {
                                i.setType("image/*");
                            } else {
                                i.setType(acceptType);
                            }
                            try {
                                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                                        FILE_CHOOSER_REQUEST_CODE);
                            } catch (ActivityNotFoundException anf) {
                                // didn't find the specific activity to handle
                            }
                        }
                    }
                });
                getFileChooserDialog(BaseHybridWebActivity.this).show();
            }
        });
        if (AppCommon.INSTANCE.isDebug()) {
            // This switch is static and applies to every WebView in the process, not only this
            // one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webErrorPage = (RelativeLayout) findViewById(R.id.webErrorPage);
        webErrorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error overlay before reloading. A repeated failure shows it again
                // through onReceivedError.
                resetErrorPage();
                mWebView.reload();
            }
        });
    }

    protected void resetErrorPage() {
        webErrorPage.setVisibility(View.GONE);
    }

    protected boolean needRotationObserver() {
        return true;
    }


    private void onActivityResult4Lollipop(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // With nothing waiting, the result is dropped and only the chooser sheet is closed.
            if (null == mUploadMessages) {
                if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                    fileChooserDialog.dismiss();
                }
                return;
            }
            Uri[] result = null;
            if (Activity.RESULT_OK == resultCode && data != null) {
                // Multiple picks arrive as ClipData and a single pick as getData. For example,
                // three selected images give a Uri[3]. A cancelled or empty result sends null,
                // which the page reads as no file.
                if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    ClipData cd = data.getClipData();
                    result = new Uri[cd.getItemCount()];
                    for (int j = 0, count = cd.getItemCount(); j < count; j++) {
                        result[j] = cd.getItemAt(j).getUri();
                    }
                } else {
                    if (data.getData() != null) {
                        result = new Uri[]{data.getData()};
                    }
                }
            }
            mUploadMessages.onReceiveValue(result);
            mUploadMessages = null;
            // 关掉dialog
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
            Uri[] result = null;
            if (Activity.RESULT_OK == resultCode) {
                // The camera writes to tempPath, so success is judged by the file existing as well
                // as by RESULT_OK.
                File file = new File(tempPath);
                if (file.exists()) {
                    result = new Uri[]{Uri.fromFile(file)};
                }
            }
            mUploadMessages.onReceiveValue(result);
            mUploadMessages = null;
            // 关掉dialog
            if (fileChooserDialog != null && fileChooserDialog.isShowing()) {
                fileChooserDialog.dismiss();
            }
        }
    }


    /**
     * Pending chooser callback. It is set in onShowFileChooser and set back to null once it has
     * been answered, whether with a result, a cancellation or a dismissal.
     */
    public ValueCallback<Uri[]> mUploadMessages;


    /**
     * These static helpers take the activity explicitly and forward to its private members, so the
     * anonymous listeners in initWebView reach them through BaseHybridWebActivity.this.
     */
    static void prepareFileChooser(BaseHybridWebActivity activity) {
        activity.initFileChooserDialog();
    }


    static MfwBottomSheetListDialog getFileChooserDialog(BaseHybridWebActivity activity) {
        return activity.fileChooserDialog;
    }

    static void takePhotoFromChooser(BaseHybridWebActivity activity) {
        activity.onTakePhotoClick();
    }

    private void initFileChooserDialog() {
        ArrayList<String> list = new ArrayList<>();
        list.add("相机");
        list.add("相册");
        // A new dialog replaces any earlier one, and getFileChooserDialog returns whichever was
        // built last.
        fileChooserDialog = new MfwBottomSheetListDialog(13, this);
        fileChooserDialog.refreshListData(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResult4Lollipop(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // By default back is given to the web view's history. A subclass returning true from
        // shouldCoverOnBackPressed gets the normal activity back behaviour instead.
        if (!shouldCoverOnBackPressed()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key event with action up is turned into onBackPressed and consumed. Every
        // other key event goes to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean shouldCoverOnBackPressed() {
        return false;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webViewProgressBar.setVisibility(View.GONE);
        // The web view is hidden instead of removed, so a reload from the error page can reuse it.
        mWebView.setVisibility(View.INVISIBLE);
        webErrorPage.setVisibility(View.VISIBLE);
        MfwToast.show("网络不给力~");
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {

    }

    @Override
    public void onLoadStart(WebView view) {
        // Each load reapplies the toolbar visibility chosen by the mfwDisableDefaultNav check.
        // This undoes any toolbar a previous page showed or hid.
        toolbarLayout.setVisibility(mDisableDefaultNav ? View.GONE : View.VISIBLE);
        webViewProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onLoadFinish(WebView view, String url) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webViewProgressBar.setProgress(newProgress);
        // The bar stays visible from the first progress report until it reaches 100.
        if(newProgress >= 100){
            webViewProgressBar.setVisibility(View.GONE);
        }else{
            webViewProgressBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public UrlOverrideModel shouldOverride(MfwHybridWebView webView, UrlOverrideModel model, String url, Uri uri) {
        // Runs for every URL before any override decision. mUrlTitle's current URL is updated only
        // afterwards, so the click event still reports the page the click came from.
        doClickEvent(url);
        mUrlTitle.setCurUrl(url);
        // A weixin-scheme URI with a ticket parameter is handed to an external app and kept out of
        // the web view. A failed launch only shows a toast and still counts as overridden.
        if (uri.getScheme().equals("weixin") && uri.getQueryParameter("ticket") != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                MfwToast.show("打开微信异常");
            }
            model.shouldOverride = true;
            return model;
        } else if ("tel".equals(uri.getScheme())) {

            String phone = uri.getHost();
            if (TextUtils.isEmpty(phone)) {
                phone = uri.getSchemeSpecificPart();
            }
            callProvider(webView, phone);
            model.shouldOverride = true;
            return model;
        }
        // Any other URL returns the model unchanged, so loading carries on by default.
        return model;
    }

    private void doClickEvent(String clickUrl) {
        onClickEvent(clickUrl);
        // The trigger is cloned, so the event gets a copy that later changes to the shared trigger
        // do not affect.
        EventControllerKt.sendDefaultBrowserClickEvent(trigger.clone(),
                mUrlTitle.getUrl(),
                mUrlTitle.getCurUrl(),
                mUrlTitle.getTitle(),
                clickUrl);
    }

    protected abstract void initCustom();

    protected abstract void onClickEvent(String clickUrl);

    private void callProvider(MfwHybridWebView mWebView, String providerNumber) {
        // The parameter shadows the field. Dialling needs a live activity, and if none is
        // available the call is skipped.
        Activity activity = mWebView.getSafeActivity();
        if (activity == null) {
            return;
        }
        // An empty number falls back to the fixed number in this line.
        PhoneUtils.dial(activity, TextUtils.isEmpty(providerNumber) ? "4001234567" : providerNumber);
    }

    /**
     * 是否是必须应用内打开的MFW host
     */
    private boolean isMFWRequest(String url) {
        boolean mfwRequest = DomainUtil.isMFWRequest(url);
        // Debug builds accept every URL, which allows the query-parameter switches to be tried on
        // any host.
        if (AppCommon.INSTANCE.isDebug()) {
            return true;
        }
        return mfwRequest;
    }


    protected void sendDefaultBrowserLoadEvent() {
        EventControllerKt.sendDefaultBrowserLoadEvent(preTriggerModel, mUrlTitle.getUrl());
    }

    protected void setCompatibleScrollChangeListener(ICompatibleScrollChangeListener scrollListener) {
        mWebView.setCompatibleScrollChangeListener(scrollListener);
    }


    /**
     * 根据url参数mfwDisableDefaultNav决定是否隐藏默认导航栏
     */
    private void checkDisableDefaultNav(String url) {
        try {
            Uri uri = Uri.parse(url);
            boolean mfwRequest = isMFWRequest(url);
            String disableDefaultNav = uri.getQueryParameter("mfwDisableDefaultNav");
            // The switch applies only to accepted hosts and only when the value parses to 1. A
            // non-numeric value throws inside the try and leaves mDisableDefaultNav as it was.
            if (mfwRequest && !TextUtils.isEmpty(disableDefaultNav)) {
                mDisableDefaultNav = Integer.parseInt(disableDefaultNav) == 1;
                if (mDisableDefaultNav) {
                    toolbarLayout.setVisibility(View.GONE);
                    setWebviewMargin(0);
                }
            }
        } catch (Exception e) {
        }
    }

    private void checkShowLoading(String url) {
        try {
            Uri uri = Uri.parse(url);
            boolean mfwRequest = isMFWRequest(url);
            String showLoading = uri.getQueryParameter("mfwShowLoading");
            // Only the value 1 shows the loading view. Parse failures are swallowed and nothing is
            // shown.
            if (mfwRequest && !TextUtils.isEmpty(showLoading) && Integer.parseInt(showLoading) == 1) {
                showLoadingView("");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showLoadingView(String msg) {
        if (!isFinishing()) {
            // An empty message starts the loading animation and a non-empty one stops it, so
            // checkShowLoading passes "" to show it.
            if (!TextUtils.isEmpty(msg)) {
                dismissLoadingAnimation();
            } else {
                showLoadingAnimation();
            }
        }
    }

    @Override
    public void hideLoadingView() {
        dismissLoadingAnimation();
    }

    private void setAppbarDragCallback(AppBarLayout.Behavior.DragCallback dragCallback) {
        CoordinatorLayout.LayoutParams abLp = (CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams();
        // The behaviour can be null, for example when none is set on the app bar. In that case the
        // drag callback is not installed.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) abLp.getBehavior();
        if (behavior != null)
            behavior.setDragCallback(dragCallback);
    }

    protected void setTitle(String title) {
        topicTitle.setCenterText(title);
    }

    @Override
    public String getPageName() {
        // Falls back to a fixed default name when no title was given, so events always carry a
        // page name.
        return TextUtils.isEmpty(mUrlTitle.getTitle()) ? "通用浏览器" : mUrlTitle.getTitle();
    }
}
