/*
 * Turns text holding bracketed names such as "(smile)" into spannable text in which each name that
 * resolves to a drawable is shown as an image scaled to imgHeight. Both methods find names with
 * the same pattern, ask EmojiTool for the drawable name, and resolve it in the app's own package.
 * parseSpannableForEdit appends pieces to the EditText's current content and puts one placeholder
 * character per image. parseSpannableForShow keeps the whole text and lays each image span over
 * the matched name.
 */
package com.calterio.ui.sdk.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.calterio.ui.sdk.utils.ImageUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {

	public static void parseSpannableForEdit(Context context, EditText editText, String text, int imgHeight) {

		if (!TextUtils.isEmpty(text)) {
			Editable text_ = editText.getText();

			// Matches "(" plus one or more characters other than parentheses or '.', then ")"; in
			// "hi (smile)." the match is "(smile)" at 3..10.
			Pattern p = Pattern.compile("\\([^\\(\\).]+\\)");
			Matcher m = p.matcher(text);
			int preIndex = 0;
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				
				// Plain text between matches is appended as is; a match with no drawable is
				// appended as plain text.
				if (start > preIndex) {
					text_.append(text.substring(preIndex, start));
				}
				String group = text.substring(start, end);
				String iconAndroid = EmojiTool.getInstance().getEmojiIconByNameWithBrackets(group);
				// An unknown name comes back from EmojiTool as "(name)", which matches no
				// drawable, so the bitmap below is expected to be null and the group is kept as
				// text.
				int rId = context.getResources().getIdentifier(iconAndroid, "drawable", context.getPackageName());

				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rId);
				if (bitmap != null) {
					SpannableStringBuilder insert = new SpannableStringBuilder();
					BitmapDrawable drawable = new BitmapDrawable(context.getResources(), ImageUtils.toPadBitmap(bitmap, 5, 0));
					int origHeight = drawable.getIntrinsicHeight();
					// Width keeps the aspect ratio of the bitmap from toPadBitmap: 40x32 scaled to
					// imgHeight 16 gives 20x16.
					drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * imgHeight * 1.0f / origHeight), imgHeight);
					insert.append("\ufffc");
					// The source string is the resource id in decimal; FaceUtils.getEditContext
					// parses it back to recover the emoji name.
					insert.setSpan(new ImageSpan(drawable, rId + "", ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					text_.append(insert);
				} else {
					text_.append(group);
				}

				preIndex = end;
			}
			// Appends whatever follows the last match, or the whole text when nothing matched.
			int len = text.length();
			if (preIndex < len) {
				text_.append(text.substring(preIndex, text.length()));
			}
		}
	}

	/**
	 * Returns null for null or empty text.
	 */
	public static SpannableStringBuilder parseSpannableForShow(Context context, String text, int imgHeight) {
		SpannableStringBuilder spannable = null;
		if (!TextUtils.isEmpty(text)) {
			spannable = new SpannableStringBuilder(text);
			Pattern p = Pattern.compile("\\([^\\(\\).]+\\)");
			Matcher m = p.matcher(text);
			
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				String group = text.substring(start, end);
				String iconAndroid = EmojiTool.getInstance().getEmojiIconByNameWithBrackets(group);
				int rId = context.getResources().getIdentifier(iconAndroid, "drawable", context.getPackageName());

				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rId);
				if (bitmap != null) {
					BitmapDrawable drawable = new BitmapDrawable(context.getResources(), ImageUtils.toPadBitmap(bitmap, 5, 0));
					int origHeight = drawable.getIntrinsicHeight();
					drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * imgHeight * 1.0f / origHeight), imgHeight);
					// The span covers the whole bracketed name, so the underlying string still
					// holds "(smile)" while the image is drawn.
					spannable.setSpan(new ImageSpan(drawable, rId + "", ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return spannable;
	}
}
