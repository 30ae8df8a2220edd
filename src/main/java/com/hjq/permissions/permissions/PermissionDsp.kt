/*
 * Shows a full-width popup with permission text, pinned to the top of an Activity's content area.
 * The init block inflates and styles the panel, and show() then writes desc and posts the display
 * onto the decor view.
 */
package com.hjq.permissions.permissions

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.hjq.permissions.R

class PermissionDsp(context: Context?, val desc: String) : PopupWindow(context) {

  val context: Context?

  val perContent: TextView

  /**
   * Exceptions from the base dismiss are printed and swallowed.
   */
  override fun dismiss() {
    try {
      super.dismiss()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Changes the text at once, but a later show() replaces it with desc.
   */
  fun setDesc(desc: String) {
    perContent.text = desc
  }

  init {
    this.context = context
    width = ViewGroup.LayoutParams.MATCH_PARENT
    height = ViewGroup.LayoutParams.WRAP_CONTENT
    setBackgroundDrawable(null)
    contentView = LayoutInflater.from(context).inflate(R.layout.mfw_third_permission_desc_layout, null)
    perContent = contentView.findViewById(R.id.per_content)
    val perLayout = contentView.findViewById<LinearLayout>(R.id.per_layout)
    perLayout.setBackgroundResource(R.drawable.mfw_third_permission_dsp_bg)
    perLayout.elevation = 10f
  }

  fun show() {
    // A context that is not an Activity, or one that is finishing or destroyed, returns without
    // showing.
    if (context !is Activity || (context as Activity).isFinishing || (context as Activity).isDestroyed) {
      return
    }
    val decorView = (context as Activity).window.decorView
    val container = decorView.findViewById<View>(android.R.id.content)
    perContent.text = desc
    // Posting delays the show until the decor view's queue runs it.
    decorView.post {
      showAtLocation(container, Gravity.TOP, 0, 0)
    }
  }
}
