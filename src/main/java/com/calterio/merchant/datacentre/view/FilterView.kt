/*
 * Shows a bar of three tabs (time range, business line, platform), each opening a dropdown of
 * options, and records the chosen option key for each tab in filterMap. refreshData seeds each
 * tab's label and filterMap entry from the first option of each list. onClick sets currentParamKey
 * and currentTV, then calls showFilter, which builds a FilterAdapter over that tab's list. Tapping
 * an option writes its key under currentParamKey, updates the tab label, calls
 * onFilterClickListener and closes the dropdown. Because the adapter reads currentParamKey to
 * choose its item layout and its selection mark, that key must be set before showFilter runs.
 */
package com.calterio.merchant.datacentre.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.Filter
import com.calterio.merchant.data.datacentre.NK
import com.calterio.ui.sdk.utils.IconUtils
import com.calterio.ui.sdk.utils.MfwTypefaceUtils

/**
 * @description 时间范围、业务线、平台过滤器
 */
class FilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * These are the keys used in filterMap and the values that currentParamKey takes.
     */
    companion object {
        const val PARAM_TIME_RANGE = "time_range"
        const val PARAM_BUSINESS_LINE = "business_line"
        const val PARAM_PLATFORM = "platform"
    }

    /**
     * refreshData sets this once; while it is non-null, later refreshData calls do nothing.
     */
    private var filter: Filter? = null
    /**
     * This is the tab whose dropdown is open, or null when the dropdown is closed; tapping it
     * again closes the dropdown.
     */
    var currentTV: TextView? = null
    /**
     * This holds the parameter the open dropdown edits. FilterAdapter reads it when it creates,
     * binds and clicks items.
     */
    var currentParamKey = "time_range"
    /**
     * It fires after filterMap and the tab label are updated but before the dropdown hides, so it
     * can read the new selection.
     */
    var onFilterClickListener: (() -> Unit)? = null
    /**
     * It maps each PARAM_ key to the selected option key, and has an entry only for lists present
     * in the filter.
     */
    var filterMap: HashMap<String, String> = kotlin.collections.HashMap()

    init {
        initLayout()
    }

    /**
     * Clearing currentTV means the next tap on any tab opens the dropdown instead of toggling it.
     */
    private fun hideFilter() {
        findViewById<LinearLayout>(R.id.container).visibility = View.GONE
        MfwTypefaceUtils.normal(currentTV)
        currentTV = null
    }

    private fun initLayout() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.data_centre_filter, this, true)
        findViewById<TextView>(R.id.tvTimeRange).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBusinessLine).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPlatform).setOnClickListener(this)
        // A tap on the container outside the option list dismisses the dropdown.
        findViewById<LinearLayout>(R.id.container).setOnClickListener {
            hideFilter()
        }
    }

    /**
     * A null list leaves the dropdown as it was. A fresh adapter is set each time so item layouts
     * follow the current currentParamKey. The fade runs only when opening from GONE, so switching
     * tabs while open swaps the content without animating.
     */
    private fun showFilter(list: ArrayList<NK>?, spanCount: Int) {
        list?.let {
            findViewById<RecyclerView>(R.id.rvFilter).layoutManager = GridLayoutManager(context, spanCount)
            findViewById<RecyclerView>(R.id.rvFilter).adapter = FilterAdapter(list)
            if (findViewById<LinearLayout>(R.id.container).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
                ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.container), "alpha", 0f,
                    1f).start()
            }
        }
    }

    override fun onClick(view: View?) {
        // Tapping the open tab again acts as a toggle and closes it.
        if (view == currentTV) {
            hideFilter()
            return
        }
        // The previous tab is unbolded before the switch, so only the new tab ends up bold.
        MfwTypefaceUtils.normal(currentTV)
        when (view) {
            findViewById<TextView>(R.id.tvTimeRange) -> {
                currentParamKey = PARAM_TIME_RANGE
                currentTV = findViewById(R.id.tvTimeRange)
                showFilter(filter?.timeRange, 1)
            }
            findViewById<TextView>(R.id.tvBusinessLine) -> {
                currentParamKey = PARAM_BUSINESS_LINE
                currentTV = findViewById(R.id.tvBusinessLine)
                // Business lines show in a three-column grid; the other two tabs use a
                // single-column list.
                showFilter(filter?.businessLines, 3)
            }
            findViewById<TextView>(R.id.tvPlatform) -> {
                currentParamKey = PARAM_PLATFORM
                currentTV = findViewById(R.id.tvPlatform)
                showFilter(filter?.platform, 1)
            }
        }
        MfwTypefaceUtils.bold(currentTV)
    }

    fun refreshData(filter: Filter?) {
        // A null argument hides the whole bar and leaves this.filter null, so a later call can
        // still apply a real filter.
        if (this.filter == null) {
            filterMap.clear()
            this.filter = filter
            filter?.let {
                // Element 0 of each present list is the default selection, which relies on the
                // list being non-empty.
                visibility = View.VISIBLE
                val timeRange = it.timeRange
                timeRange?.let {
                    findViewById<TextView>(R.id.tvTimeRange).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTimeRange).text = timeRange[0].name
                    filterMap.put(PARAM_TIME_RANGE, timeRange[0].key)
                }
                if (timeRange == null) {
                    // A missing time range or business line keeps its space (INVISIBLE) so the
                    // other tabs stay in place; a missing platform uses GONE instead.
                    findViewById<TextView>(R.id.tvTimeRange).visibility = View.INVISIBLE
                }
                val businessLines = it.businessLines
                businessLines?.let {
                    findViewById<TextView>(R.id.tvBusinessLine).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBusinessLine).text = businessLines[0].name
                    filterMap.put(PARAM_BUSINESS_LINE, businessLines[0].key)
                }
                if (businessLines == null) {
                    findViewById<TextView>(R.id.tvBusinessLine).visibility = View.INVISIBLE
                }
                val platform = it.platform
                platform?.let {
                    findViewById<TextView>(R.id.tvPlatform).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPlatform).text = platform[0].name
                    filterMap.put(PARAM_PLATFORM, platform[0].key)
                }
                if (platform == null) {
                    findViewById<TextView>(R.id.tvPlatform).visibility = View.GONE
                }
            }
            if (filter == null) {
                visibility = View.GONE
            }
        }
    }

    /**
     * It is inner so it can read currentParamKey and filterMap and call hideFilter on the
     * enclosing view.
     */
    inner class FilterAdapter(val list: List<NK>)
        : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) =
            holder.setData(list[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val itemView = if (currentParamKey == PARAM_BUSINESS_LINE) {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.data_centre_filter_grid_item, parent, false)
            } else {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.data_centre_filter_list_item, parent, false)
            }
            return FilterViewHolder(itemView)
        }

        inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                itemView.setOnClickListener {
                    // filterMap is written before the listener runs so the listener sees the new
                    // key. The label is set before hideFilter, which clears currentTV.
                    filterMap.put(currentParamKey, list[adapterPosition].key)
                    currentTV?.text = list[adapterPosition].name
                    onFilterClickListener?.invoke()
                    hideFilter()
                }
            }

            fun setData(nk: NK) {
                itemView.findViewById<TextView>(R.id.tvFilterNode).text = nk.name
                // If filterMap maps time_range to key k, the time-range option whose key is k gets
                // marked selected.
                val isSelected = nk.key == filterMap[currentParamKey]
                itemView.isSelected = isSelected
                // Grid items show selection only through isSelected. List items also get a check
                // drawable, or a white shape when unselected, which requires the list item
                // layout's root to be a TextView.
                if (currentParamKey != PARAM_BUSINESS_LINE) {
                    if (isSelected) {
                        IconUtils.setCompoundDrawable(itemView as TextView, R.drawable.ic_check,
                            Gravity.END)
                    } else {
                        IconUtils.setCompoundDrawable(itemView as TextView, R.drawable.shape_white,
                            Gravity.END)
                    }
                }
            }
        }
    }

}
