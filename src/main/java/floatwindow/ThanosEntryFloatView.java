/*
 * Builds the entry as a TextView whose touches TouchProxy turns into drag callbacks, and moves the
 * overlay window by each drag delta. A tap queues a ThanosPanelFloatView task with
 * FloatViewManager. It then hands the entry's current window position to the click listener, if
 * one is set.
 */
package floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.thanos.core.ui.base.BaseFloatView;
import com.calterio.thanos.core.ui.base.FloatViewManager;
import com.calterio.thanos.core.ui.base.FloatViewTask;
import com.calterio.thanos.core.ui.base.ThanosPanelFloatView;
import com.calterio.thanos.core.ui.base.TouchProxy;

import eventcheck.EventCheckService;

/**
 * The floating entry of the debug tools (shown by EventCheckService.start): a small button over the app that can be
 * dragged; a tap opens or closes the Thanos menu panel, then tells EventCheckService's click listener. Thanos screens
 * hide it while their view exists (ThanosFragment).
 */
public class ThanosEntryFloatView extends BaseFloatView implements TouchProxy.TouchListener {

    /**
     * Reports touches on the entry back to this view as onDown, onMove and onUp.
     */
    private final TouchProxy touchProxy = new TouchProxy(this);

    @Override
    protected View createContentView(Context context, ViewGroup parent) {
        TextView entry = new TextView(context);
        entry.setText("Thanos");
        entry.setTextColor(Color.WHITE);
        entry.setBackgroundColor(0xE02A73FF);
        entry.setPadding(DPIUtil._10dp, DPIUtil._5dp, DPIUtil._10dp, DPIUtil._5dp);
        // If this touch listener returns true for an event, Android does not pass that event on,
        // so the click listener fires only for touches the proxy leaves unconsumed.
        entry.setOnTouchListener(touchProxy::onTouch);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatViewTask task = new FloatViewTask(ThanosPanelFloatView.class);
                task.mode = 1;
                FloatViewManager.getInstance().show(task);
                EventCheckService.ClickListener listener = EventCheckService.getClickListener();
                if (listener != null) {
                    // The position is read at tap time, so it includes any earlier drag.
                    listener.onClick(v, getLayoutParams().x, getLayoutParams().y);
                }
            }
        });
        return entry;
    }

    @Override
    protected void onConfigureLayoutParams(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the button reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Starts 120 dp down, with x left at its default.
        params.y = DPIUtil.dip2px(120);
    }

    @Override
    public void onDown(int x, int y) {
    }

    @Override
    public void onMove(int lastX, int lastY, int dx, int dy) {
        WindowManager.LayoutParams params = getLayoutParams();
        // For example, an entry at (0, 360) dragged by dx 15 and dy -20 moves to (15, 340).
        // updateViewLayout applies the change, since editing the params alone does not move the
        // window.
        params.x += dx;
        params.y += dy;
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(getRootView(), params);
    }

    @Override
    public void onUp(int x, int y) {
    }
}
