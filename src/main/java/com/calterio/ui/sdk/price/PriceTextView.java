/*
 * Renders a price as spans: an optional prefix sign, the number and an optional suffix, each with
 * its own text appearance and Typeface applied through TextAppearanceTypefaceSpan. The three style
 * resources come from XML attributes or defaults in init. The typefaces start as bold, bold and
 * light from MfwTypefaceUtils. Every set call builds fresh spans, so the setters affect only later
 * calls. Each variant stores the raw price for getPrice and clears the text when the price is
 * empty. One setPrice overload uses absolute sizes and a single colour instead of styles.
 */
package com.calterio.ui.sdk.price;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

public class PriceTextView extends AppCompatTextView {

	/**
	 * Prefix placed before the price by setPrice(String) and setPrice(String, String). Span ranges
	 * use its length of one char.
	 */
	private static final String SIDE_TAG = "\uffe5";
	private Context mContext;
	private int mRMBStyle;
	private int mNumberStyle;
	private int mNumberTailStyle;
	private Typeface rmbTF;
	private Typeface numberTF;
	private Typeface numberTailTF;
	
	/**
	 * The raw price from the last price call. It is stored before the empty check, so getPrice
	 * still returns the null or empty value after the text is cleared.
	 */
	private String number;

	public String getPrice() {
		return number;
	}

	/**
	 * The style and typeface setters affect only spans created by later price calls; text already
	 * shown keeps its spans. The typeface setters ignore null, which keeps
	 * TextAppearanceTypefaceSpan.setTypeface from throwing.
	 */
	public void setNumberStyle(int numberStyle) {
		mNumberStyle = numberStyle;
	}

	public void setNumberTF(Typeface numberTF) {
		if(numberTF==null){
			return;
		}
		this.numberTF = numberTF;
	}

	public void setNumberTailStyle(int numberTailStyle) {
		mNumberTailStyle = numberTailStyle;
	}

	public void setNumberTailTF(Typeface numberTailTF) {
		if(numberTailTF == null){
			return;
		}
		this.numberTailTF = numberTailTF;
	}

	public void setRMBStyle(int rMBStyle) {
		mRMBStyle = rMBStyle;
	}

	public void setRmbTF(Typeface rmbTF) {
		if(rmbTF == null){
			return;
		}
		this.rmbTF = rmbTF;
	}

	public PriceTextView(Context context) {
		super(context);
		init(null);
	}

	public PriceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public PriceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * A new span is built on each call because setting one span object again on a spannable moves
	 * it rather than adding a second range.
	 */
	private TextAppearanceTypefaceSpan getRMBSpan() {
		TextAppearanceTypefaceSpan span = new TextAppearanceTypefaceSpan(mContext, mRMBStyle);
		span.setTypeface(rmbTF);
		return span;
	}

	private TextAppearanceTypefaceSpan getNumberSpan() {
		TextAppearanceTypefaceSpan span = new TextAppearanceTypefaceSpan(mContext, mNumberStyle);
		span.setTypeface(numberTF);
		return span;
	}

	public TextAppearanceTypefaceSpan getNumberTailSpan() {
		TextAppearanceTypefaceSpan span = new TextAppearanceTypefaceSpan(mContext, mNumberTailStyle);
		span.setTypeface(numberTailTF);
		return span;
	}

