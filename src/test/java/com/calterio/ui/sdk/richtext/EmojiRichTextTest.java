package com.calterio.ui.sdk.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.UiSdk;
import com.calterio.ui.sdk.emoji.EmojiParser;
import com.calterio.ui.sdk.emoji.FaceUtils;
import com.calterio.ui.sdk.richtext.ext.LongClickableLinkMovementMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiRichTextTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UiSdk.INSTANCE.setContext(app);
    }

    @Test
    public void emojiCodeBecomesAnImageSpanAndBackWhileUnknownCodesAreDropped() {
        EditText editText = new EditText(app);
        EmojiParser.parseSpannableForEdit(app, editText, "你好(微笑)(没有这个)!", 40);

        Editable text = editText.getText();
        assertEquals("你好\ufffc!", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(String.valueOf(R.drawable.emoji_smile), spans[0].getSource());
        assertEquals(2, text.getSpanStart(spans[0]));

        assertEquals("你好(微笑)!", FaceUtils.getEditContext(app, editText));
    }

    @Test
    public void richTextMakesLinksClickableAndShowsEmoji() {
        TextView textView = new TextView(app);
        List<String> clicked = new ArrayList<>();
        RichText.context(app).text("(大笑)看 https://m.travelsite.example/a 吧")
                .urlClick(url -> clicked.add(url))
                .into(textView);

        Spanned shown = (Spanned) textView.getText();
        assertTrue(textView.getMovementMethod() instanceof LongClickableLinkMovementMethod);
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://m.travelsite.example/a",
                shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        links[0].onClick(textView);
        assertEquals(List.of("https://m.travelsite.example/a"), clicked);
    }
}
