package com.calterio.ui.sdk.richtext.callback;

/**
 * Callback for long presses on URLs inside rich text.
 */
public interface OnUrlLongClickListener {
    /**
     * 监听富文本区域URL长按事件
     * @param url url
     * @return true 表示事件被消费
     */
    boolean urlLongClick(String url);
}