	/**
	 * Reads the three style ids from the PriceTextView styleable, falling back to the same styles
	 * used when there are no attributes. The TypedArray is recycled once it has been read.
	 */
	private void init(AttributeSet attrs) {
		mContext = this.getContext();
		if (attrs == null) {
			mRMBStyle = R.style.text_12_ff4a26_bold;
			mNumberStyle = R.style.text_16_ff4a26_bold;
			mNumberTailStyle = R.style.text_12_767676_light;
		} else {
			TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.PriceTextView);
			mRMBStyle = typedArray.getResourceId(R.styleable.PriceTextView_RMBStyle, R.style.text_12_ff4a26_bold);
			mNumberStyle = typedArray.getResourceId(R.styleable.PriceTextView_NumberStyle, R.style.text_16_ff4a26_bold);
			mNumberTailStyle = typedArray.getResourceId(R.styleable.PriceTextView_NumberTailStyle, R.style.text_12_767676_light);
			typedArray.recycle();
		}
		// The typefaces are reset here whatever the attributes say; only the setters can replace
		// them.
		rmbTF = MfwTypefaceUtils.getBoldTypeface(mContext);
		numberTF = MfwTypefaceUtils.getBoldTypeface(mContext);
		numberTailTF = MfwTypefaceUtils.getLightTypeface(mContext);
	}
	
	/**
	 * The number span covers the price and the tail span covers the suffix, which is zero-length
	 * when there is no suffix. For example, "99" with "/person" gives a number span at 0-2 and a
	 * tail span at 2-9.
	 */
	public void setPriceWithoutRmb(String price, String suffix){
		number = price;
		if(TextUtils.isEmpty(price)){
			this.setText("");
			return;
		}
		String tail = (TextUtils.isEmpty(suffix)) ? "" : suffix;
		String all = price + tail;
		SpannableStringBuilder sp = new SpannableStringBuilder(all);
		sp.setSpan(getNumberSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(getNumberTailSpan(), price.length(), all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.setText(sp, BufferType.SPANNABLE);
	}
	
	public void setPrice(String price) {
		number = price;
		if(TextUtils.isEmpty(price)){
			this.setText("");
			return;
		}
		// For example, "128" becomes the prefix plus "128", with the prefix span at 0-1 and the
		// number span at 1-4.
		String allPrice = SIDE_TAG + price;
		SpannableString sp = new SpannableString(allPrice);
		sp.setSpan(getRMBSpan(), 0, SIDE_TAG.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(getNumberSpan(), SIDE_TAG.length(), allPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.setText(sp, BufferType.SPANNABLE);
	}
	
	public void setPrice(String price, String suffix) {
		number = price;
		if(TextUtils.isEmpty(price)){
			this.setText("");
			return;
		}
		String tail;
		if (TextUtils.isEmpty(suffix)) {
			tail = "";
		} else {
			tail = suffix;
		}
		// Builds three adjacent ranges: prefix, price, then suffix up to the end. For example,
		// "50" with "+" gives 0-1, 1-3 and 3-4.
		String rmbPrice = SIDE_TAG + price;
		String allPrice = rmbPrice + tail;
		SpannableStringBuilder sp = new SpannableStringBuilder(allPrice);
		sp.setSpan(getRMBSpan(), 0, SIDE_TAG.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(getNumberSpan(), SIDE_TAG.length(), rmbPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(getNumberTailSpan(), rmbPrice.length(), allPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.setText(sp, BufferType.SPANNABLE);
	}

	/**
	 * Uses AbsoluteSizeSpan with sizes in dp converted by DPIUtil, plus one ForegroundColorSpan
	 * over the whole text, and ignores the style and typeface fields. A null rmbText or suffix
	 * becomes empty, which makes its size span zero-length.
	 */
	public void setPrice(String rmbText, String price, String suffix,
			int rmbSize, int numberSize, int tailSize, int color) {
		number = price;
		if(TextUtils.isEmpty(price)){
			this.setText("");
			return;
		}
		if(suffix==null){
			suffix="";
		}
		if(rmbText==null){
			rmbText="";
		}
		String resultStr=rmbText+price+suffix;
		SpannableStringBuilder sbBuilder = new SpannableStringBuilder(resultStr);
		sbBuilder.setSpan(new AbsoluteSizeSpan(DPIUtil.dip2px(rmbSize)), 0, rmbText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sbBuilder.setSpan(new AbsoluteSizeSpan(DPIUtil.dip2px(numberSize)), rmbText.length(), rmbText.length()+price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sbBuilder.setSpan(new AbsoluteSizeSpan(DPIUtil.dip2px(tailSize)), rmbText.length()+price.length(), resultStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sbBuilder.setSpan(new ForegroundColorSpan(color),0, resultStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.setText(sbBuilder);
	}

	/**
	 * Produces the same layout as setPriceWithoutRmb, but on a SpannableString; the two method
	 * names differ only in letter case.
	 */
	public void setPriceWithoutRMB(String number, String tail) {
		this.number = number;
		if(TextUtils.isEmpty(number)){
			this.setText("");
			return;
		}
		String resultTail = "";
		if (!TextUtils.isEmpty(tail)) {
			resultTail = tail;
		}
		String all = number + resultTail;
		SpannableString sp = new SpannableString(all);
		sp.setSpan(getNumberSpan(), 0, number.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(getNumberTailSpan(), number.length(), all.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.setText(sp, BufferType.SPANNABLE);
	}
	
	/**
	 * Splits on the decimal point so the integer part uses the number style while the dot and
	 * fraction use spanStyle. For example, "12.50" with "/kg" gives 0-2 number, 2-5 spanStyle and
	 * 5-8 tail. Input without non-empty parts on both sides of exactly one dot, such as "12.",
	 * ".5" or "1.2.3", falls back to number and tail spans only.
	 */
	public void setPrice2StyleNumberWithoutRMB(String number, String tail,TextAppearanceTypefaceSpan spanStyle) {
		this.number = number;
		if(TextUtils.isEmpty(number)){
			this.setText("");
			return;
		}
		String resultTail = "";
		if (!TextUtils.isEmpty(tail)) {
			resultTail = tail;
		}
		String part1 = null;
		String part2 = null;
	    if (number.contains(".")) {
	    	String[] s = number.split("\\.");
	    	if(s.length == 2){
	    		part1 = s[0];
	    		part2 = s[1];
	    	}
	    }
	    if(!TextUtils.isEmpty(part1) && !TextUtils.isEmpty(part2)){
	    	String all = part1 + "." + part2 + resultTail;
	    	SpannableString sp = new SpannableString(all);
			sp.setSpan(getNumberSpan(), 0, part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Here number.length() equals part1, plus the dot, plus part2, because the split
			// produced exactly two pieces.
			sp.setSpan(spanStyle, part1.length(), number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(getNumberTailSpan(), number.length(), all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.setText(sp, BufferType.SPANNABLE);
	    } else {
	    	String all = number + resultTail;
	    	SpannableString sp = new SpannableString(all);
			sp.setSpan(getNumberSpan(), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(getNumberTailSpan(), number.length(), all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.setText(sp, BufferType.SPANNABLE);
	    }
		
	}

    /**
     * Replaces all of the text with the suffix in the tail style and leaves the stored price as it
     * is. An empty tail leaves the current text unchanged.
     */
    public void setTail(String tail) {
        if (TextUtils.isEmpty(tail)) {
            return;
        }
        SpannableString sp = new SpannableString(tail);
        sp.setSpan(getNumberTailSpan(), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(sp, BufferType.SPANNABLE);
    }
}
