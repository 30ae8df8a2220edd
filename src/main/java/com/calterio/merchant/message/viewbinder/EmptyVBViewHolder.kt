/*
 * Holder that only wraps the given view and keeps no fields.
 */
package com.calterio.merchant.message.viewbinder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyVBViewHolder(containerView: View): RecyclerView.ViewHolder(containerView) {

}
