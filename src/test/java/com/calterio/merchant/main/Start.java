package com.calterio.merchant.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.core.login.StandInSession;
import com.calterio.merchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test (surefire runs it only by name): {@code mvn -B -Dtest=Start test}, with the
 * backend stand-in that the build starts. It launches the manifest's launcher activity under Robolectric as a device
 * would, prints what each screen shows (its view tree with texts, and a dialog over it), answers the consent dialog
 * ({@code -Dagree=false} declines) and follows the app to its next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Ends when a screen starts nothing more, or at the main screen.
        while (intent != null) {
            System.out.println("== " + intent.getComponent().getClassName());
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (screen == MainActivity.class) {
                return; // the main screen needs a login: see MainActivityTest
            }
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Waits up to 5 s of real time for the screen to start another or show a dialog; after
            // that it prints whatever is shown.
            long end = System.currentTimeMillis() + 5000;
            StandInSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null || shown() != null
                    || System.currentTimeMillis() > end);
            print(activity.getWindow().getDecorView(), "");
            Dialog dialog = shown();
            if (dialog != null) {
                System.out.println("-- dialog");
                print(dialog.getWindow().getDecorView(), "");
                // Without -Dagree the consent is accepted.
                dialog.findViewById(Boolean.parseBoolean(System.getProperty("agree", "true"))
                        ? R.id.positiveBtn : R.id.negativeBtn).performClick();
                StandInSession.await(() -> true);
            }
            // Consumes the started intent; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void print(View view, String indent) {
        // Invisible and gone subtrees are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only the app's own resource ids have 0x7f as the top byte. Framework ids and NO_ID (-1,
        // top byte 0xff) print no name.
        String id = view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
