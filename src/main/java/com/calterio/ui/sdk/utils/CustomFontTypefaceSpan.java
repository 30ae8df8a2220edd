package com.calterio.ui.sdk.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws its text in a given Typeface object (one loaded from a font resource), which
 * TypefaceSpan's family name alone cannot name.
 */
public class CustomFontTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomFontTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring uses the same paint settings as drawing, so the width measured matches the
        // text drawn.
        apply(paint);
    }

    /**
     * Keeps the bold or italic style the text already has that the typeface lacks, by faking it.
     */
    private void apply(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Styles the text has that the typeface lacks: an old bold italic style (3) with a bold
        // typeface (1) gives 3 & ~1 = 2, so only italic is faked.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
