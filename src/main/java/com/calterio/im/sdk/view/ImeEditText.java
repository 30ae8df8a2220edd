/*
 * EditText that passes key events to an optional listener before the input method handles them,
 * for example to catch the back key while the soft keyboard is open.
 */
package com.calterio.im.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ImeEditText extends AppCompatEditText {

    private OnKeyListener mOnKeyListener;

    public ImeEditText(Context context) {
        super(context);
    }

    public ImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mOnKeyListener != null) {
            mOnKeyListener.onKeyPreIme(keyCode, event);
        }
        // The listener cannot consume the event, because the result comes only from the default
        // handling.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setListener(OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    public interface OnKeyListener {
        void onKeyPreIme(int keyCode, KeyEvent event);

    }


}
