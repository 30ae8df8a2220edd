package span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder that appends a piece of text with a span (colour, bold, click) over
 * just that piece. Null text appends nothing.
 */
public class SpanTextBuilder extends SpannableStringBuilder {

    public SpanTextBuilder() {
    }

    public SpanTextBuilder(CharSequence text) {
        super(text);
    }

    public SpanTextBuilder appendSpan(CharSequence text, Object span) {
        if (text != null) {
            int start = length();
            append(text);
            // EXCLUSIVE_EXCLUSIVE keeps later appends outside this span. One span object sits in
            // only one place, so reusing it moves it here.
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Same as appendSpan.
     */
    public SpanTextBuilder appendWithSpan(CharSequence text, Object span) {
        return appendSpan(text, span);
    }

    public SpanTextBuilder append(CharSequence text, Object span) {
        return appendSpan(text, span);
    }
}
