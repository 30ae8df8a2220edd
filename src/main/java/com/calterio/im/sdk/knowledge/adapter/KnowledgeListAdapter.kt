/*
 * Shows each entry of mList as a group row and that entry's childs as child rows in an expandable
 * list. Both row builders reuse convertView through a holder kept in the view tag. They shade
 * quick-term rows differently and show newlines in titles as three spaces. A click on a group that
 * has children asks mListListener to expand or collapse it. A click on a leaf group or a child
 * reports its id and title. The menu area opens a KnowledgeMenuManager popup wired to
 * mMenuListener. mList is the caller's own list, so getList and clear act on that same object.
 */
package com.calterio.im.sdk.knowledge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import com.calterio.base.sdk.utils.DPIUtil
import com.calterio.im.sdk.R
import com.calterio.im.sdk.knowledge.listener.IKnowledgeListListener
import com.calterio.im.sdk.knowledge.listener.IKnowledgeMenuListener
import com.calterio.im.sdk.knowledge.manager.KnowledgeMenuManager
import com.calterio.im.sdk.knowledge.model.KnowledgeGetListModel

class KnowledgeListAdapter(
        val mContext: Context,
        val mList: MutableList<KnowledgeGetListModel.GroupModel.ChildModel>,
        val mListListener: IKnowledgeListListener,
        val mMenuListener: IKnowledgeMenuListener
) : BaseExpandableListAdapter() {

    /**
     * Obtained once from the context and reused to inflate every row.
     */
    val mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getGroup(groupPosition: Int): KnowledgeGetListModel.GroupModel.ChildModel {
        return mList[groupPosition]
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // If an entry has no childs list, the child id is 0.
        val child = mList[groupPosition].childs?.get(childPosition)
        return child?.id ?: 0
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view: View
        val childVH: ChildVH
        // Views are inflated and looked up only when there is no recycled view; after that, the
        // holder in the tag replaces the findViewById calls.
        if (convertView == null) {
            childVH = ChildVH()
            view = mInflater.inflate(R.layout.item_im_knowledge_child, null)
            childVH.title = view.findViewById(R.id.tv_knowledge_title)
            childVH.container = view.findViewById(R.id.rl_knowledge_child)
            childVH.menuContainer = view.findViewById(R.id.ll_knowledge_menu)
            childVH.menu = view.findViewById(R.id.iv_knowledge_menu)
            view.tag = childVH
        } else {
            view = convertView
            childVH = view.tag as ChildVH
        }
        val child = mList[groupPosition].childs?.get(childPosition)
        if (child != null) {
            val color = if (child.isQuickTerm) R.color.c_f6f7f9 else R.color.c_ffffff
            childVH.container.setBackgroundColor(mContext.resources.getColor(color))
            childVH.title.text = child.title?.replace("\n", "   ")
            // quick terms are addressed by their knowledge id
            val childId = if (child.isQuickTerm) child.knowledgeId else child.id
            // Listeners are assigned again on every bind, so a recycled row always acts on the
            // child it currently shows. The popup is anchored to the menu icon, offset 0
            // horizontally and -55dp (converted to px) vertically.
            childVH.menuContainer.setOnClickListener {
                KnowledgeMenuManager.getInstance(mContext, mMenuListener)
                        .showTopSettingView(child.isQuickTerm, childId, childVH.menu, 0, DPIUtil.dip2px(-55f))
            }
            // Reports the raw title, newlines included, not the text as displayed.
            view.setOnClickListener { mListListener.onChildClick(childId, child.title) }
        }
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val list = mList[groupPosition].childs
        return list?.size ?: 0
    }

    override fun getChild(groupPosition: Int, childPosition: Int): KnowledgeGetListModel.GroupModel.Child? {
        return mList[groupPosition].childs?.get(childPosition)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return mList[groupPosition].id
    }

    override fun getGroupCount(): Int {
        return mList.size
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view: View
        val groupVH: GroupVH
        if (convertView == null) {
            groupVH = GroupVH()
            view = mInflater.inflate(R.layout.item_im_knowledge_group, null)
            groupVH.icon = view.findViewById(R.id.iv_knowledge_arrow)
            groupVH.title = view.findViewById(R.id.tv_knowledge_title)
            groupVH.container = view.findViewById(R.id.rl_knowledge_group)
            groupVH.menuContainer = view.findViewById(R.id.ll_knowledge_menu)
            groupVH.menu = view.findViewById(R.id.iv_knowledge_menu)
            view.tag = groupVH
        } else {
            view = convertView
            groupVH = view.tag as GroupVH
        }
        // Every visual property is set in both branches below, so a recycled row never keeps state
        // from its previous group.
        val groupModel = mList[groupPosition]
        groupVH.title.text = groupModel.title?.replace("\n", "   ")
        // The title's existing layout params are changed in place, which sets its left margin to
        // match whether the arrow is shown.
        val params = groupVH.title.layoutParams as RelativeLayout.LayoutParams
        val color = if (groupModel.isQuickTerm) R.color.c_f6f7f9 else R.color.c_ffffff
        groupVH.container.setBackgroundColor(mContext.resources.getColor(color))
        val list = groupModel.childs
        // Groups with children show the arrow, rotated 90 degrees when expanded. Their menu is
        // made INVISIBLE, which keeps its space, and is disabled. Groups without children hide the
        // arrow and enable the menu.
        if ((list?.size ?: 0) > 0) {
            groupVH.icon.visibility = View.VISIBLE
            groupVH.icon.rotation = (if (isExpanded) 90f else 0f)
            groupVH.menuContainer.visibility = View.INVISIBLE
            groupVH.menuContainer.isEnabled = false
            params.leftMargin = DPIUtil._3dp
        } else {
            groupVH.icon.visibility = View.GONE
            groupVH.menuContainer.visibility = View.VISIBLE
            groupVH.menuContainer.isEnabled = true
            params.leftMargin = DPIUtil._12dp
        }
        // isExpanded is captured when the row is bound. A null childs list makes the click do
        // nothing, while an empty list treats the group as a leaf and reports its id and title.
        view.setOnClickListener {
            val childs = groupModel.childs
            if (childs != null) {
                if (!childs.isEmpty()) {
                    mListListener.onGroupExpand(isExpanded, groupPosition)
                } else {
                    mListListener.onChildClick(groupModel.id, groupModel.title)
                }
            }
        }
        // Unlike child rows, the group menu always passes groupModel.id, even for quick terms.
        groupVH.menuContainer.setOnClickListener {
            KnowledgeMenuManager.getInstance(mContext, mMenuListener)
                    .showTopSettingView(groupModel.isQuickTerm, groupModel.id, groupVH.menu, 0, DPIUtil.dip2px(-55.0f))
        }
        return view
    }

    /**
     * Returns the adapter's own list, so changes made through it need notifyDataSetChanged to
     * show.
     */
    fun getList(): MutableList<KnowledgeGetListModel.GroupModel.ChildModel> {
        return mList
    }

    /**
     * Because the list is shared, this also empties the list that was passed to the constructor.
     */
    fun clear() {
        mList.clear()
        notifyDataSetChanged()
    }

    /**
     * Fields are lateinit and filled only when a view is created; reading one before that throws.
     */
    class GroupVH {
        lateinit var icon: View
        lateinit var title: TextView
        lateinit var container: View
        lateinit var menu: View
        lateinit var menuContainer: View
    }

    /**
     * Child rows have no arrow, so this holder has no icon field.
     */
    class ChildVH {
        lateinit var title: TextView
        lateinit var container: View
        lateinit var menu: View
        lateinit var menuContainer: View
    }
}
