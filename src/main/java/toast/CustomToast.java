/*
 * Shows one app-wide toast with a custom layout: a message plus an optional left or top icon. Any
 * toast already on screen is replaced. The static entry points lazily create one shared
 * CustomToast that holds the Toast, its inflated view and the last message, icon and position
 * shown. Every show cancels pending work, wraps the same view in a fresh HookableToast and records
 * the new parameters. It then either updates and shows at once, or posts itself to the main-thread
 * handler to do so 150 ms later. Before each show, the Toast's internal handler is replaced by
 * reflection with a wrapper that logs exceptions instead of propagating them. The shared state has
 * no locking.
 */
package toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.calterio.arsenal.core.R;
import com.calterio.base.sdk.utils.DPIUtil;

import java.lang.reflect.Field;

import env.AppEnv;

/**
 * The class implements Runnable so the shared instance itself can be posted as the delayed
 * update-and-show job.
 */
public final class CustomToast implements Runnable {

    private Toast toast;
    private View view;
    private ImageView iconLeftView;
    private ImageView iconTopView;
    private TextView messageView;

    /**
     * These hold the last values shown and are compared against each new request. iconType -1
     * means no icon, 0 a left icon and 1 a top icon, as updateLayout reads them.
     */
    private CharSequence message = "";
    private int iconType = -1;
    private Drawable icon;
    private int gravity;
    private int xOffset;
    private int yOffset;

    private static CustomToast sInstance;

    /**
     * This handler runs delayed shows on the main thread, and cancel clears everything pending on
     * it.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sHooked = false;

    /**
     * The reflected fields are looked up once, guarded by sHooked, and reused for every later
     * toast.
     */
    private static Field sMTNField;
    private static Field sMHandlerField;
    private Context context;

    private CustomToast(Context context) {
        if (context != null) {
            this.context = context;
        }
    }

    /**
     * sInstance must already exist; getToast guarantees this before calling. The toast's default
     * gravity and x offset are recorded right after it is created, so the first position
     * comparison starts from them.
     */
    private static void createToastView() {
        sInstance.toast = new HookableToast(sInstance.context);
        sInstance.toast.setDuration(Toast.LENGTH_SHORT);

        sInstance.saveToastPosition();

        sInstance.view = LayoutInflater.from(AppEnv.getContext()).inflate(R.layout.custom_toast_layout, null);
        sInstance.messageView = sInstance.view.findViewById(R.id.messageTv);
        sInstance.iconLeftView = sInstance.view.findViewById(R.id.iconLeft);
        sInstance.iconTopView = sInstance.view.findViewById(R.id.iconTop);

        sInstance.toast.setView(sInstance.view);
    }

