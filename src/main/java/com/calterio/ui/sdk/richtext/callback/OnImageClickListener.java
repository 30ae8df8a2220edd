/*
 * Callback for an image click, given image URL strings and a position.
 */
package com.calterio.ui.sdk.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
