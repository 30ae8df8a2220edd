/*
 * Full-screen, focusable popup inflated from a layout with a close button, a confirm button and a
 * large image. The constructor finds these views, so the chainable setCancelBtn and setOKBtn can
 * be called right after it. Each of them falls back to dismissing the popup when it is given a
 * null listener.
 */
package com.calterio.push

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

class OpenPushDialog(context: Context, isPart: Boolean) : PopupWindow(context) {
    private lateinit var okBtn: TextView
    private lateinit var cancelBtn: ImageView
    private lateinit var backgroundImg: ImageView

    init {
        init(context, isPart)
    }

    private fun init(context: Context, isPart: Boolean) {
        val view = View.inflate(context, R.layout.push_open_dialog_layout, null)
        cancelBtn = view.findViewById(R.id.closeBtn)
        okBtn = view.findViewById(R.id.okBtn)
        backgroundImg = view.findViewById(R.id.bigImageView)

        isFocusable = true
        setBackgroundDrawable(BitmapDrawable())
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        setTouchable(true)
        // With outside touches off and the popup filling the screen, taps can close it only
        // through the buttons' listeners.
        setOutsideTouchable(false)
        setContentView(view)
    }

    fun setCancelBtn(listener: View.OnClickListener?): OpenPushDialog {
        if (listener != null) {
            cancelBtn.setOnClickListener(listener)
        } else {
            cancelBtn.setOnClickListener(View.OnClickListener { dismiss() })
        }
        return this
    }

    /**
     * s becomes the confirm button's label. A supplied listener replaces the dismiss action, so it
     * must dismiss the popup itself if that is wanted.
     */
    fun setOKBtn(s: String, listener: View.OnClickListener?): OpenPushDialog {
        okBtn.text = s
        if (listener != null) {
            okBtn.setOnClickListener(listener)
        } else {
            okBtn.setOnClickListener(View.OnClickListener { dismiss() })
        }
        return this
    }
}
