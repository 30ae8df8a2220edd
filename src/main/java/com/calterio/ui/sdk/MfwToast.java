/*
 * Shows one reused custom toast from static calls, with an optional icon to the left of or above
 * the message and a chosen gravity and offset. Every public show path lazily creates the shared
 * instance and its inflated view, then calls showHelper. showHelper cancels the current toast,
 * builds a fresh Toast around the same view and records the new text, icon and position. It shows
 * the toast at once or, when the view is still attached and something changed, posts this object
 * to the main-thread handler to show it 150 ms later. Before each display the Toast's internal
 * handler is wrapped so its dispatch exceptions are logged instead of thrown.
 */
package com.calterio.ui.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.core.view.ViewCompat;

import com.calterio.base.sdk.utils.DPIUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

import env.AppEnv;
import toast.HookableToast;

public final class MfwToast implements Runnable {

    private static final String FIELD_NAME_HANDLER = "mHandler";
    private static final String FIELD_NAME_TN = "mTN";
    // 图标在左边
    public static final int ICON_LFET = 0;
    // 图标在上面
    public static final int ICON_TOP = 1;
    // 不显示Icon
    public static final int ICON_NONE = -1;
    /**
     * Reflected handles for Toast's internal TN object and its Handler field, looked up once and
     * cached; sIsHookFieldInit records that both lookups succeeded.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;
    /**
     * Shared instance that holds the only Toast and view; every static method works on it, and it
     * is also the Runnable posted for delayed display.
     */
    private static MfwToast MfwToast;
    private Context mAppContext;
    private View toastContainer;
    private ImageView iconLeft, iconTop;
    private TextView messageTv;
    private int iconAlignment = ICON_NONE;
    private Drawable iconDrawable;
    private Toast mToast;
    /**
     * Main-looper handler for delayed display; dismiss clears everything queued on it, so a newer
     * show cancels a pending older one.
     */
    private static Handler toastHandler = new Handler(Looper.getMainLooper());
    /**
     * Last message shown; showHelper compares against it to detect a text change.
     */
    private CharSequence mCurMsg = ("");
    private int mGravity;
    private int mXOffset;
    private int mYOffset;
    private static boolean sIsHookFieldInit = false;

    private MfwToast(Context context) {
        if (context != null) {
            mAppContext = context;
        }
    }

    public static void show(final CharSequence msg, final @IconAlignment int icon, final Drawable drawable) {

        show(msg, icon, drawable, 0);
    }

    private static void createToast() {
        // Called only from getToast once the instance exists; the initial gravity and x offset are
        // copied from the new Toast's defaults before the container view is inflated and attached.
        MfwToast.mToast = new HookableToast(MfwToast.mAppContext);
        MfwToast.mToast.setDuration(Toast.LENGTH_SHORT);
        MfwToast.setInitialPosInfo();
        MfwToast.toastContainer = LayoutInflater.from(AppEnv.getAppContext()).inflate(R.layout.custom_toast_layout, null);
        MfwToast.messageTv = MfwToast.toastContainer.findViewById(R.id.messageTv);
        MfwToast.iconLeft = MfwToast.toastContainer.findViewById(R.id.iconLeft);
        MfwToast.iconTop = MfwToast.toastContainer.findViewById(R.id.iconTop);
        MfwToast.mToast.setView(MfwToast.toastContainer);
    }

    /**
     * Call dimiss to close toast view.
     */
    public static void dismiss() {
        if (MfwToast != null && MfwToast.mToast != null) {
            MfwToast.mToast.cancel();
        }
        // A null token removes every callback and message, so a delayed run still waiting is
        // dropped and a cancelled show never appears later.
        toastHandler.removeCallbacksAndMessages(null);
    }

    private static Toast getToast() {
        if (MfwToast == null) {
            MfwToast = new MfwToast(AppEnv.getAppContext());
        }
        if (MfwToast.mToast == null) {
            createToast();
        }
        return MfwToast.mToast;
    }

