/*
 * WebChromeClient that forwards page progress, titles and file-chooser requests to optional
 * listeners. It also handles HTML5 fullscreen video by moving the custom view into a container
 * given to attachVideoContainer. onShowCustomView adds the view to that container and keeps the
 * callback; onHideCustomView, also reached from onBackPressed, undoes this and tells the WebView
 * the view is gone. isVideoFullscreen links these steps. A null listener means its event is
 * dropped or, for onShowFileChooser, handled by the default behaviour.
 */
package com.calterio.hybrid.core.interaction;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calterio.hybrid.core.listener.IWebViewListener;

public class HybridWebChromeClient extends WebChromeClient {
    /**
     * Must be attached before the page asks for fullscreen; without it the video is not shown,
     * although the listener is still told fullscreen is on.
     */
    private ViewGroup videoContainer;
    private IWebViewListener webViewListener;
    private ReceivedTitleListener receivedTitleListener;
    private WebChromeClientListener webChromeClientListener;

    private FrameLayout videoViewContainer;
    private WebChromeClient.CustomViewCallback videoViewCallback;
    /**
     * Set only when a FrameLayout was actually added to the container, and cleared only in
     * onHideCustomView.
     */
    private boolean isVideoFullscreen;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (webViewListener != null) {
            webViewListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (receivedTitleListener != null) {
            receivedTitleListener.setTitle(view, title);
        }
    }

    //可视区域的View
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only a FrameLayout is moved into the container; any other view skips this block, but
        // toggledFullscreen(true) below still runs.
        if (view instanceof FrameLayout && videoContainer != null) {
            isVideoFullscreen = true;
            videoViewContainer = (FrameLayout) view;
            videoViewContainer.setVisibility(View.VISIBLE);
            videoViewCallback = callback;
            // MATCH_PARENT on both axes makes the video fill the container.
            videoContainer.addView(videoViewContainer, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            videoContainer.setVisibility(View.VISIBLE);
        }
        if (webChromeClientListener != null) {
            webChromeClientListener.toggledFullscreen(true);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is not used; handling is the same as the two-argument form.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Requiring the flag makes a repeated hide, or a hide after a show that was not handled,
        // do nothing.
        if (isVideoFullscreen && videoContainer != null) {
            videoViewContainer.setVisibility(View.GONE);
            videoContainer.removeView(videoViewContainer);
            videoContainer.setVisibility(View.GONE);
            isVideoFullscreen = false;
            videoViewContainer = null;
            if (videoViewCallback != null) {
                // onCustomViewHidden lets the WebView restore its own content after the video view
                // is detached.
                videoViewCallback.onCustomViewHidden();
            }
            if (webChromeClientListener != null) {
                webChromeClientListener.toggledFullscreen(false);
            }
        }
    }

    /**
     * All three overloads reach the same listener method; this one passes a null accept type.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (webChromeClientListener != null) {
            webChromeClientListener.openFileChooser(uploadMsg, null);
        }
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (webChromeClientListener != null) {
            webChromeClientListener.openFileChooser(uploadMsg, acceptType);
        }
    }

    /**
     * The capture argument is not passed on to the listener.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (webChromeClientListener != null) {
            webChromeClientListener.openFileChooser(uploadMsg, acceptType);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (webChromeClientListener != null) {
            return webChromeClientListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            // With no listener the default implementation runs, which returns false, so the
            // WebView treats the chooser as not shown.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    public boolean isVideoFullScreen() {
        return isVideoFullscreen;
    }

    public boolean onBackPressed() {
        // Back is consumed only while video is fullscreen; false lets the caller handle
        // navigation.
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    public void attachVideoContainer(ViewGroup videoContainer) {
        this.videoContainer = videoContainer;
    }

    public void setWebViewListener(IWebViewListener listener) {
        this.webViewListener = listener;
    }

    public void setReceivedTitleListener(ReceivedTitleListener listener) {
        this.receivedTitleListener = listener;
    }

    public void setWebChromeClientListener(WebChromeClientListener listener) {
        this.webChromeClientListener = listener;
    }

    public interface ReceivedTitleListener {
        void setTitle(WebView webView, String title);
    }


    public interface WebChromeClientListener {
        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);

        void toggledFullscreen(boolean fullscreen);
    }
}
