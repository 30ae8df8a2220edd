/*
 * Truncates a multi-line TextView once per text or line-limit change by rewriting its text to a
 * prefix, ellipsisText and an optional styled tail and trailing image. The work happens in onDraw:
 * on the first draw it checks whether the laid-out text exceeds collapsedMaxLines and, if so, cuts
 * the last visible line to make room for the tail. ellipsizeComputed links onDraw and onMeasure,
 * and setTextWithEllipseEnd, setSingleLine and setMaxLines (on a value change) clear it. Once the
 * flag is set, onMeasure reuses the stored height. A click on the tail lifts the line limit and
 * puts fullText back.
 */
package com.calterio.component.common.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.calterio.base.utils.StringUtils;
import com.calterio.component.common.R;

import com.calterio.log.Logger;

/**
 *         多行文本末尾加省略文本自定义控件
 *
 */
public class MutilLinesEllipsizeTextView extends AppCompatTextView {
	public static String TAG = "MutilLinesEllipsizeTextView";
	/**
	 * Holds the laid-out text read during truncation; the kept prefix is sliced from it.
	 */
	private CharSequence originalText;// 原始文本
	/**
	 * Changed only by non-empty text passed to setTextWithEllipseEnd; the tail click restores it.
	 */
	private CharSequence fullText = "";
	/**
	 * Mirrors the last setMaxLines value; onDraw treats 0 or less as 1.
	 */
	private int collapsedMaxLines;// 收缩的最大行数
	private boolean ellipsizeComputed = false;
	private boolean ellipsized = false;
    private boolean ellipsizeClickable = false;
	private boolean singleLine = false;
	private boolean showExpandSpan = false;
	private Boolean useEllipsisPrefix = false;
	private CharSequence ellipsisText = "...";
	private int ellipseEndColor = ContextCompat.getColor(getContext(), R.color.c_30a2f2);
	private String expandText;  // 收缩时显示的文本，如全文
	/**
	 * The height from the last measure before truncation, reused unchanged afterwards.
	 */
	private int measuredHeightLimit = 0;
	/**
	 * Count of trailing characters that get the color, click or bold span; with ellipsisText "..."
	 * and no prefix, the last two dots are styled.
	 */
	private int expandSpanLength = 2;
    private boolean ellipsizeWithNewLine = false;
    private int textMaxHeight;
    private boolean hasExpandSpan;
	private boolean needBold;
	
    private int expandTextWidth;
    private int expandTextPadding;
    private Drawable trailingImage;

