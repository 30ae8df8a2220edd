/*
 * Checks that AppFrontBackManager, once registered on the application, calls a listener's
 * onAppFront and onAppBackground once per move into and out of the foreground, not once per
 * activity. Two activities overlap, so the switch between them must not be reported as going to
 * the background.
 */
package com.calterio.base.leaveapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppFrontBackManagerTest {

    @Test
    public void reportsFrontAndBackOncePerTransition() {
        final List<String> events = new ArrayList<>();
        AppFrontBackManager manager = new AppFrontBackManager();
        manager.getListeners().add(new AppFrontBackManager.FrontBackListener() {
            @Override
            public void onAppFront() {
                events.add("front");
            }

            @Override
            public void onAppBackground() {
                events.add("back");
            }
        });
        manager.register(RuntimeEnvironment.getApplication());

        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        // a second page starts before the first stops: still in front
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        // Stopping a alone leaves b started, so no background event is reported until b stops as
        // well.
        a.pause().stop();
        b.pause().stop();

        assertEquals("[front, back]", events.toString());
        // After going to the background, the companion's front state reads "-1".
        assertEquals("-1", AppFrontBackManager.Companion.getFrontState());
    }
}
