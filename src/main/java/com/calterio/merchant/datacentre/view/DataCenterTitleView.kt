/*
 * Builds a data-centre section header with a main title, plus an optional subtitle and filter
 * dropdown that are inflated from view stubs only when first needed. Setters return the view so
 * calls can be chained. setFilterAdapter puts the first option in the header, wires the container
 * tap and builds the popup's list. The popup window itself is created on the first tap. The arrow
 * flag flips on each tap and again on each dismiss, so the arrow points up only while the list is
 * open.
 */
package com.calterio.merchant.datacentre.view

import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.FilterOption
import com.calterio.merchant.datacentre.adapter.DataCenterFilterAdapter
import com.calterio.merchant.datacentre.view.ranking.DataCenterDividerItemDecoration

class DataCenterTitleView : RelativeLayout {
    private var rankingView: View? = null

    private var mainTitle: TextView? = null
    private var subTitle: TextView? = null

    private var titleDivider: View? = null

    // filter component
    private var filteContainer: RelativeLayout? = null
    private var filterRecyslerView: RecyclerView? = null
    private var filterTitle: TextView? = null
    private var filterArrow: ImageView? = null
    private var mOnItemClickListener : OnFilterItemClickListener? = null

    private var popupWindowView :View? = null

    private var mPopupWindow: PopupWindow? = null

    /**
     * Gap in dp between the popup and the screen's right edge. It is converted to pixels lazily
     * into offset, where -1 means not yet computed.
     */
    private val filterPopupWindowOffset = 8
    private var offset = -1

    private var ARROW_ANIM_DURRATION = 0
    /**
     * True while the arrow has been turned to point up. Every startArrowRotateAnim call flips it,
     * even when the view passed in is null.
     */
    private var isFilterArrowUp = false

