/*
 * Shows knowledge search results in a RecyclerView list, with the search keyword highlighted in
 * each title and a per-row quick-term icon. Call setCallback and setKeyword before rows are bound:
 * binding reads both fields. Without a callback, titles are never highlighted, the icon image is
 * left as inflated and no click listeners are attached. Row clicks and icon clicks are passed to
 * CallBack. CallBack also supplies the Resources for the highlight color and whether each id is a
 * quick term.
 */
package com.calterio.im.sdk.knowledge.adapter

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calterio.im.sdk.R
import com.calterio.im.sdk.knowledge.model.KnowledgeSearchModel

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * getItemCount reads mList on every call, so the row count always matches the list passed in.
 */
class KnowledgeSearchAdapter(val mList: List<KnowledgeSearchModel.ListBean>) : RecyclerView.Adapter<KnowledgeSearchAdapter.ViewHolder>() {

    /**
     * When null, onBindViewHolder skips highlighting, the icon image and both click listeners.
     */
    var mCallBack: CallBack? = null

    /**
     * A null or empty keyword makes onBindViewHolder show the title as plain text.
     */
    var mKeyword: String? = null

    /**
     * Makes a SpannableString and treats the keyword as a case-insensitive regex, coloring every
     * match. For example, keyword "ab" on "Abc aB" colors ranges 0-2 and 4-6. An invalid pattern
     * only prints the stack trace, and the title is shown without highlights.
     */
    private fun replqceHighLightWord(
        view: TextView,
        result: String?,
        wordsToHighlights: String?
    ) {
        val span: Spannable
        span = SpannableString(result)
        if (wordsToHighlights != null && mCallBack != null) {
            try {
                val regex = "(?i)"
                val p = Pattern.compile(regex + wordsToHighlights)
                val matcher = p.matcher(span)
                // find() moves past each match, so matches never overlap and each one gets its own
                // span.
                while (matcher.find()) {
                    val indexStart = matcher.start()
                    val indexEnd = matcher.end()
                    span.setSpan(
                        ForegroundColorSpan(mCallBack!!.resource.getColor(R.color.c_408fff)),
                        indexStart,
                        indexEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } catch (e: PatternSyntaxException) {
                e.printStackTrace()
            }
        }
        // Runs on every path, so the text is shown even when nothing matched or the pattern
        // failed.
        view.setText(span)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * isQuickTerm chooses the icon. onMenuClick gets that same value as it was when the row was
     * bound.
     */
    interface CallBack {
        fun onClick(id: Long, title: String?)
        val resource: Resources
        fun isQuickTerm(id: Long): Boolean
        fun onMenuClick(isQuickTerm: Boolean, id: Long, title: String?)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setCallback(callback: CallBack) {
        mCallBack = callback
    }

    fun setKeyword(keyword: String) {
        mKeyword = keyword
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        // Uses displayTitle when it is non-empty and falls back to title; a null result becomes
        // "".
        var itemTitle = if (!TextUtils.isEmpty(item.displayTitle)) item.displayTitle else item.title
        if (TextUtils.isEmpty(itemTitle)) {
            itemTitle = ""
        }
        // Each newline becomes three spaces, so the shown title has no line breaks.
        itemTitle = itemTitle?.replace("\n", "   ")
        if (TextUtils.isEmpty(itemTitle) || TextUtils.isEmpty(mKeyword)) {
            val titleName = holder.itemView.findViewById<TextView>(R.id.konwledgeSearchItemTitle)
            titleName.text = itemTitle
        } else {
            val itemTitleView =
                holder.itemView.findViewById<TextView>(R.id.konwledgeSearchItemTitle)
            replqceHighLightWord(itemTitleView, itemTitle, mKeyword)
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.konwledgeSearchIconContainer)
            .setEnabled(item.isEnable)
        if (mCallBack != null) {
            // isQuick is captured at bind time. A click reports that captured state until the row
            // is bound again.
            val isQuick = mCallBack!!.isQuickTerm(item.id)
            val imgRes = if (isQuick) R.drawable.ic_im_knowledge_quick_term_cancel else R.drawable.ic_im_knowledge_quick_term
            holder.itemView.findViewById<ImageView>(R.id.konwledgeSearchIcon)
                .setImageResource(imgRes)
            holder.itemView.findViewById<RelativeLayout>(R.id.konwledgeSearchIconContainer)
                .setOnClickListener {
                    // The container stays disabled after a tap until the next bind resets it from
                    // item.isEnable.
                    holder.itemView.findViewById<RelativeLayout>(R.id.konwledgeSearchIconContainer)
                        .setEnabled(false)
                    mCallBack!!.onMenuClick(isQuick, item.id, item.title)
                }
            holder.itemView.setOnClickListener {
                // Reports the raw title, not displayTitle.
                mCallBack!!.onClick(
                    item.id,
                    item.title
                )
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_im_knowledge_search, viewGroup, false)
        return ViewHolder(view)
    }
}
