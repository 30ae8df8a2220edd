/*
 * Shows a shadowed popup under an anchor view with one action: pin the entry, or remove it if it
 * is already a quick term. The button's label and color follow that state. A tap dismisses the
 * popup and reports the state and id to IKnowledgeMenuListener.
 */
package com.calterio.im.sdk.knowledge.manager

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.calterio.core.login.LoginCommon
import com.calterio.im.sdk.R
import com.calterio.im.sdk.knowledge.listener.IKnowledgeMenuListener
import com.calterio.im.sdk.view.shadow.Slice

class KnowledgeMenuManager private constructor(val mContext: Context, val mCallback: IKnowledgeMenuListener?) {

    companion object {
        /**
         * Returns a new instance on each call, so each instance tracks only its own window.
         */
        fun getInstance(context: Context, callback: IKnowledgeMenuListener): KnowledgeMenuManager {
            return KnowledgeMenuManager(context, callback)
        }
    }

    /**
     * Set by showTopSettingView. The button's click handler dismisses it with !!, which relies on
     * it having been shown first.
     */
    private var mTopSettingWindow: PopupWindow? = null

    /**
     * 创建好顶部菜单相关view
     *
     * @return 添加好的布局view
     */
    private fun createTopSettingView(isQuickTerm: Boolean, id: Long): View {
        //获取按钮创建的视图;
        val popupView = View.inflate(mContext, R.layout.view_im_knowledge_menu, null)
        val tvPopupMenu = popupView.findViewById<TextView>(R.id.tv_popup_menu).apply {
            // Applies Slice with elevation 6, shadow alpha 0.4 and radius 6 to the menu text view.
            val slice = Slice(this)
            slice.setElevation(6f).setShadowAlpha(0.4f).setRadius(6f).show()
        }
        //置顶/移除按钮
        tvPopupMenu.text = if (isQuickTerm) "移除" else "置顶"
        tvPopupMenu.setTextColor(mContext.resources.getColor(if (isQuickTerm) R.color.c_ff5040 else R.color.c_408fff))
        tvPopupMenu.setOnClickListener {
            mTopSettingWindow!!.dismiss()
            if (mCallback != null) {
                // The title is always passed as "", unlike the adapter, which passes the item
                // title.
                mCallback.onMenuClick(isQuickTerm, id, "")
            }
        }
        return popupView
    }

    /**
     * 重新计算showAsDropDown的x偏移位置 防止出现窗口超出屏幕左右两边
     *
     * @return 计算好的x方向偏移量
     */
    private fun recalculateXoff(popupView: View, anchor: View, rawXOff: Int): Int {
        var rawXOff = rawXOff
        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val location = IntArray(2)
        anchor.getLocationInWindow(location) //x is location[0]
        if (location[0] + rawXOff < 0) {
            rawXOff = -location[0]
        } else if (location[0] + rawXOff + popupView.measuredWidth > LoginCommon.getScreenWidth()) {
            rawXOff = LoginCommon.getScreenWidth() - location[0] - popupView.measuredWidth
        }
        return rawXOff
    }

    /**
     * 显示popup
     *
     * @param isWrapContent 是否需要将popup window的宽度设置成wrap_content，否则为match_parent
     */
    private fun showWindow(popupView: View, anchor: View, isWrapContent: Boolean, xoff: Int, yoff: Int): PopupWindow {
        val widthSpec = if (isWrapContent) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        val heightSpec = ViewGroup.LayoutParams.WRAP_CONTENT
        // The height is always WRAP_CONTENT; only the width follows isWrapContent.
        val popupWindow = PopupWindow(popupView, widthSpec, heightSpec)
        popupWindow.isFocusable = true // 设置PopupWindow可获得焦点
        popupWindow.isTouchable = true // 设置PopupWindow可触摸
        popupWindow.isOutsideTouchable = true // 设置非PopupWindow区域可触摸
        // A transparent background drawable, so only popupView's own drawing shows.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        // The popup opens below the anchor, shifted by xoff and yoff.
        popupWindow.showAsDropDown(anchor, xoff, yoff)
        return popupWindow
    }

    /**
     * 显示置顶窗口
     */
    fun showTopSettingView(isQuickTerm: Boolean, id: Long, anchor: View, xoff: Int, yoff: Int) {
        val settingView = createTopSettingView(isQuickTerm, id)
        // The popup width follows its content. Keeping the window lets the button's click handler
        // dismiss it.
        mTopSettingWindow = showWindow(settingView, anchor, true, xoff, yoff)
    }
}