    public static void cancel() {
        if (sInstance != null && sInstance.toast != null) {
            sInstance.toast.cancel();
        }
        // Passing null removes every pending callback and message on the shared handler, which
        // drops any delayed show already posted.
        sHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Creates the singleton and its toast on first use. Later calls return the same Toast until
     * resetToast replaces it.
     */
    private static Toast getToast() {
        if (sInstance == null) {
            sInstance = new CustomToast(AppEnv.getContext());
        }
        if (sInstance.toast == null) {
            createToastView();
        }
        return sInstance.toast;
    }

    /**
     * Swaps the Toast's mTN.mHandler for a SafeHandler that wraps the original. If either field is
     * missing, the reflection exception is logged and the toast is shown without the wrapper.
     */
    private static void hookToastHandler(Toast toast) {
        if (toast == null) {
            return;
        }
        try {
            if (!sHooked) {
                sMTNField = Toast.class.getDeclaredField("mTN");
                sMTNField.setAccessible(true);

                sMHandlerField = sMTNField.getType().getDeclaredField("mHandler");
                sMHandlerField.setAccessible(true);

                sHooked = true;
            }

            Object mTN = sMTNField.get(toast);
            Handler handler = (Handler) sMHandlerField.get(mTN);
            // Each new Toast has its own mTN object, so the swap is done for every toast even
            // though the Field objects are cached.
            sMHandlerField.set(mTN, new SafeHandler(handler));
        } catch (Throwable e) {
            Log.e("MfwToast", "Hook toast exception=" + e);
        }
    }

    private boolean isIconChanged(int iconType, Drawable icon) {
        return this.iconType != iconType || this.icon != icon;
    }

    private boolean isPositionChanged(int gravity, int x, int y) {
        return this.gravity != gravity
                || this.xOffset != x
                || this.yOffset != y;
    }

    /**
     * Cancelling first hides the visible toast and drops any pending delayed show. The new
     * HookableToast reuses the inflated view; its gravity and duration are set later by
     * showInternal.
     */
    private static void resetToast() {
        cancel();
        sInstance.toast = new HookableToast(sInstance.context);
        sInstance.toast.setView(sInstance.view);
    }

    private void setVerticalPadding(int padding) {
        view.setPadding(DPIUtil.dpToPx(20), padding, DPIUtil.dpToPx(20), padding);
    }

    private void updateLayout() {

        // -1 means no icon, two lines, max width of screen minus 120dp. 0 means a left icon, one
        // line, screen minus 152dp. 1 means a top icon, two lines, a fixed 135dp width and 16dp
        // vertical padding. Any other value leaves the layout unchanged. For example, if
        // dpToPx(120) is 360 on a 1080px-wide screen, type -1 allows 720px.
        if (iconType == -1) {
            iconLeftView.setVisibility(View.GONE);
            iconTopView.setVisibility(View.GONE);
            messageView.setMaxLines(2);
            messageView.setMaxWidth(AppEnv.getScreenWidth() - DPIUtil.dpToPx(120));
            setVerticalPadding(DPIUtil.dpToPx(10));
        } else if (iconType == 0) {
            iconLeftView.setVisibility(View.VISIBLE);
            iconTopView.setVisibility(View.GONE);
            messageView.setMaxLines(1);
            messageView.setMaxWidth(AppEnv.getScreenWidth() - DPIUtil.dpToPx(152));

            setIcon(iconLeftView);
            setVerticalPadding(DPIUtil.dpToPx(10));
        } else if (iconType == 1) {
            iconLeftView.setVisibility(View.GONE);
            iconTopView.setVisibility(View.VISIBLE);
            messageView.setMaxLines(2);
            messageView.setMaxWidth(DPIUtil.dpToPx(135));

            setIcon(iconTopView);
            setVerticalPadding(DPIUtil.dpToPx(16));
        }
    }

    private void setIcon(ImageView imageView) {
        // A null icon leaves whatever drawable the view already had.
        if (icon != null) {
            imageView.setImageDrawable(icon);
        }
    }

    private void saveToastPosition() {
        gravity = toast.getGravity();
        xOffset = toast.getXOffset();
    }

    private static void showToast() {
        hookToastHandler(getToast());
        getToast().show();
    }

    public static void show(CharSequence message) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        show(message, 0);
    }

    public static void show(CharSequence message, int duration) {
        // Null or empty messages are ignored without cancelling the current toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // resetToast inside showInternal dereferences sInstance, so the singleton has to exist
        // before that call.
        getToast();
        // This public path always centres the toast with zero offsets and no icon.
        showWithParams(message, Gravity.CENTER, 0, 0, duration);
    }

    private static void showWithParams(CharSequence message, int gravity, int x, int y,
                                       int duration) {
        showInternal(message, -1, null, gravity, x, y, duration);
    }

    private static void showInternal(
            CharSequence message,
            int iconType,
            Drawable icon,
            int gravity,
            int x,
            int y,
            int duration) {

        resetToast();

        if (message == null) {
            message = "";
        }

        getToast().setDuration(duration);

        // The change flags are computed before the stored values are overwritten. Reversing the
        // order would make every flag false.
        boolean updatePosition = sInstance.isPositionChanged(gravity, x, y);
        boolean updateIcon = sInstance.isIconChanged(iconType, icon);
        boolean updateContent = !sInstance.message.equals(message);

        sInstance.message = message;
        sInstance.gravity = gravity;
        sInstance.xOffset = x;
        sInstance.yOffset = y;
        sInstance.iconType = iconType;
        sInstance.icon = icon;

        // The view is shared with the toast just cancelled. If it is still attached to that
        // toast's window and anything changed, the update and show are posted 150 ms later.
        // Otherwise they happen immediately.
        if (ViewCompat.isAttachedToWindow(getToast().getView())
                && (updateContent || updatePosition || updateIcon)) {
            sHandler.postDelayed(sInstance, 150);
        } else {
            sInstance.updateContent();
            showToast();
        }
    }

    /**
     * The toast is fetched first so that it exists. Text, icon layout and the stored gravity and
     * offsets are then applied to it.
     */
    private void updateContent() {
        getToast();
        messageView.setText(message);
        updateLayout();
        getToast().setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void run() {
        updateContent();
        showToast();
    }

    /**
     * Wrapper installed in place of a toast's internal handler. Messages and posted callbacks run
     * inside dispatchMessage's try. A message's handling goes to the original handler's
     * handleMessage, and any Throwable is logged under "MfwToast" instead of propagating.
     */
    private static class SafeHandler extends Handler {

        private Handler delegate;

        /**
         * The no-argument Handler super constructor binds to the calling thread's Looper.
         */
        public SafeHandler(Handler delegate) {
            this.delegate = delegate;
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
            if (delegate != null) {
                delegate.handleMessage(msg);
            }
        }
    }
}
