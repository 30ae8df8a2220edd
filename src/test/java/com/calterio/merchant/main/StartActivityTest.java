/*
 * Tests StartActivity's consent flow under Robolectric, where the outcome depends on the privacy
 * version stored on the device compared with the version the backend answers, 2. Agreeing stores
 * version 2 and the agreement, then starts LoginActivity and finishes. Declining starts
 * LoginActivity with nothing stored, and a stored version 2 goes to login with no dialog. The last
 * test checks that start-up launched no debug screen. Each test builds StartActivity afresh and
 * waits through StandInSession.until, reading the next started intent from the activity's shadow.
 */
package com.calterio.merchant.main;

import static com.calterio.core.login.StandInSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calterio.base.sdk.utils.ProtocolHelper;
import com.calterio.core.login.LoginCommon;
import com.calterio.merchant.R;
import com.calterio.merchant.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (MerchantApplication, then the launcher StartActivity) against the backend stand-in, whose privacy
 * version is 2 (store.json): a newer version than the agreed one asks for consent, the same version goes straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void newerPrivacyVersionAsksConsentThenOpensLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The dialog only shows after the version answer arrives, so the wait needs it shown, not
        // merely created.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());
        // Nothing is started while the dialog is up; the null result also means no intent is taken
        // from the queue.
        assertNull(shadowOf(start).getNextStartedActivity());

        dialog.findViewById(R.id.positiveBtn).performClick();
        // Running the main looper until idle lets the work the click posted store the values and
        // start the next screen before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ProtocolHelper.getProtocolVersion(context));
        assertTrue(ProtocolHelper.isProtocolAgree(context));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void disagreeOpensLoginWithoutStoringConsent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ProtocolHelper.isProtocolAgree(context));
        // The stored version stays below the backend's 2, so by the rule of the first test the
        // next start asks again.
        assertTrue(ProtocolHelper.getProtocolVersion(context) < 2);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sameVersionGoesStraightOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so the stored version already equals the backend's
        // when StartActivity compares them.
        ProtocolHelper.updateProtocolVersion(context, 2);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // peek leaves the intent queued for getNextStartedActivity below.
        assertTrue(until(() -> shadowOf(start).peekNextStartedActivity() != null));
        // the stand-in answered version 2, the one agreed to: no dialog
        assertEquals(2, ProtocolHelper.getPrivacyNewVersion(context));
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReleaseBuildStartsNoDebugTools() {
        // the app's start is a release one (MerchantInitial.init with debug off): no event-check entry, which would
        // first open the system page that allows windows over other apps
        assertFalse(LoginCommon.isDebug());
        // The application's start queue is read rather than an activity's, so any launch made
        // during start-up would appear here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