	public MutilLinesEllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MutilLinesEllipsizeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if(Logger.DEBUG){
			Logger.debug(TAG, "onDraw  = "+getMeasuredHeight()+" "+getMaxLines()+" " +expandTextWidth);
		}
		if (!ellipsizeComputed) {
			// Set before super.setText below, so the relayout that setText starts does not
			// truncate the text again.
			ellipsizeComputed = true;
			final Layout layout = super.getLayout();
			int maxLines = collapsedMaxLines > 0 ? collapsedMaxLines : 1;
            // Leaves one line for the ellipsis: with collapsedMaxLines 3, text fills 2 lines and
            // ellipsisText goes on a third line through the appended break.
            if (maxLines>1&&ellipsizeWithNewLine) {// list中收缩文字动态增一行显示省略文字
                maxLines--;
            }
            if (singleLine && maxLines<=1) {// 单行省略
				ellipsized = layout != null && layout.getEllipsisCount(0) > 0;
			} else if (layout != null && layout.getLineCount() > maxLines) {
				// 获取原始文本之前，测量展开文本的长度
				float textSize = super.getTextSize();
				// Measured once and cached; the padding is added only at that first measurement.
				if (expandTextWidth == 0&&!TextUtils.isEmpty(expandText)) {
					expandTextWidth = (int) getPaint().measureText(this.expandText);
					if (expandTextPadding!=0) {
						expandTextWidth += expandTextPadding;
					}
				}

				originalText = super.getText();// 获取原始文本
				// 计算收缩文本可以显示最后一列的最大长度
				// 当展开文本长度 + 最后显示行的文本长度 > 该行的总长度，则减slice.length个字符
				int widthAfterRemovedEllipsis = layout.getWidth();
				int lineEndIndex = layout.getLineEnd(maxLines - 1);// 最后显示行末尾的索引
				int endWidth = (int) layout.getLineWidth(maxLines - 1);// 最后显示行字符串的总长度
				int slice = 0;
				// 如果widthAfterRemovedEllipsis 比展开文本加最后显示行总文本的长度长，就有空间来显示展开字符串了。
				if (expandTextWidth + endWidth > widthAfterRemovedEllipsis) {
					// Estimates the number of characters to drop as the excess width divided by
					// the text size: width 520, endWidth 500, expandTextWidth 60 and textSize 40
					// give 40/40+0.5=1.5, which rounds to 2; the loop then adds one character at a
					// time until the removed text is at least as wide as expandTextWidth.
					slice = Math.round((expandTextWidth+endWidth-widthAfterRemovedEllipsis) /textSize + 0.5f);
					
					while (expandTextWidth > (int) getPaint().measureText(originalText.subSequence(lineEndIndex-slice, lineEndIndex).toString())) {
						slice += 1;
					}
					lineEndIndex = lineEndIndex - slice;
				}
				
				if (lineEndIndex>1) {
					// Drops one more character whenever the cut index is above 1.
					lineEndIndex -= 1;
				}

				ellipsized = true;
				// 展现该行的文本
				SpannableStringBuilder sb = new SpannableStringBuilder(originalText.subSequence(0,lineEndIndex));
				
				if (maxLines>1&&ellipsizeWithNewLine) {
					// Html.fromHtml turns the br tag into a line break, putting ellipsisText on
					// its own line.
					Spanned spanned = Html.fromHtml((useEllipsisPrefix?"...":"")+"<br>");
					sb.append(spanned).append(ellipsisText);
				}else {
					sb.append(useEllipsisPrefix?"...":"").append(ellipsisText);
				}
				if (showExpandSpan) {
                    if (ellipsizeClickable) {
                        sb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {// 点击文本，切换收缩或展开
                                // If getMaxLines is below collapsedMaxLines + 1, the limit becomes
                                // Integer.MAX_VALUE, otherwise collapsedMaxLines; setMaxLines
                                // clears ellipsizeComputed when the value changes, and
                                // setText(fullText) restores the full text.
                                int maxline = getMaxLines() < collapsedMaxLines + 1 ? Integer.MAX_VALUE : collapsedMaxLines;
                                setMaxLines(maxline);
                                setText(fullText);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(ellipseEndColor);
                                // Shows the tail in ellipseEndColor without the default link
                                // underline.
                                ds.setUnderlineText(false);
                            }
                        }, sb.length()-expandSpanLength, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }else {
						// Without clickability the tail is only colored.
						sb.setSpan(new ForegroundColorSpan(ellipseEndColor), sb.length()-expandSpanLength, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}
                    if (needBold){
                        sb.setSpan(new StyleSpan(Typeface.BOLD), sb.length()-expandSpanLength, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
					hasExpandSpan = true;
				}
				if (trailingImage != null) {
					ImageSpan span = new CenteredImageSpan(trailingImage);
					int index = sb.length();
					sb.append("[image]");
					// The span covers the 7-character placeholder exactly, so the image is drawn
					// instead of that text.
					sb.setSpan(span, index, index+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				super.setText(sb);
			} else {
				// Text that fits leaves the display unchanged.
				ellipsized = false;
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(Logger.DEBUG){
            Logger.debug(TAG, "onMeasure  = " + MeasureSpec.getSize(heightMeasureSpec) + " "+getMeasuredHeight());
        }
        if (!ellipsizeComputed) {
        	// Before truncation the height is capped at textMaxHeight when that is positive, and
        	// the result is stored; after truncation the stored height is applied again, so the
        	// rewrite does not change the view's height.
        	if (textMaxHeight>0) {// 根据加省略文本后最终显示的文本高度来定义控件的最大高度
        		measuredHeightLimit = Math.min(getMeasuredHeight(), textMaxHeight);
        		setMeasuredDimension(getMeasuredWidth(), measuredHeightLimit);
			}else {
				measuredHeightLimit = getMeasuredHeight();
			}
		}else {// 展开后不用计算
			setMeasuredDimension(getMeasuredWidth(), measuredHeightLimit);
		}
	}
	
	/**
	 * 
	 * 设置控件的最大高度，来约束添加末尾文本后的最终文本显示高度
	 * 
	 * @param textMaxHeight
	 * void
	 */
	public void setTextMaxHeight(int textMaxHeight) {
		// Read only in onMeasure and only before truncation has run.
		this.textMaxHeight = textMaxHeight;
	}

    /**
     * 设置列表收缩时末尾文本的颜色
     * @param colorId
     */
	public void setEllipseEndColorId(int colorId) {
		this.ellipseEndColor = ContextCompat.getColor(getContext(), colorId);
	}
	
	/**
	 * 是否可以点击末尾文本 
	 * @param can
	 * 
	 * void
	 */
    public void setEllipsizeCanClick(boolean can) {
        this.ellipsizeClickable = can;
    }
	
	public void setEllipsizeChangeListener(
			EllipsizeChangeListener resizedListener) {
	}

    /**
     * 列表中使用将收缩文字动态增一行，末尾文字单尝显示以实现末尾文字右对齐
     * @param ellipsizeWithNewLine
     * void
     */
    public void setEllipsizeWithNewLine(boolean ellipsizeWithNewLine) {
        this.ellipsizeWithNewLine = ellipsizeWithNewLine;
    }

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);

		// Clears the flag only on a real change, while collapsedMaxLines always takes the new
		// value, including Integer.MAX_VALUE from the tail click.
		if (collapsedMaxLines != maxlines) {
			ellipsizeComputed = false;
		}
		this.collapsedMaxLines = maxlines;
	}

	public void setNeedBold(boolean needBold) {
		this.needBold = needBold;
	}

	@Override
	public void setSingleLine(boolean singlelines) {
		this.singleLine = singlelines;
		if (singleLine) {
			// Single-line mode forces the collapsed limit to 1, and recomputation is always
			// requested.
			collapsedMaxLines = 1;
		}
		this.ellipsizeComputed = false;
		super.setSingleLine(singlelines);
	}

	public void setTextWithEllipseEnd(CharSequence text) {
		this.ellipsizeComputed = false;
		// Empty text leaves the earlier fullText in place, although it is still shown.
		if (StringUtils.isNotEmptyText(text)) {
			fullText = text;
		}
		super.setText(text);
	}

	public interface EllipsizeChangeListener {
	}
	
	/*
	 * 实现图文居中对齐
	 */
	private class CenteredImageSpan extends ImageSpan {

		public CenteredImageSpan(Drawable image) {
			super(image);
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			Drawable b = getDrawable();
			if (b instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)b).getBitmap();
				// A missing or recycled bitmap is skipped, so nothing is drawn for it.
				if (bitmap == null || bitmap.isRecycled()) {
					return;
				}
			}
			canvas.save();

			Paint.FontMetricsInt fm = paint.getFontMetricsInt();

			// Baseline plus descent gives the text bottom, and subtracting half the font height
			// gives its center: y 100, ascent -30 and descent 10 give 110-20=90; subtracting half
			// of a 20-pixel drawable gives a top of 80.
			int transY = y + fm.descent - (fm.descent - fm.ascent) / 2
                    - (b.getBounds().bottom - b.getBounds().top) / 2; // shift

			canvas.translate(x, transY);
			b.draw(canvas);
			canvas.restore();
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {

			Drawable d = getDrawable();
			Rect rect = d.getBounds();

			// Centers the line metrics on the font center so the line grows to fit a tall image:
			// ascent -30 and descent 10 give center -10, and a 60-pixel drawable sets ascent -40
			// and bottom 20; the returned width is the drawable's right bound.
			if (fm != null) {
				Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
				int fontHeight = fontMetrics.descent - fontMetrics.ascent;
				int drHeight = rect.bottom - rect.top;
				int centerY = fontMetrics.ascent + fontHeight / 2;

				fm.ascent = centerY - drHeight / 2;
				fm.top = fm.ascent;
				fm.bottom = centerY + drHeight / 2;
				fm.descent = fm.bottom;
			}

			return rect.right;
		}
	}
}
