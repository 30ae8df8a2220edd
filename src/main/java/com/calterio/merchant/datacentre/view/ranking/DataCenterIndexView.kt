package com.calterio.merchant.datacentre.view.ranking

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calterio.merchant.R
import com.calterio.merchant.datacentre.view.BaseDataCenterView
import com.calterio.ui.sdk.utils.IconUtils

/**
 * The OTA grade card: the score, its change since the last count, and one bar per index (its share of the full
 * mark).
 */
class DataCenterIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BaseDataCenterView<DataCenterIndexView>(context, attrs, defStyle) {

    /**
     * Matched to the percents by index; a missing title leaves that row's text null.
     */
    private var titles: Array<String?> = emptyArray()

    override fun getLayoutView(): View =
        LayoutInflater.from(context).inflate(R.layout.view_data_centre_index, container, false)

    /**
     * Nothing to prepare: each setter finds its views itself.
     */
    override fun initChildView() {
    }

    /**
     * Call before setPercents, because rows read the titles only while they are built.
     */
    fun setTitles(titles: Array<String?>): DataCenterIndexView {
        this.titles = titles
        return this
    }

    /** One row per title set before: the title and a bar filled to its share (0..1). */
    fun setPercents(percents: DoubleArray): DataCenterIndexView {
        // Throws if called before the layout is inflated.
        val rows = view!!.findViewById<LinearLayout>(R.id.indexRows)
        // Rows are rebuilt on every call, so repeated calls replace rows rather than stacking
        // them.
        rows.removeAllViews()
        for (i in percents.indices) {
            val row = LayoutInflater.from(context).inflate(R.layout.view_data_centre_index_row, rows, false)
            row.findViewById<TextView>(R.id.indexTitle).text = titles.getOrNull(i)
            val bar = row.findViewById<ProgressBar>(R.id.indexBar)
            // Out-of-range shares are clamped and the result truncated: 0.375 with max 100 gives
            // 37, 1.2 gives a full bar, -0.1 an empty one. NaN would pass coerceIn unchanged, so
            // it is caught first.
            bar.progress = if (percents[i].isNaN()) 0 else (percents[i].coerceIn(0.0, 1.0) * bar.max).toInt()
            rows.addView(row)
        }
        return this
    }

    fun setScore(score: String?): DataCenterIndexView {
        view!!.findViewById<TextView>(R.id.indexScore).text = score
        return this
    }

    /** The change of the score: up (1) in red with an up arrow, else down in green; no change is "持平". */
    fun setScoreChange(up: Int, change: Int): DataCenterIndexView {
        val changeTV = view!!.findViewById<TextView>(R.id.indexScoreChange)
        // A zero change ignores up and takes the down colour.
        if (change == 0) {
            changeTV.text = "持平"
            changeTV.setTextColor(ContextCompat.getColor(context, R.color.c_44c566))
            IconUtils.setCompoundDrawable(changeTV, R.drawable.shape_white, Gravity.START)
        } else {
            // The number is shown as passed; only up (exactly 1) picks red and the up arrow, and
            // any other value, 0 included, counts as down.
            changeTV.text = change.toString()
            changeTV.setTextColor(ContextCompat.getColor(context, if (up == 1) R.color.c_FF5B4D else R.color.c_44c566))
            IconUtils.setCompoundDrawable(changeTV,
                if (up == 1) R.drawable.ic_data_center_change_up else R.drawable.ic_data_center_change_down, Gravity.START)
        }
        return this
    }
}
