/*
 * Wraps measuring, gravity changes and setText in a catch for ArrayIndexOutOfBoundsException and
 * retries with simpler text. If the text is a SpannableString holding more than one ImageSpan, the
 * first image span is removed and the rest are kept. Otherwise all spans are dropped by setting
 * the plain string. If the recovery step itself throws, the inner catch falls back to the plain
 * string. The three overrides repeat the same recovery steps.
 */
package com.calterio.ui.sdk.textview;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class MutiContentTextView extends AppCompatTextView {

    public MutiContentTextView(Context context) {
        super(context);
    }


    public MutiContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MutiContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // On the normal path the call passes straight through and none of the recovery runs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            try {
                // Only a SpannableString gets the span-trimming path. For example, with three
                // ImageSpans one is removed and the other two stay, while with one or none the
                // text becomes plain.
                if (getText() instanceof SpannableString) {
                    SpannableString spannable = (SpannableString) getText();
                    SpannableStringBuilder builder = new SpannableStringBuilder(spannable);

                    ImageSpan[] imageSpans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
                    if (imageSpans.length > 1) {
                        // Only one span is removed per attempt: the first one in the array
                        // returned by getSpans.
                        builder.removeSpan(imageSpans[0]);
                        // This goes through the overridden setText(CharSequence, BufferType), so
                        // that guard applies to the replacement text as well.
                        setText(builder);
                    } else {
                        setText(getText().toString());
                    }
                } else {
                    setText(getText().toString());
                }
                // Measures again with the reduced text. If this throws, the catch below converts
                // to plain text and measures once more.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception ex) {
                setText(getText().toString());
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException e) {
            try {
                if (getText() instanceof SpannableString) {
                    SpannableString spannable = (SpannableString) getText();
                    SpannableStringBuilder builder = new SpannableStringBuilder(spannable);

                    ImageSpan[] imageSpans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
                    if (imageSpans.length > 1) {
                        builder.removeSpan(imageSpans[0]);
                        setText(builder);
                    } else {
                        setText(getText().toString());
                    }
                } else {
                    setText(getText().toString());
                }
                // Calls this override rather than super, so a second failure passes through the
                // same recovery again.
                setGravity(gravity);
            } catch (Exception ex) {
                setText(getText().toString());
                super.setGravity(gravity);
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        try {
            super.setText(text, type);
        } catch (ArrayIndexOutOfBoundsException e) {
            try {
                // Here the incoming text is inspected, not the view's current buffer.
                if (text instanceof SpannableString) {
                    SpannableString spannable = (SpannableString) text;
                    SpannableStringBuilder builder = new SpannableStringBuilder(spannable);

                    ImageSpan[] imageSpans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
                    if (imageSpans.length > 1) {
                        builder.removeSpan(imageSpans[0]);
                        // The builder is a SpannableStringBuilder rather than a SpannableString,
                        // so if this recursive call fails again it takes the else path and sets
                        // plain text.
                        setText(builder, type);
                    } else {
                        setText(getText().toString(), type);
                    }
                } else {
                    setText(getText().toString(), type);
                }
            } catch (Exception ex) {
                setText(getText().toString(), type);
            }
        }
    }
}