    /**
     * 避免Android系统输出的一些异常导致在系统Toast.show的时候crash.
     */
    private static void hookToast(Toast toast) {
        if (toast == null) {
            return;
        }
        try {
            // The flag is set only after both fields resolve, so a failed lookup is retried on the
            // next show; any failure is logged and the toast is still shown unwrapped.
            if (!sIsHookFieldInit) {
                sField_TN = Toast.class.getDeclaredField(FIELD_NAME_TN);
                sField_TN.setAccessible(true);
                sField_TN_Handler = sField_TN.getType().getDeclaredField(FIELD_NAME_HANDLER);
                sField_TN_Handler.setAccessible(true);
                sIsHookFieldInit = true;
            }

            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            // Swaps the TN's handler for a wrapper around the previous one, so its messages are
            // still handled but exceptions thrown while dispatching them are caught.
            sField_TN_Handler.set(tn, new SafelyHandlerWrapper(preHandler));
        } catch (Throwable e) {
            Log.e("MfwToast", "Hook toast exception=" + e);
        }
    }

    private boolean iconChanged(int icon, Drawable drawable) {
        // Drawables are compared by reference, so an equal but distinct Drawable counts as a
        // change.
        return iconAlignment != icon || iconDrawable != drawable;
    }

    private boolean locationChanged(int gravity, int xOffset, int yOffset) {
        return mGravity != gravity || mXOffset != xOffset || mYOffset != yOffset;
    }

    /**
     * A new Toast is built on every show while the inflated container view is reused; dismiss
     * first cancels the old Toast and any pending delayed run. Duration, gravity and offsets are
     * applied to the new Toast afterwards by showHelper and updateToast.
     */
    private static void rebuildToast() {
        dismiss();
        MfwToast.mToast = new HookableToast(MfwToast.mAppContext);
        MfwToast.mToast.setView(MfwToast.toastContainer);
    }

    private void setContainerPadding(int vertical) {
        toastContainer.setPadding(DPIUtil.dpToPx(20f), vertical, DPIUtil.dpToPx(20f), vertical);
    }

    private void setIconStyle() {
        // Each mode sets icon visibility, line limit, text width and vertical padding, with 20dp
        // fixed on both sides. For ICON_NONE on a 1080 px screen where 120dp is 360 px, the text
        // may be 720 px wide. Any other value changes nothing.
        if (iconAlignment == ICON_NONE) {
            iconLeft.setVisibility(View.GONE);
            iconTop.setVisibility(View.GONE);
            messageTv.setMaxLines(2);
            messageTv.setMaxWidth(AppEnv.getScreenWidth() - DPIUtil.dpToPx(120f));
            setContainerPadding(DPIUtil.dpToPx(10f));
        } else if (iconAlignment == ICON_LFET) {
            iconLeft.setVisibility(View.VISIBLE);
            iconTop.setVisibility(View.GONE);
            messageTv.setMaxLines(1);
            messageTv.setMaxWidth(AppEnv.getScreenWidth() - DPIUtil.dpToPx(152f));
            setImageIcon(iconLeft);
            setContainerPadding(DPIUtil.dpToPx(10f));
        } else if (iconAlignment == ICON_TOP) {
            iconLeft.setVisibility(View.GONE);
            iconTop.setVisibility(View.VISIBLE);
            messageTv.setMaxLines(2);
            messageTv.setMaxWidth(DPIUtil.dpToPx(135f));
            setImageIcon(iconTop);
            setContainerPadding(DPIUtil.dpToPx(16f));
        }
    }

    private void setImageIcon(ImageView iconTv) {
        // A null drawable leaves whatever image the view showed before.
        if (iconDrawable != null) {
            iconTv.setImageDrawable(iconDrawable);
        }
    }

    private void setInitialPosInfo() {
        mGravity = mToast.getGravity();
        mXOffset = mToast.getXOffset();

    }

