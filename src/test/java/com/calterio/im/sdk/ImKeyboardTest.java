/*
 * Tests the IM chat keyboard view on a bare activity: its send button, the text it hands to the
 * listener, and the emoji face panel. keyboard builds a new view for each test with a listener
 * whose only effect is to record onSendText calls in sent, then idles the main looper so work
 * posted during setup has run. The face panel test finds the emoji grid by walking the view tree
 * with find and clicks the first emoji. It then checks the image span in the input and the text
 * that goes out when the message is sent.
 */
package com.calterio.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.keyboard.IMKeyboardView;
import com.calterio.keyboard.OnKeyboardListener;
import com.calterio.ui.sdk.UiSdk;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;

import env.AppEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The chat keyboard and the pickers it opens, against the backend stand-in (shop 20001, customer 30001). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImKeyboardTest {

    private final List<String> sent = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UiSdk.INSTANCE.setContext(context);
        AppEnv.init(RuntimeEnvironment.getApplication());
        StandInSession.logIn("13800000001", "standin-pass-1");
    }

    @After
    public void logOut() {
        LoginCommon.setAccount(null);
    }

    private IMKeyboardView keyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMKeyboardView keyboard = new IMKeyboardView(activity, null);
        // Setting the keyboard as the activity's content view puts it in a live view hierarchy
        // before the tests click its buttons.
        activity.setContentView(keyboard);
        keyboard.setOnKeyboardListener(new OnKeyboardListener() {
            public void onClickKnowledge() {
            }

            public void onKeybordHeightChange() {
            }

            public void onSendLocation(double lat, double lng) {
            }

            public void onSendPicture(android.net.Uri uri, String filePath) {
            }

            public void onSendPictures(List<? extends PhotoPickerView.PhotoModel> photos) {
            }

            public void onSendText(String msg) {
                sent.add(msg);
            }
        });
        // Idling here runs the work the view posted during setup before a test reads the send
        // button's state.
        shadowOf(Looper.getMainLooper()).idle();
        return keyboard;
    }

    @Test
    public void typedTextIsSentAndBlankInputCannotBe() {
        IMKeyboardView keyboard = keyboard();
        View send = keyboard.findViewById(R.id.keyboard_send);
        // The send button stays disabled for empty and whitespace-only text, so a click there
        // could not reach onSendText.
        assertFalse(send.isEnabled());
        keyboard.getEditText().setText("   ");
        assertFalse(send.isEnabled());
        keyboard.getEditText().setText("Table for four at 12?");
        // performClick returns true when the button handled the click. After it, the listener
        // holds the text exactly as typed, the input is cleared and send is disabled again.
        assertTrue(send.performClick());
        assertEquals(List.of("Table for four at 12?"), sent);
        assertEquals("", keyboard.getEditText().getText().toString());
        assertFalse(send.isEnabled());
    }

    @Test
    public void emojiFromTheFacePanelGoesInAsItsImage() {
        IMKeyboardView keyboard = keyboard();
        keyboard.findViewById(R.id.keyboard_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = keyboard.findViewById(R.id.keyboard_face_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView grid = find(panel, GridView.class).get(0);
        keyboard.setInputText("Hi ");
        // Position 0 is the smile emoji. It is appended after "Hi " as a single ImageSpan whose
        // source is the drawable's resource id written as text.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Spanned text = keyboard.getEditText().getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(String.valueOf(R.drawable.emoji_smile), spans[0].getSource());
        // On sending, the span is turned back into its text code, so the listener sees the typed
        // text followed by the emoji's code.
        keyboard.findViewById(R.id.keyboard_send).performClick();
        assertEquals(List.of("Hi (微笑)"), sent);
    }

    /**
     * Depth-first search that includes root itself and returns matches in pre-order, so get(0) is
     * the first GridView met under the panel.
     */
    private static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
