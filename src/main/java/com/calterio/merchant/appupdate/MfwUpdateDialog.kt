/*
 * A full-screen update prompt built as a popup window and configured by chained setters before it
 * is shown. The constructor inflates the layout and binds the text views once, and every setter
 * relies on that having run. Each setter returns the same dialog so calls can be chained. A button
 * given no listener falls back to dismissing the popup.
 */
package com.calterio.merchant.appupdate

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.calterio.base.sdk.activity.BackPressListener
import com.calterio.merchant.R

class MfwUpdateDialog(context: Context) : PopupWindow(context), BackPressListener {

    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var okBtn: TextView
    private lateinit var cancleBtn: TextView

    init {
        this.init(context)
    }

    private fun init(context: Context) {
        val contentView = View.inflate(context, R.layout.mfw_update_dialog, null)
        title = contentView.findViewById(R.id.title)
        subtitle = contentView.findViewById(R.id.subtitle)
        okBtn = contentView.findViewById(R.id.okBtn)
        cancleBtn = contentView.findViewById(R.id.cancelBtn)
        // The cancel button starts hidden, and setCancleBtn only attaches a listener, so it stays
        // hidden unless a caller changes its visibility.
        cancleBtn.visibility = View.GONE
        // With focus off and outside touches off, a tap outside the content does nothing, and the
        // button listeners are the way to close it.
        this.isFocusable = false
        this.setBackgroundDrawable(BitmapDrawable())
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isTouchable = true
        this.isOutsideTouchable = false
        this.contentView = contentView

        // immersive full screen
        this.contentView.systemUiVisibility = (View.SYSTEM_UI_FLAG_VISIBLE
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Lets the content view take focus in touch mode even though the window itself is not
        // focusable.
        this.contentView.isFocusableInTouchMode = true

    }

    fun setTitle(text: String?): MfwUpdateDialog {
        this.title.text = text
        return this
    }

    fun setSubtitle(text: String?): MfwUpdateDialog {
        this.subtitle.text = text
        return this
    }

    fun setSubTitleGravity(gravity: Int): MfwUpdateDialog {
        this.subtitle.gravity = gravity
        return this
    }

    fun setOKBtn(onclick: View.OnClickListener?): MfwUpdateDialog {
        onclick?.let {
            this.okBtn.setOnClickListener(it)
        } ?: run {
            this.okBtn.setOnClickListener {
                this.dismiss()
            }
        }

        return this

    }
    fun setCancleBtn(onclick: View.OnClickListener?): MfwUpdateDialog {

        onclick?.let {
            this.cancleBtn.setOnClickListener(it)
        } ?: run {
            this.cancleBtn.setOnClickListener {
                this.dismiss()
            }
        }
        return this

    }

    /**
     * Reports every back press as handled, whatever state the dialog is in.
     */
    override fun onBackPress(): Boolean {
        return true
    }
}
