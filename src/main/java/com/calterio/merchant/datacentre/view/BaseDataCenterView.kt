/*
 * Inflates a shared template into this LinearLayout and places the subclass's content view inside
 * the template's container. It also offers chained setters for a title area and a bottom spacer.
 * Every constructor runs initView, which calls getLayoutView and then initChildView. The title
 * view is inflated lazily from a ViewStub on the first title-related call. A 10dp spacer can be
 * added to or removed from the end of the container.
 */
package com.calterio.merchant.datacentre.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout

import com.calterio.merchant.R
import com.calterio.merchant.datacentre.adapter.DataCenterFilterAdapter

abstract class BaseDataCenterView<T> : LinearLayout {
    /**
     * Holds the content view returned by getLayoutView.
     */
    var view: View? = null
        private set

    private lateinit var parentView: View
    private var titleViewStub: ViewStub? = null
    protected var container: LinearLayout? = null
    private var dataCenterTitleView: DataCenterTitleView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }


    /**
     * The stub has a parent only before inflation, because inflating replaces the stub. Later
     * calls therefore find a null parent and keep the existing title view.
     */
    private fun checkAndInflateTitleLayout() {
        if (titleViewStub == null) {
            titleViewStub = parentView.findViewById(R.id.titleViewStub) as ViewStub?
        }
        if (titleViewStub?.parent != null) {
            dataCenterTitleView = titleViewStub?.inflate() as DataCenterTitleView
        }
    }

    /**
     * This runs inside the base constructor, so getLayoutView and initChildView execute before any
     * subclass property initializers. Those overrides cannot rely on fields that the initializers
     * set.
     */
    protected fun initView() {

        parentView =
            inflate(context, R.layout.view_data_centre_ranking_template, this)
        container = parentView.findViewById(com.calterio.ui.sdk.R.id.container) as LinearLayout?
        view = getLayoutView()

        container?.addView(view)

        initChildView()
    }

    public abstract fun getLayoutView(): View

    protected abstract fun initChildView()

    /**
     * Each setter returns this cast to T so calls can be chained; the cast is unchecked, so
     * callers use the concrete subclass as T.
     */
    fun setMainTitle(i: Int): T {
        checkAndInflateTitleLayout()
        dataCenterTitleView?.setMainTitle(i)
        return this as T
    }

    fun setSubTitle(i: Int): T {
        checkAndInflateTitleLayout();
        dataCenterTitleView?.setSubTitle(i)
        return this as T
    }

    fun setMainTitle(params: String): T {

        checkAndInflateTitleLayout();
        dataCenterTitleView?.setMainTitle(params)
        return this as T
    }

    fun setSubTitle(params: String): T {
        checkAndInflateTitleLayout();
        dataCenterTitleView?.setSubTitle(params)
        return this as T
    }

    fun setFilterAdapter(adapter: DataCenterFilterAdapter): T {
        checkAndInflateTitleLayout();
        dataCenterTitleView?.setFilterAdapter(adapter)
        return this as T
    }

    fun setFilterOnItemClickListener(
            onItemClickListener: DataCenterTitleView.OnFilterItemClickListener
    ): T {
        checkAndInflateTitleLayout();
        dataCenterTitleView?.setFilterOnItemClickListener(onItemClickListener)
        return this as T
    }

    fun setMainTitle(i: Int, vararg objArr: Any?): T {

        checkAndInflateTitleLayout();
        // Formats the string resource with the arguments; for example, a resource "%1$d items"
        // with 3 gives "3 items".
        dataCenterTitleView?.setMainTitle(context.getString(i, * objArr))
        return this as T
    }

    fun setSubTitle(i: Int, vararg objArr: Any?): T {
        checkAndInflateTitleLayout();
        dataCenterTitleView?.setSubTitle(context.getString(i, * objArr))
        return this as T
    }

    private var bottomSpace: View? = null

    /**
     * Removes the spacer only while it is attached. The reference is kept, but the next show call
     * builds a new view because the old one's parent is then null.
     */
    fun hideContainerBottomSpace(): T {
        if (bottomSpace != null && bottomSpace?.getParent() != null) container?.removeView(
            bottomSpace
        )
        return this as T
    }

    fun hideTitleDivider(): T {
        checkAndInflateTitleLayout();
        dataCenterTitleView?.hideDivider()
        return this as T
    }

    fun showContainerBottomSpace(): T {

        // Adds a spacer only when none is attached, so repeated calls do not stack spacers; at a
        // density of 2.0, the 10dp height becomes 20 pixels.
        if (bottomSpace == null || bottomSpace?.getParent() == null) {
            bottomSpace = View(context)
            bottomSpace?.setBackgroundResource(R.color.c_f7f7f7)
            val spaceheight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    resources.displayMetrics
            ).toInt()
            val params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    spaceheight
            )
            bottomSpace?.layoutParams = params
            container?.addView(bottomSpace)
        }
        return this as T
    }
}
