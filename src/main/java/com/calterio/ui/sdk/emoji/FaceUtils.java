/*
 * Rebuilds plain text from an EditText filled by EmojiParser.parseSpannableForEdit, writing each
 * image span as "(name)". The name is found by parsing the span's source as a resource id and
 * passing it to EmojiTool. getFacebitmapDrawable builds a single emoji drawable 16dp tall.
 */
package com.calterio.ui.sdk.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.utils.ImageUtils;

public class FaceUtils {

	public static String getEditContext(Context context, EditText mEditText) {
		StringBuilder builder = new StringBuilder();
		Editable editable = mEditText.getText();
		String editStr = editable.toString();

		// Spans are ordered by start position before the walk below, so text between them is
		// copied left to right.
		ImageSpan[] spans = editable.getSpans(0, mEditText.length(), ImageSpan.class);

		sortImageSpan(spans, editable);

		int ss = 0, ee = 0;

		for (ImageSpan imageSpan : spans) {
			int s = editable.getSpanStart(imageSpan);
			int e = editable.getSpanEnd(imageSpan);

			// ss marks where the previous span ended; placeholder characters are removed from the
			// copied gap.
			if (s > 0) {
				String subString= editStr.substring(ss, s);
				subString=subString.replace("\ufffc", "");
				if(!TextUtils.isEmpty(subString)){
					builder.append(subString);
				}
				ss = e;
			}
			try {
				String face = imageSpan.getSource();
				// "a￼b" with one span at 1..2 becomes "a(name)b"; an id with no known name gives
				// "()".
				String faceName = EmojiTool.getInstance().getEmojiNameByIconId(context, Integer.parseInt(face));

				builder.append("(").append(faceName).append(")");
			} catch (NumberFormatException format) {
			}
			ee = e;
		}

		// Copies the text after the last span, or the whole text when there are no spans.
		String subString = editStr.substring(ee, editStr.length());
		if(!TextUtils.isEmpty(subString)){
			builder.append(subString);
		}
		return builder.toString();
	}

	public static BitmapDrawable getFacebitmapDrawable(Context context, int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);

		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), ImageUtils.toPadBitmap(bitmap, 5, 0));
		int height = DPIUtil.dip2px(16);
		int origHeight = drawable.getIntrinsicHeight();
		// Width is scaled to keep the aspect ratio at a height of 16dp.
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * height * 1.0f / origHeight), height);
		return drawable;
	}

	/**
	 * Bubble sort in place by span start.
	 */
	private static void sortImageSpan(ImageSpan[] arr, Editable editable) {
		if (arr == null) {
			return;
		}
		int size = arr.length;
		for (int i = 0; i < size - 1; i++) {
			for (int j = 0; j < size - 1 - i; j++) {
				ImageSpan temp;
				if (editable.getSpanStart(arr[j]) > editable.getSpanStart(arr[j + 1])) {
					temp = arr[j];
					arr[j] = arr[j + 1]; // 交换两数位置
					arr[j + 1] = temp;
				}
			}
		}
	}
}
