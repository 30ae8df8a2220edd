/*
 * Extends TextAppearanceSpan so it can also force a custom Typeface. When a typeface is set,
 * updateMeasureState applies it and simulates any style bits the paint had that the typeface
 * lacks, then reapplies the span's size. Without a typeface it defers entirely to the platform
 * span.
 */
package com.calterio.ui.sdk.price;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

/**
 * TextAppearanceSpan自定义字体
 * <p>需处理setFakeBoldText,setTextSkewX等</p>
 */
public class TextAppearanceTypefaceSpan extends TextAppearanceSpan{
	private Typeface typeface;
	
	public void setTypeface(Typeface typeface) {
		if(typeface == null){
			// Null is rejected here, so the null check in updateMeasureState means only that no
			// typeface was ever set.
			throw new IllegalArgumentException("typeface is null");
		}
		this.typeface = typeface;
	}

	public TextAppearanceTypefaceSpan(Context context, int appearance) {
		super(context, appearance);
	}

	 public TextAppearanceTypefaceSpan(Context context, int appearance, int colorList) {
		 super(context, appearance, colorList);
	}
	 
	 public TextAppearanceTypefaceSpan(String family, int style, int size,
             ColorStateList color, ColorStateList linkColor) {
		 super(family, style, size, color, linkColor);
	 }
	 
	 public TextAppearanceTypefaceSpan(Parcel src) {
		 super(src);
	}
	
	@Override
	public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
	}
	
	@Override
	public void updateMeasureState(TextPaint p) {
		if(typeface == null){
			super.updateMeasureState(p);
			return;
		}
		Typeface old = p.getTypeface();
		int oldStyle = old != null ? old.getStyle() : 0;
		
		// Style bits set on the old paint but missing from the typeface are simulated. For
		// example, an old BOLD_ITALIC (3) with a BOLD typeface (1) leaves ITALIC (2), so only the
		// -0.25 skew is applied.
		int newStyle = oldStyle & ~typeface.getStyle();
		if ((newStyle & Typeface.BOLD) != 0) {
			p.setFakeBoldText(true);
		}

		if ((newStyle & Typeface.ITALIC) != 0) {
			p.setTextSkewX(-0.25f);
		}
		
		p.setTypeface(typeface);
		
		// A size of zero or less leaves the paint's current text size in place.
		int textSize = getTextSize(); 
		if(textSize > 0){
			p.setTextSize(textSize);
		}
	}
}
