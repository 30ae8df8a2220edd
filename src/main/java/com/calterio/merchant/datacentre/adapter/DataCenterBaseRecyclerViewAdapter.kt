package com.calterio.merchant.datacentre.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.ParameterizedType

/**
 * The data centre's list adapters: rows of one layout (getLayoutResId) bound by onBindViewData, a row click
 * listener. The holder is the subclass's inner ViewHolder (the first type argument), made for each row from its
 * (adapter, View) constructor.
 */
abstract class DataCenterBaseRecyclerViewAdapter<VH : DataCenterBaseRecyclerViewAdapter<VH, T>.BaseViewHolder, T>(
    @JvmField protected var dataLists: List<T>
) : RecyclerView.Adapter<VH>() {

    private var onItemClickListener: ((View, Int) -> Unit)? = null

    abstract fun getLayoutResId(): Int

    abstract fun onBindViewData(holder: VH, position: Int)

    fun getDataLists(): List<T> = dataLists

    fun setDataLists(list: List<T>?) {
        // Null stands for an empty list. No change is notified here; the caller refreshes the
        // view.
        dataLists = list ?: emptyList()
    }

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = dataLists.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = LayoutInflater.from(parent.context).inflate(getLayoutResId(), parent, false)
        // VH is read from the direct superclass's first type argument. A subclass that doesn't
        // name a concrete holder class there fails at this cast.
        val holderClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VH>
        // An inner class constructor takes its outer instance first, hence (adapter class, View).
        // The holder must be inner to this exact subclass.
        val constructor = holderClass.getDeclaredConstructor(javaClass, View::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(this, itemView)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewData(holder, position)
    }

    open inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { view ->
                onItemClickListener?.invoke(view, adapterPosition)
            }
        }
    }
}
