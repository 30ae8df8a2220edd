/*
 * Shows an OTA grade header in a DataCenterIndexView built in code. Each detail entry becomes a
 * title and a ratio of value to total, held in two parallel arrays. These arrays go to the view
 * through chained setters, along with the main title, count date, score and score change.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.OtaGrade
import com.calterio.merchant.data.datacentre.viewmodel.OtaGradeViewModel
import com.calterio.merchant.datacentre.view.ranking.DataCenterIndexView
import me.drakeet.multitype.ItemViewBinder

/**
 * OTA等级
 */
class OtaGradeVB : ItemViewBinder<OtaGradeViewModel, OtaGradeVB.OtaGradeHolder>() {

    override fun onBindViewHolder(holder: OtaGradeHolder, item: OtaGradeViewModel) {
        holder.setData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent:
    ViewGroup): OtaGradeHolder {
        // Built in code, not inflated, so setData can cast itemView back to this type.
        val view = DataCenterIndexView(parent.context)
        return OtaGradeHolder(view)
    }

    inner class OtaGradeHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun setData(data: OtaGradeViewModel) {
            // A bare cast that throws if the header is not an OtaGrade; otherwise the following
            // lines can use OtaGrade's fields directly.
            data.header as OtaGrade
            val detail = data.header.detail
            // A null detail list returns before any setter runs, so the view keeps whatever an
            // earlier bind showed.
            if (detail == null) {
                return
            }
            // Both arrays are sized to the detail list and filled at the same index, so title i
            // matches percent i.
            val titles = arrayOfNulls<String>(detail.size)
            val percent = DoubleArray(detail.size)
            for (i in detail.indices) {
                val (title, value, total) = detail[i]
                titles[i] = title
                // Floating-point division: value 3 of total 4 gives 0.75, and a total of 0 gives
                // NaN or infinity instead of an error.
                percent[i] = value.toDouble() / total.toDouble()
            }
            (itemView as DataCenterIndexView)
                .setMainTitle(data.header.title)
                .setSubTitle(R.string.data_center_count_date_template, data.header.countDate)
                .setTitles(titles)
                .setPercents(percent)
                .setScore(data.header.score)
                .setScoreChange(data.header.up, data.header.change.toInt())
                .showContainerBottomSpace()
        }
    }
}
