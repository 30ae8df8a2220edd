/*
 * Collects a context, the text and two link listeners through chained calls, then builds a fresh
 * RichTextUtil for each parse. The result is shown in a TextView with a movement method that lets
 * links receive taps.
 */
package com.calterio.ui.sdk.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.calterio.ui.sdk.richtext.callback.OnURLClickListener;
import com.calterio.ui.sdk.richtext.callback.OnUrlLongClickListener;
import com.calterio.ui.sdk.richtext.ext.LongClickableLinkMovementMethod;

/**
 * Builder over RichTextUtil: RichText.context(ctx).text(s).urlClick(..).into(textView) shows s with
 * its html, its "(name)" emoji as images and its links clickable.
 */
public class RichText {
    private final Context context;
    private String text;
    private OnURLClickListener urlClickListener;
    private OnUrlLongClickListener urlLongClickListener;

    private RichText(Context context) {
        this.context = context;
    }

    public static RichText context(Context context) {
        return new RichText(context);
    }

    public RichText text(String text) {
        this.text = text;
        return this;
    }

    public RichText urlClick(OnURLClickListener listener) {
        this.urlClickListener = listener;
        return this;
    }

    public RichText urlLongClick(OnUrlLongClickListener listener) {
        this.urlLongClickListener = listener;
        return this;
    }

    /**
     * The parsed text. Plain web addresses become links too when the html held no link.
     */
    public SpannableStringBuilder parseText() {
        RichTextUtil util = new RichTextUtil(context);
        util.setOnURLClickListener(urlClickListener, urlLongClickListener);
        // Null or empty text is parsed as "", so an empty builder comes back.
        SpannableStringBuilder builder = util.parseHtml(TextUtils.isEmpty(text) ? "" : text);
        // Linkify runs only when the parsed html held no URLSpan, so html links are never mixed
        // with auto-found ones.
        if (builder.getSpans(0, builder.length(), URLSpan.class).length == 0) {
            Linkify.addLinks(builder, Linkify.WEB_URLS);
        }
        // Called after Linkify, so any links it added are already in the builder.
        util.setUrlClick(builder);
        return builder;
    }

    public void into(TextView textView) {
        // A null view is skipped before any parsing.
        if (textView == null) {
            return;
        }
        textView.setText(parseText());
        // Without a link movement method the spans would not receive taps.
        textView.setMovementMethod(new LongClickableLinkMovementMethod());
    }
}
