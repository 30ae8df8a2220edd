/*
 * An abstract clickable span that also answers long clicks; subclasses supply both handlers.
 */
package com.calterio.ui.sdk.richtext;

import android.text.style.ClickableSpan;

import com.calterio.ui.sdk.richtext.callback.LongClickable;

public abstract class LongClickableSpan extends ClickableSpan implements LongClickable {
}
