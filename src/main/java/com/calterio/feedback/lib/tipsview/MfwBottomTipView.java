/*
 * A frame-layout tip view that observes a lifecycle. When its owner reaches ON_DESTROY, it cancels
 * any running countdown timer and unregisters itself so the lifecycle stops calling it.
 */
package com.calterio.feedback.lib.tipsview;

import android.os.CountDownTimer;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class MfwBottomTipView extends FrameLayout implements LifecycleEventObserver {

    private CountDownTimer countDownTimer;
    private AppCompatActivity activity;


    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Every other lifecycle event is ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Removing the observer here keeps the destroyed owner's lifecycle from keeping a
            // reference to this view.
            source.getLifecycle().removeObserver(this);
        }
    }

    protected MfwBottomTipView() {
        super(null);
    }

}