    constructor(context: Context) : super(context) {
        initView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet,defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet,defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    fun setMainTitle(titleRes: Int): DataCenterTitleView {
        mainTitle?.text = context.getString(titleRes)
        return this
    }

    fun setMainTitle(titleRes: String): DataCenterTitleView {
        mainTitle?.text = titleRes
        return this
    }

    fun setSubTitle(titleRes: Int): DataCenterTitleView {
        // Inflates the subtitle stub on first use; later calls reuse the same TextView.
        showSubTitleViewStub()
        subTitle?.text = context.getString(titleRes)
        return this
    }

    fun setSubTitle(titleRes: String): DataCenterTitleView {
        showSubTitleViewStub()
        subTitle?.text = titleRes
        return this
    }

    fun hideDivider(): DataCenterTitleView {
        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        titleDivider?.visibility = View.INVISIBLE
        return this
    }

    fun setFilterAdapter(adapter: DataCenterFilterAdapter) {
        val dataLists = adapter.getDataLists()
        // With a null or empty list no filter UI is inflated and no tap opens a popup, but the
        // item listener below is still registered.
        if (dataLists != null && dataLists.size > 0) {
            showFilterViewStub()
            initFilterTitle(dataLists)
            showFilterArrow()
            buildPopupWindow()

            // Each tap flips the arrow and shows the popup; the popup's dismiss listener flips it
            // back.
            filteContainer?.setOnClickListener {
                startArrowRotateAnim(filterArrow)
                showFilterPopupWindow()
            }
        }

        // On selection: highlight the row, redraw the list and copy its name into the header. It
        // then closes the popup, which fires the reverse arrow rotation, and finally notifies the
        // external listener.
        adapter.setOnItemClickListener { view, position ->
            adapter.setHighlihtIndex(position)
            adapter.notifyDataSetChanged()
            filterTitle?.text = adapter.getDataLists()[adapter.hightlightIndex].name

            mPopupWindow?.let { popupWindow ->
                popupWindow.dismiss()
            }

            mOnItemClickListener?.let {
                it.onFilterItemClick(view,position)
            }
        }

		// Assigned last because buildPopupWindow has only just created this RecyclerView.
		filterRecyslerView?.adapter = adapter
    }

    fun setFilterOnItemClickListener(onItemClickListener: OnFilterItemClickListener):DataCenterTitleView{
        this.mOnItemClickListener = onItemClickListener
        return this
    }

    private fun initView() {
        rankingView = LayoutInflater.from(context).inflate(R.layout.view_data_centre_title, this)
        mainTitle = rankingView?.findViewById(R.id.mainTitle)
        titleDivider = rankingView?.findViewById(R.id.titleDivider)
    }

    private fun showSubTitleViewStub() {
        if (subTitle == null) {
            val viewStub = rankingView?.findViewById<ViewStub>(R.id.subTitleViewStub)
            subTitle = viewStub?.inflate() as TextView
        }
    }

    private fun showFilterViewStub(){
        val viewStub = rankingView?.findViewById<ViewStub>(R.id.filterViewStub)
        // The null check stops repeated setFilterAdapter calls from inflating the stub twice.
        if (filteContainer == null) {
            filteContainer = viewStub?.inflate() as RelativeLayout
            filterTitle = filteContainer?.findViewById(R.id.filterTitle)
        }
    }

    private fun buildPopupWindow(){
        // Builds the list in code with a 1dp divider, no overscroll effect and a vertical linear
        // layout.
        filterRecyslerView = RecyclerView(context)
        filterRecyslerView?.addItemDecoration(DataCenterDividerItemDecoration.createVertical(context,resources.getColor(R.color.c_f6f7f9),DPIUtil._1dp))
        filterRecyslerView?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        filterRecyslerView?.layoutManager = LinearLayoutManager(context)

        val container = RelativeLayout(context)
        container.setBackgroundResource(R.drawable.ic_data_center_title_filter_bg)
        // addView gives the list RelativeLayout.LayoutParams, so the cast below holds. The margins
        // inset the list 12dp from every side of the background.
        container.addView(filterRecyslerView)
        (filterRecyslerView?.layoutParams as RelativeLayout.LayoutParams).setMargins(
                DPIUtil._dp12,
                DPIUtil._dp12,
                DPIUtil._dp12,
                DPIUtil._dp12
        )

        popupWindowView = container
        mPopupWindow?.contentView = container
    }

    private fun initFilterTitle(dataLists: List<FilterOption>) {
        // component1 of the first FilterOption becomes the header text, unless it is empty.
        val firstName = dataLists[0].component1()
        if(!TextUtils.isEmpty(firstName)){
            filterTitle?.text = firstName
        }
    }

    private fun showFilterArrow() {
        filterArrow = filteContainer?.findViewById(R.id.filterArrow)
        filterArrow?.visibility = View.VISIBLE
    }

    companion object {
        // 返回PopupWindow在屏幕显示的Position
        fun calculatePopWindowPos(anchorView: View, contentView: View, xOffset: Int, yOffset: Int): IntArray {
            val windowPos = IntArray(2)
            val anchorLoc = IntArray(2)
            // 获取锚点View在屏幕上的左上角坐标位置
            anchorView.getLocationOnScreen(anchorLoc)
            val anchorHeight = anchorView.height
            // 获取屏幕的高度
            val screenHeight = anchorView.context.resources.displayMetrics.heightPixels
            // 获取屏幕的宽度
            val screenWidth = anchorView.context.resources.displayMetrics.widthPixels
            // Measuring with UNSPECIFIED gives the popup's natural size before it is shown.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // 计算contentView的高宽
            val windowHeight = contentView.measuredHeight
            val windowWidth = contentView.measuredWidth
            // 判断需要向上弹出还是向下弹出显示
            val isNeedShowUp = screenHeight - anchorLoc[1] - anchorHeight < windowHeight
            if (isNeedShowUp) {
                windowPos[0] = screenWidth - windowWidth - xOffset
                windowPos[1] = anchorLoc[1] - windowHeight - yOffset
            } else {
                windowPos[0] = screenWidth - windowWidth - xOffset
                windowPos[1] = anchorLoc[1] + anchorHeight + yOffset
            }
            return windowPos
        }
    }

    private fun showFilterPopupWindow() {
        // Created lazily on the first tap around the content from buildPopupWindow; the true flag
        // makes the window focusable.
        if(mPopupWindow == null){
            mPopupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            mPopupWindow?.setBackgroundDrawable(ColorDrawable())
            // Flips the arrow back whenever the popup closes, whatever closed it.
            mPopupWindow?.setOnDismissListener {
                startArrowRotateAnim(filterArrow)
            }
        }

        if (offset == -1) {
            offset = DPIUtil.dip2px(context, filterPopupWindowOffset.toFloat())
        }

        // Position depends on where the arrow currently sits on screen, so it is recomputed on
        // every tap.
        val position = calculatePopWindowPos(filterArrow!!, popupWindowView!!, offset, 0)

        if (mPopupWindow != null && !mPopupWindow!!.isShowing) {
            // Coordinates are absolute screen positions; filterArrow only supplies the window to
            // attach to.
            mPopupWindow?.showAtLocation(filterArrow, Gravity.START or Gravity.TOP, position[0], position[1])
        }
    }

    fun setFilterTitle(title : String){
        filterTitle?.text = title
    }

    private fun buildRotateAnim(view : View,fromDegrees: Float, toDegrees: Float) : RotateAnimation{
        // The pivot is at the view's centre so the arrow turns in place. 0→180 points it up, and
        // 180→360 brings it back to the start.
        val mARStart: RotateAnimation = RotateAnimation(fromDegrees, toDegrees, view.width / 2f, view.height / 2f)
        mARStart.duration = ARROW_ANIM_DURRATION.toLong()
        // With a zero duration the turn is immediate; fillAfter keeps the final angle after the
        // animation ends.
        mARStart.fillAfter = true
        mARStart.fillBefore = true
        return mARStart
    }

    fun startArrowRotateAnim(view: View?) {
        view?.let { iv ->
            val animation = if(isFilterArrowUp) buildRotateAnim(filterArrow!!,180f,360f) else buildRotateAnim(iv,0f,180f)
            iv.startAnimation(animation)
        }

        isFilterArrowUp = !isFilterArrowUp
    }

    interface OnFilterItemClickListener {
        fun onFilterItemClick(view: View,position: Int)
    }
}
