/*
 * Long-press callback given image URLs and a position, returning a boolean.
 */
package com.calterio.ui.sdk.richtext.callback;

import java.util.List;

/**
 * feature: 图片长按回调
 */
public interface OnImageLongClickListener {
    boolean imageLongClicked(List<String> imagesUrls, int position);
}
