/*
 * Turns HTML into styled text, draws emoji names written in parentheses as images, and can then
 * make images and links clickable. parseHtml builds the SpannableStringBuilder, and setImageClick
 * and setUrlClick then rewrite spans on that builder in place. Image click spans read the listener
 * fields at click time, so image listeners may be set whenever. setUrlClick copies the URL
 * listeners into each new span, so setOnURLClickListener must be called before it.
 */
package com.calterio.ui.sdk.richtext;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.calterio.ui.sdk.emoji.EmojiTool;
import com.calterio.ui.sdk.emoji.FaceUtils;
import com.calterio.ui.sdk.richtext.callback.OnImageClickListener;
import com.calterio.ui.sdk.richtext.callback.OnImageLongClickListener;
import com.calterio.ui.sdk.richtext.callback.OnURLClickListener;
import com.calterio.ui.sdk.richtext.callback.OnUrlLongClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析带html + emoji标记的文字
 */

public class RichTextUtil {
    private OnImageClickListener onImageClickListener;
    private OnImageLongClickListener onImageLongClickListener;
    private OnURLClickListener onURLClickListener;
    private OnUrlLongClickListener onUrlLongClickListener;
    private Context mContext;
    /**
     * Matches one or more non-')' characters between parentheses, leaving the parentheses out: in
     * "a(smile)" it finds "smile" at start 2, end 7.
     */
    private Pattern emojPattern = Pattern.compile("(?<=\\()[^\\)]+(?=\\))");//查找括号内的文字

    /**
     * @param context 页面context
     */
    public RichTextUtil(Context context) {
        this.mContext = context;
    }

    public SpannableStringBuilder parseHtml(String string) {
        Spanned spannedHtml = Html.fromHtml(string, null, null);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannedHtml);
        // Searches the text Html.fromHtml produced, the same text the spans go on.
        Matcher manner = emojPattern.matcher(spannableStringBuilder);
        while (manner.find()) {
            String texEmoj;
            // A leading # is dropped, so "(#smile)" and "(smile)" look up the same name.
            if (manner.group().startsWith("#")) {
                //以 # 标记emoji的
                texEmoj = manner.group().substring(1);
            } else {
                texEmoj = manner.group();
            }
            // Text in parentheses that EmojiTool does not recognise stays as plain text.
            if (!TextUtils.isEmpty(texEmoj) && EmojiTool.getInstance().isEmojiIcon(texEmoj)) {
                String resName = EmojiTool.getInstance().getEmojiIconByName(texEmoj);
                int resId = mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
                BitmapDrawable drawable = FaceUtils.getFacebitmapDrawable(mContext, resId);
                // The range grows by one on each side to cover the parentheses: a match at 2..7
                // gets a span over 1..8, so "(smile)" is drawn as one image. The span's source is
                // the resource id as a string.
                spannableStringBuilder.setSpan(new ImageSpan(drawable, "" + resId, DynamicDrawableSpan.ALIGN_BOTTOM), manner.start() - 1, manner.end() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableStringBuilder;
    }

    public void setImageClick(SpannableStringBuilder spannableStringBuilder) {
        ImageSpan[] imageSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ImageSpan.class);
        // Every click span made in this call shares this list, and the loop fills it, so by click
        // time it holds every image's source and finalI is this image's index in it.
        final List<String> imageUrls = new ArrayList<>();


        int length = imageSpans.length;
        for (int i = 0; i < length; i++) {
            final ImageSpan span = imageSpans[i];
            String url = span.getSource();
            final int start = spannableStringBuilder.getSpanStart(span);
            final int end = spannableStringBuilder.getSpanEnd(span);
            imageUrls.add(url);
            final int finalI = i;
            // Reads the outer listener fields when clicked, not when created.
            LongClickableSpan clickableSpan = new LongClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onImageClickListener != null) {
                        onImageClickListener.imageClicked(imageUrls, finalI);
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    return onImageLongClickListener != null
                            && onImageLongClickListener.imageLongClicked(imageUrls, finalI);
                }
            };

            // Any clickable span that overlaps the image, such as a link around it, is removed
            // whole, even where it reaches past the image, so only the image handler takes the
            // click.
            ClickableSpan[] clickableSpans = spannableStringBuilder.getSpans(start, end,
                    ClickableSpan.class);

            if (clickableSpans != null && clickableSpans.length != 0) {
                for (ClickableSpan cSpan : clickableSpans) {
                    spannableStringBuilder.removeSpan(cSpan);
                }
            }
            // The ImageSpan stays in place, and the click span covers the same range.
            spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener, OnImageLongClickListener onImageLongClickListener) {
        this.onImageClickListener = onImageClickListener;
        this.onImageLongClickListener = onImageLongClickListener;
    }

    public void setOnURLClickListener(OnURLClickListener onURLClickListener, OnUrlLongClickListener onUrlLongClickListener) {
        this.onURLClickListener = onURLClickListener;
        this.onUrlLongClickListener = onUrlLongClickListener;
    }

    /**
     * Replaces each URLSpan with a LongClickURLSpan over the same range, using the URL listeners
     * held now. LongClickURLSpan is itself a URLSpan, so a second call wraps it again with the
     * current listeners.
     */
    public void setUrlClick(SpannableStringBuilder spannableStringBuilder) {
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        int size = urlSpans == null ? 0 : urlSpans.length;
        for (int i = 0; i < size; i++) {
            URLSpan item = urlSpans[i];
            final int start = spannableStringBuilder.getSpanStart(item);
            final int end = spannableStringBuilder.getSpanEnd(item);
            spannableStringBuilder.removeSpan(item);
            LongClickURLSpan clickURLSpan = new LongClickURLSpan(item.getURL(), onURLClickListener, onUrlLongClickListener);
            spannableStringBuilder.setSpan(clickURLSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
