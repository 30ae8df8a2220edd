/*
 * A progress dialog that shows its text in a custom inflated view instead of AlertDialog's own
 * message area. Showing and dismissing catch any exception, so a failure there never reaches the
 * caller.
 */
package com.calterio.merchant.ui

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.calterio.merchant.R

class MfwProgressDialog(context: Context) : AlertDialog(context) {


    private val contentsView = LayoutInflater.from(context).inflate(R.layout.common_progress_view, null)
    private val message = contentsView.findViewById<TextView>(R.id.messageText)
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * Calls the exception-guarded dismiss first, then the base hide.
     */
    override fun hide() {
        dismiss()
        super.hide()
    }

    override fun setMessage(msg: CharSequence) {
        message?.text = msg
    }

    override fun show() {
        // The no-argument show always uses a fixed default loading text.
        show("加载中...")
    }

    /**
     * This block runs after contentsView is set, because property initialisers above it run first
     * in declaration order. The no-title feature is requested before any content is set.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setView(contentsView)
    }

    fun show(msg: String) {
        setMessage(msg)
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