    public static void showAtLocation(final CharSequence msg, int gravity, int XoffsetDp, int YoffsetDp,final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Creates the instance first, because mAppContext is needed for the display metrics below.
        getToast();

        //将xoffsetDp 转换为px,以适应不同的手机尺寸
        int xoffsetPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, XoffsetDp, MfwToast.mAppContext.getResources().getDisplayMetrics()));
        // Rounded the same way as x: 3dp at density 1.5 gives 4.5 px, which rounds to 5.
        int yoffsetPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, YoffsetDp, MfwToast.mAppContext.getResources().getDisplayMetrics()));
        showHelper(msg, gravity, xoffsetPx, yoffsetPx, duration);
    }

    private static void showHelper(CharSequence msg, final @IconAlignment int icon, final Drawable drawable, int gravity, final int xOffset, final int yOffset,final int duration) {
        // Runs before the comparisons below, so the old Toast is cancelled even when nothing
        // changed.
        rebuildToast();
        if (msg == null) {
            msg = "";
        }
        // A duration of 0 equals Toast.LENGTH_SHORT, the value the shorter overloads pass.
        getToast().setDuration(duration);
        // The new state is stored before the choice below, so a delayed run() reads exactly these
        // values through updateToast.
        boolean shouldHideBeforeShow = MfwToast.locationChanged(gravity, xOffset, yOffset) || MfwToast.iconChanged(icon, drawable);
        boolean isMessageChanged = !MfwToast.mCurMsg.equals(msg);
        MfwToast.mCurMsg = msg;
        MfwToast.mGravity = gravity;
        MfwToast.mXOffset = xOffset;
        MfwToast.mYOffset = yOffset;
        MfwToast.iconAlignment = icon;
        MfwToast.iconDrawable = drawable;
        // 正在显示且内容、位置或图标有变化时，延迟后再更新显示
        if (getToast().getView() != null && ViewCompat.isAttachedToWindow(getToast().getView()) && (isMessageChanged || shouldHideBeforeShow)) {
            // run() updates and shows the toast after 150 ms; a further show before then removes
            // this post through dismiss.
            toastHandler.postDelayed(MfwToast, 150);
        } else {
            // Otherwise the view is updated and the new Toast is shown at once.
            MfwToast.updateToast();
            show();
        }
    }

    private void updateToast() {
        // Ensures the view fields exist; gravity and offsets are applied to the Toast itself, not
        // to the container.
        getToast();
        messageTv.setText(mCurMsg);
        setIconStyle();
        getToast().setGravity(mGravity, mXOffset, mYOffset);
    }

    /**
     * Runs on the main looper when the delay posted by showHelper expires.
     */
    @Override
    public void run() {
        updateToast();
        show();
    }

    // 覆写Handler，catch System Toast Exception
    private static class SafelyHandlerWrapper extends Handler {

        private Handler originHandler;

        public SafelyHandlerWrapper(Handler impl) {
            originHandler = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Throwable e) {
                Log.e("MfwToast", "Catch system toast exception:" + e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages go to the original Handler's handleMessage; with no original handler they
            // are dropped.
            if (originHandler != null) {
                originHandler.handleMessage(msg);
            }
        }
    }

    public static void show(final CharSequence msg, final @IconAlignment int icon, final Drawable drawable,final int duration) {
        // An icon-only toast is allowed: empty text passes when a drawable is given, and
        // showHelper turns null text into an empty string. These toasts are centred with zero
        // offset.
        if (TextUtils.isEmpty(msg) && drawable == null) {
            return;
        }
        getToast();
        showHelper(msg, icon, drawable, Gravity.CENTER, 0, 0,duration);
    }

    public static void show(final CharSequence msg, final int duration) {
        // Text-only toasts are centred with no icon; empty or null text shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        getToast();
        showHelper(msg, Gravity.CENTER, 0, 0,duration);
    }

    public static void showAtLocation(CharSequence msg, int gravity, int XoffsetDp, int YoffsetDp) {
        // Duration 0, the same as Toast.LENGTH_SHORT.
        showAtLocation(msg , gravity , XoffsetDp , YoffsetDp,0);
    }

    public static void show(final CharSequence msg) {
        show(msg, 0);
    }

    private static void show() {
        // Wraps the current Toast's handler just before each display, because rebuildToast makes a
        // new Toast every time.
        hookToast(getToast());
        getToast().show();
    }

    private static void showHelper(final CharSequence msg, int gravity, final int xOffset, final int yOffset,final int duration) {
        showHelper(msg, ICON_NONE, null, gravity, xOffset, yOffset,duration);
    }

    /**
     * Limits icon arguments to ICON_LFET, ICON_TOP and ICON_NONE for compile-time checks only; the
     * annotation is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ICON_LFET, ICON_NONE, ICON_TOP})
    public @interface IconAlignment{
    }
}
