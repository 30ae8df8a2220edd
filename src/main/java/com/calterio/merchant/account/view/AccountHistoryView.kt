/*
 * Shows saved login accounts as a vertical list inside a height-capped frame, and keeps that list
 * stored in internal storage under a single key. The list is loaded once at construction.
 * saveAccountHistory moves an account to the top. Deleting asks for confirmation, removes the row,
 * rewrites storage and then notifies the delete listener. Tapping a row hands that Account to the
 * click callback and hides this whole view.
 */
package com.calterio.merchant.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calterio.base.sdk.filer.Filer
import com.calterio.feedback.lib.MfwTextDialog
import com.calterio.merchant.R
import com.calterio.merchant.data.login.Account
import com.calterio.ui.sdk.layout.MaxHeightFrameLayout
import java.util.ArrayList

class AccountHistoryView : MaxHeightFrameLayout {
    private lateinit var recyclerView: RecyclerView
    private lateinit var historyAdapter: HistoryAdapter
    /**
     * Backs the adapter, most recent account first. Every change is written back to storage as a
     * whole list.
     */
    private val historyList = ArrayList<Account>()

    private var onHistoryItemClickCallBack: ((Account) -> Unit)? = null

    private var onDeleteListener : ((Account)->Unit)? = null

    companion object {
        /**
         * The same key is used for the load in init and for every save.
         */
        const val ACCOUNT_HISTORY = "account_history"
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
            context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun delete(position: Int){
        // removeAt returns the removed Account, and run exposes it as this. The delete listener
        // therefore receives that account after storage has been rewritten.
        historyList.removeAt(position).run{
            historyAdapter.notifyItemRemoved(position)
            Filer.saveObjectToInternalStorage(context,historyList, ACCOUNT_HISTORY)
            onDeleteListener?.invoke(this)
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        recyclerView = RecyclerView(context)
        addView(
                recyclerView,
                FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        )
        historyAdapter = HistoryAdapter()
        // If storage returns null, the list stays empty. The unchecked cast assumes the stored
        // object is the list that the save calls wrote.
        @Suppress("UNCHECKED_CAST")
        Filer.loadObjectFromInternalStorage(context, ACCOUNT_HISTORY, ArrayList<Account>().javaClass)
                ?.let {
                    historyList.clear()
                    historyList.addAll(it as ArrayList<Account>)
                }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = historyAdapter
    }

    fun saveAccountHistory(account: Account){
        // Removing first keeps each equal account at most once, based on Account's equals. For
        // example, [B, A] with A saved becomes [A, B].
        historyList.remove(account)
        historyList.add(0,account)
        Filer.saveObjectToInternalStorage(context,historyList, ACCOUNT_HISTORY)
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, so call hasHistory first.
     */
    fun getFirstHistory() : Account{
        return historyList[0]
    }

    /**
     * The position is fixed when the dialog is shown and is passed unchanged to delete when the
     * user confirms.
     */
    private fun showConfirmDialog(position: Int){
        MfwTextDialog.Builder(context)
            .setMessage("确定删除账号${historyList[position].name}").setMessageGravity2(Gravity.CENTER)
            .setPositiveButton("删除"){ _, _ ->
                delete(position)
            }
            .setNegativeButton("取消",null)
            .show()
    }

    fun setOnHistoryItemClickCallback(callBack: (Account) -> Unit)  {
        onHistoryItemClickCallBack = callBack
    }

    fun setOnDeleteListener(callBack :(Account)->Unit){
        onDeleteListener = callBack
    }

    fun hasHistory() : Boolean{
        return historyList.isNotEmpty()
    }

    inner class HistoryAdapter : RecyclerView.Adapter<HistoryViewHolder>() {
        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): HistoryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.login_history_list_item, parent, false)
            return HistoryViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            holder.tvHistory?.text = historyList[position].name
        }

        override fun getItemCount(): Int {
            return historyList.size
        }
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvHistory: TextView? = null
        var ivDelete : ImageView? = null
        init {
            tvHistory = itemView.findViewById(R.id.tvHistory)
            tvHistory?.setOnClickListener {
                val size = historyList.size
                // adapterPosition is -1 (NO_POSITION) while the holder has no valid position, so
                // the range check ignores taps then.
                if (adapterPosition in 0 until size) {
                    onHistoryItemClickCallBack?.invoke(historyList[adapterPosition])
                    // In this inner class, visibility belongs to the outer AccountHistoryView, so
                    // choosing an account hides the entire list.
                    visibility = View.GONE
                }
            }
            ivDelete = itemView.findViewById(R.id.ivDelete)
            ivDelete?.setOnClickListener {
                // Like the item click, this skips a position outside the list.
                if (adapterPosition in 0 until historyList.size) {
                    showConfirmDialog(adapterPosition)
                }
            }
        }
    }
}
