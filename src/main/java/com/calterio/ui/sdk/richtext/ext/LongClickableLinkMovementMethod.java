/*
 * Turns touches on a TextView's spannable text into clicks or long clicks on the ClickableSpan
 * under the finger. On ACTION_DOWN it selects the span and records the time. On ACTION_UP it
 * measures the time since the last recorded hit and, past the threshold, offers the event to a
 * LongClickable span first. A touch that misses a span's visible extent clears the selection and
 * is not consumed. Other actions, and touches where no span is found, fall through to
 * LinkMovementMethod.
 */
package com.calterio.ui.sdk.richtext.ext;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calterio.ui.sdk.richtext.callback.LongClickable;

public class LongClickableLinkMovementMethod extends LinkMovementMethod {

    /**
     * Milliseconds between the recorded hit and the UP above which the UP counts as a long press;
     * at exactly 500 it is still a click.
     */
    private static final int MIN_INTERVAL = 500;

    /**
     * Wall-clock time of the last DOWN or UP that landed on a span; it is shared across calls, so
     * an UP is measured against whatever hit was recorded before it.
     */
    private long lastTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // 将触点坐标换算为文本布局内的坐标（去掉 padding，加上滚动偏移）
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // Text offset nearest x on the touched line; a touch past the end of a line still maps
            // to an offset on that line, which is why the bounds checks below follow.
            int off = layout.getOffsetForHorizontal(line, x);

            // 找到当前位置覆盖的所有 ClickableSpan.class 对象
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                long currentTime = System.currentTimeMillis();
                // When spans overlap, only the first returned span is acted on.
                ClickableSpan clickableSpan = link[0];

                int position = buffer.getSpanStart(clickableSpan);
                int nextTo = buffer.getSpanEnd(clickableSpan);
                // ImageSpan 直接通过 getSpanStart(),getSpanEnd() 获取不到 span 范围
                ImageSpan[] imageSpanArray = buffer.getSpans(position, nextTo, ImageSpan.class);
                // For an image, only the drawable's horizontal bounds, placed at the span's start
                // in the line, are checked against x; a miss clears the selection and the touch
                // is not consumed.
                if (imageSpanArray.length > 0) {
                    ImageSpan clickedImageSpan = imageSpanArray[0];
                    // Drawable bounds are relative to the image, so they are shifted by the
                    // image's x in the line: with imageLeft 40 and bounds 0..100, any x from 40 to
                    // 140 is a hit.
                    Rect rect = clickedImageSpan.getDrawable().getBounds();
                    int imageLeft = (int) layout.getPrimaryHorizontal(buffer.getSpanStart(clickedImageSpan));
                    if (x < imageLeft + rect.left || x > imageLeft + rect.right) {  // 判断落点是否在本张图片范围（GIF 相同）
                        Selection.removeSelection(buffer);
                        return false;
                    }
                } else if (off < layout.getOffsetToLeftOf(position)
                        || off > layout.getOffsetToLeftOf(nextTo + 1)) {
                    // 单行 span 直接定位左右边界
                    // layout.getOffsetToLeftOf() 返回参数偏移量的左侧偏移量
                    Selection.removeSelection(buffer);
                    return false;
                }

                // 超链接的点击事件：按下超过 MIN_INTERVAL 视为长按
                if (action == MotionEvent.ACTION_UP) {
                    // Example: DOWN at 1000 ms and UP at 1600 ms gives 600 > 500, a long press; UP
                    // at 1400 ms gives 400, a plain click.
                    if (currentTime - lastTime > MIN_INTERVAL) {
                        if (clickableSpan instanceof LongClickable) {
                            LongClickable longClickable = (LongClickable) clickableSpan;
                            // A long-press handler that returns false still gets the ordinary
                            // click afterwards.
                            if (!longClickable.onLongClick(widget)) {
                                clickableSpan.onClick(widget);
                            }
                        } else {
                            clickableSpan.onClick(widget);
                        }
                    } else {
                        clickableSpan.onClick(widget);
                    }
                } else {
                    // DOWN only highlights the span; the action itself waits for UP.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(clickableSpan),
                            buffer.getSpanEnd(clickableSpan));
                }

                // Recorded on both DOWN and UP, so the next UP's duration starts from this hit.
                lastTime = currentTime;
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
