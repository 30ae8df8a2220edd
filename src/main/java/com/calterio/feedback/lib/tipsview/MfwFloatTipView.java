/*
 * A linear-layout tip view that observes a lifecycle. On ON_DESTROY it cancels any running
 * countdown timer and removes itself from the owner's lifecycle, so nothing fires or gets called
 * after the owner is gone.
 */
package com.calterio.feedback.lib.tipsview;

import android.os.CountDownTimer;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class MfwFloatTipView extends LinearLayout implements LifecycleEventObserver {

    private CountDownTimer countDownTimer;

    private AppCompatActivity activity;

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only destruction matters here. Pause, stop and the other events leave the timer running.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Unregistering lets the destroyed owner's lifecycle drop its reference to this view.
            source.getLifecycle().removeObserver(this);
        }
    }

    protected MfwFloatTipView() {
        super(null);
    }
}
