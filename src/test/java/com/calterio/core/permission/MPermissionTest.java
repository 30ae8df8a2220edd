/*
 * Calls MPermissionKt.permission for the camera permission on a FragmentActivity three times and
 * records which of its three callbacks ran. Each request that reaches the system shows up as an
 * intent started for a result. The answer helper reads that intent back and replies with a faked
 * permission result, first granting the permission in the shadow application when the user says
 * yes. The expected order is a refusal that may be asked again, then a grant on request, then a
 * call that finds the permission already held.
 */
package com.calterio.core.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MPermissionTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * This is the extra under which the permission request intent lists the requested names, and
     * under which the faked result sends them back.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private final List<String> calls = new ArrayList<>();
    private FragmentActivity activity;

    /**
     * Each lambda appends a label and returns null, so calls keeps the kind and order of every
     * outcome. The denied label carries the doNotAskAgain flag that the callback received.
     */
    private void ask() {
        MPermissionKt.permission(activity, CAMERA,
                () -> { calls.add("granted before"); return null; },
                () -> { calls.add("granted on request"); return null; },
                doNotAskAgain -> { calls.add("denied " + doNotAskAgain); return null; });
    }

    /** The system's permission screen answers the last request the way the user did. */
    private void answer(ShadowApplication app, boolean grant) {
        // getNextStartedActivityForResult takes the pending request off the shadow's record, so
        // each ask that reaches the system is paired with exactly one answer call.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{CAMERA}, asked.getStringArrayExtra(NAMES));
        // A grant is recorded in the shadow application as well as in the result, because the
        // third ask must find the permission already held without any system request.
        if (grant) {
            app.grantPermissions(CAMERA);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, new String[]{CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void reportsGrantedAndDenied() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The test starts from a denied permission so that the first ask has to go to the system.
        app.denyPermissions(CAMERA);
        // a first refusal: the system would still ask again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);

        ask();
        answer(app, false);
        ask();
        answer(app, true);
        // The third ask gets no answer call: with the permission granted, it is expected to report
        // success directly.
        ask();

        // Trace: the first ask is refused while the rationale is true, giving "denied false"; the
        // second is granted through the system; the third finds the grant in place.
        assertEquals(List.of("denied false", "granted on request", "granted before"), calls);
    }
}
