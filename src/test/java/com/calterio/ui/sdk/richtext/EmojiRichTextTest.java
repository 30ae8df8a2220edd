/*
 * Checks emoji parsing in an EditText. A known code in parentheses becomes a single ImageSpan over
 * one placeholder character, while an unknown code stays as typed text. FaceUtils then turns the
 * spanned text back into the exact string that was typed.
 */
package com.calterio.ui.sdk.richtext;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.UiSdk;
import com.calterio.ui.sdk.emoji.EmojiParser;
import com.calterio.ui.sdk.emoji.FaceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiRichTextTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Done in @Before, so every test has the SDK context set before it parses anything.
        UiSdk.INSTANCE.setContext(app);
    }

    @Test
    public void emojiCodeBecomesAnImageSpanAndBackWhileUnknownCodesStayAsTyped() {
        EditText editText = new EditText(app);
        EmojiParser.parseSpannableForEdit(app, editText, "你好(微笑)(没有这个)!", 40);

        Editable text = editText.getText();
        // The four characters of the known code collapse into the one object-replacement character
        // U+FFFC, which the span covers. The unknown code keeps all its characters.
        assertEquals("你好\ufffc(没有这个)!", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(String.valueOf(R.drawable.emoji_smile), spans[0].getSource());
        // The span starts at index 2, right after the two leading characters.
        assertEquals(2, text.getSpanStart(spans[0]));

        // The round trip must restore the original code in place of the span and leave the unknown
        // code untouched.
        assertEquals("你好(微笑)(没有这个)!", FaceUtils.getEditContext(app, editText));
    }
}
