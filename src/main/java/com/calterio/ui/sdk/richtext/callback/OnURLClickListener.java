package com.calterio.ui.sdk.richtext.callback;

/**
 * Callback for taps on URLs inside rich text.
 */
public interface OnURLClickListener {
    /**
     * 监听富文本中URL点击事件
     * @param url url
     * @return true 表示事件被消费
     */
    boolean urlClicked(String url);
}
