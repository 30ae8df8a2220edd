/*
 * Full-screen popup that shows a remotely loaded image with a close button. init inflates the
 * layout and wires both click handlers once at construction. The chainable setOKBtnListener and
 * setImageUrl can be called afterward, because the handlers read okClick and clickCallback only
 * when a click happens. When the image finishes loading, the image view is resized to fit the
 * screen height minus 250dp while keeping the image's aspect ratio.
 */
package com.calterio.merchant.appupdate;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.merchant.R;
import com.calterio.web.image.WebImageView;

import com.facebook.drawee.controller.BaseControllerListener;

import com.facebook.imagepipeline.image.ImageInfo;

public class AppUpdateImageWindow extends PopupWindow {

    private View.OnClickListener okClick;
    private WebImageView appUpdateImage;
    private View closeButton;
    public interface OnBtnClickCallback {
        public void onCloseClick();
    }



    /**
     * Optional; the close button still dismisses the window when this is null.
     */
    private OnBtnClickCallback clickCallback;

    public void setClickCallback(OnBtnClickCallback callback) {
        this.clickCallback = callback;
    }

    public AppUpdateImageWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View rootView = View.inflate(context, R.layout.app_update_image_layout, null);
        appUpdateImage = (WebImageView) rootView.findViewById(R.id.appUpdateImage);
        closeButton = rootView.findViewById(R.id.closeButton);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        // Touches outside the content do not dismiss the window, so the close button is the only
        // dismissal wired here.
        setOutsideTouchable(false);
        setContentView(rootView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the window still showing.
                if (clickCallback != null)
                    clickCallback.onCloseClick();
                dismiss();
            }
        });
        appUpdateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image never dismisses the window; the OK listener must call dismiss
                // itself if that is wanted.
                if (okClick != null)
                    okClick.onClick(v);
            }
        });
    }

    public AppUpdateImageWindow setOKBtnListener(View.OnClickListener listener){
        this.okClick = listener;
        return this;
    }

    public AppUpdateImageWindow setImageUrl(String url){
        // Registered before the URL is set, so the listener is already in place when that load
        // completes.
        appUpdateImage.setOnControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Skips resizing when the info is missing or reports a zero dimension, which also
                // keeps the division below from dividing by zero.
                if (imageInfo != null && imageInfo.getHeight() > 0 && imageInfo.getWidth() > 0){
                    ViewGroup.LayoutParams params = appUpdateImage.getLayoutParams();
                    // For example, a 1920px screen at 3x density loses 750px, giving a height of
                    // 1170. An 800x1200 image then gets a width of 800*1170/1200 = 780. The code
                    // multiplies before dividing so integer division does not truncate the ratio
                    // to 0.
                    params.height = LoginCommon.getScreenHeight() - DPIUtil.dpToPx(250.0F);
                    // keep the image's aspect ratio at the fitted height
                    params.width = imageInfo.getWidth() * params.height / imageInfo.getHeight();
                    appUpdateImage.setLayoutParams(params);
                }
            }
        });
        appUpdateImage.setImageUrl(url);
        return this;
    }
}
