/*
 * Shows a full-width dialog pinned to the bottom of the screen. It lists an optional title row and
 * one row per non-empty button string inside llContainer, with a check image on the row whose
 * array index equals currentItem. initData rebuilds those rows, while updateData only rewrites the
 * rows already there, so it needs the same title presence and the same non-empty entries as the
 * last initData call. A row click reports its array index and text to onButtonClickListener and
 * dismisses; the cancel view only dismisses.
 */
package com.calterio.merchant.message

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.merchant.R

class NotificationSettingDialog(context: Context) : Dialog(context, R.style.dialog) {
    /**
     * Read at click time, so it may be set after the rows are built; when it is null a row click
     * only dismisses.
     */
    var onButtonClickListener: ((position: Int, buttonTitle: String) -> Unit)? = null

    init {
        setContentView(R.layout.view_notification_setting_dialog)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    /**
     * The primary constructor's init block runs first, so the content view exists before initData
     * looks up llContainer.
     */
    constructor(context: Context, title: String?, buttons: Array<String>, currentItem: Int) : this(context) {
        initData(title, buttons, currentItem)
    }

    fun initData(title: String?, buttons: Array<String>, currentItem: Int){
        // Clears earlier rows so that repeated calls do not stack them.
        findViewById<LinearLayout>(R.id.llContainer).removeAllViews()


        var index = 0
        //append title
        if (title!=null){
            val vh = layoutInflater.inflate(R.layout.notification_setting_title_item,null) as TextView
            vh.text = title
            findViewById<LinearLayout>(R.id.llContainer).addView(vh,LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DPIUtil.dip2px(50f)))
        }
        //append buttons
        for (s in buttons) {
            // The index counts every entry, skipped ones too: for ["A", "", "B"] the B row reports
            // 2 and is checked when currentItem is 2.
            val i = index++
            if (s.isNotEmpty()){
                val vh = layoutInflater.inflate(R.layout.notification_dialog_item,null)
                findViewById<LinearLayout>(R.id.llContainer).addView(vh,LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DPIUtil.dip2px(62f)))

                vh.findViewById<TextView>(R.id.tvTitle).text = buttons[i]
                vh.findViewById<ImageView>(R.id.ivSelected).visibility = if(i==currentItem) View.VISIBLE else View.INVISIBLE

                vh.setOnClickListener {
                    onButtonClickListener?.invoke(i,s)
                    dismiss()
                }
            }
        }
    }

    fun updateData(title: String?, buttons: Array<String>, currentItem: Int){
        var index = 0
        var row = if (title != null) 1 else 0
        //update title
        if (title != null) {
            // Child 0 must be the title TextView built by initData; if that child is not a
            // TextView, the cast throws.
            val vh = findViewById<LinearLayout>(R.id.llContainer).getChildAt(0)
            vh as TextView
            vh.text = title
        }
        //update buttons, shifted by one child when a title is shown
        for (s in buttons) {
            val i = index++
            if (s.isNotEmpty()){
                // A title makes child 0 a title row, so buttons shift by one. Skipped empty
                // strings take no row, so only non-empty entries advance the row.
                val vh = findViewById<LinearLayout>(R.id.llContainer).getChildAt(row++)
                vh.findViewById<TextView>(R.id.tvTitle).text = buttons[i]
                vh.findViewById<ImageView>(R.id.ivSelected).visibility = if(i==currentItem) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
