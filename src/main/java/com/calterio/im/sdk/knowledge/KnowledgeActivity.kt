/*
 * Shows a two-level knowledge list with a search box whose results appear in a panel above the
 * list. The presenter loads the list, searches, and adds or removes quick terms, then reports back
 * through the IKnowledgeView callbacks. The quick-term group is kept at index 0 of mKnowledgeList,
 * and adding, removing, looking up and caching quick terms all rely on that position. Search is
 * delayed by 500 ms through mHandler. Picking an entry posts a KnowledgeEvent on the event bus and
 * closes the screen, and onDestroy writes the list back into the KnowledgeListManager cache.
 */
package com.calterio.im.sdk.knowledge

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calterio.base.sdk.eventbus.EventBusManager
import com.calterio.base.sdk.utils.InputMethodUtils
import com.calterio.im.sdk.R
import com.calterio.im.sdk.knowledge.adapter.KnowledgeListAdapter
import com.calterio.im.sdk.knowledge.adapter.KnowledgeSearchAdapter
import com.calterio.im.sdk.knowledge.event.KnowledgeEvent
import com.calterio.im.sdk.knowledge.listener.IKnowledgeListListener
import com.calterio.im.sdk.knowledge.listener.IKnowledgeMenuListener
import com.calterio.im.sdk.knowledge.manager.KnowledgeListManager
import com.calterio.im.sdk.knowledge.model.KnowledgeGetListModel
import com.calterio.im.sdk.knowledge.model.KnowledgeSearchModel
import com.calterio.im.sdk.knowledge.presenter.KnowledgePresenter
import com.calterio.im.sdk.knowledge.response.KnowledgeResponse
import com.calterio.im.sdk.view.shadow.Slice
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView
import com.calterio.ui.sdk.utils.KeyboardUtil

class KnowledgeActivity : Activity(), IKnowledgeView {
    var mKnowledgeAdapter: KnowledgeListAdapter? = null
    var mSearchAdapter: KnowledgeSearchAdapter? = null
    var mPresenter: KnowledgePresenter? = null
    /**
     * Backs the expandable list adapter. When a quick-term group exists it is the element at index
     * 0 with isQuickTerm true, and addTerm, delTerm, hasQuickTermWithId and restoreCache look for
     * it only there.
     */
    val mKnowledgeList: ArrayList<KnowledgeGetListModel.GroupModel.ChildModel> = ArrayList()
    /**
     * Backs mSearchAdapter. showSearchSuccess replaces its contents as a whole, and searchRunnable
     * empties it when the search text is blank.
     */
    val mResultList: ArrayList<KnowledgeSearchModel.ListBean> = ArrayList()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It only
     * carries the delayed search, and onDestroy removes everything still queued on it.
     */
    val mHandler = Handler()
    var emptyView: DefaultEmptyView? = null
    private val knowledgeSearchET by lazy { findViewById<EditText>(R.id.knowledgeSearchET) }
    private val knowledgeSearchRV by lazy { findViewById<RecyclerView>(R.id.knowledgeSearchRV) }
    private val knowledgeClearIV by lazy { findViewById<View>(R.id.knowledgeClearIV) }
    private val knowledgeCancelLL by lazy { findViewById<View>(R.id.knowledgeCancelLL) }
    private val knowledgeCloseLL by lazy { findViewById<View>(R.id.knowledgeCloseLL) }
    private val knowledgeListEL by lazy { findViewById<ExpandableListView>(R.id.knowledgeListEL) }

    /**
     * Runs on the handler thread. Blank text clears and hides the results panel without a request.
     * Any other text goes to the presenter, and the answer arrives later in showSearchSuccess or
     * showSearchFail.
     */
    private val searchRunnable = Runnable {
        val searchText: String = knowledgeSearchET.text.toString()
        if (TextUtils.isEmpty(searchText)) {
            mResultList.clear()
            mSearchAdapter?.notifyDataSetChanged()
            knowledgeSearchRV.visibility = View.GONE
        } else {
            mPresenter?.search(searchText)
        }
    }

    private val mListListener = object : IKnowledgeListListener {
        override fun onChildClick(knowledgeId: Long, title: String?) {
            // A child is only chosen when the results panel is hidden and the keyboard is down.
            // Otherwise the first tap just dismisses them, and a second tap is needed to choose.
            if (!knowledgeSearchRV.isShown && !KeyboardUtil.isSoftInputVisible(this@KnowledgeActivity)) {
                sendKnowledgeEvent(false, knowledgeId, title)
            } else {
                hideKeyboardAndSearchList()
            }
        }

        // isExpand is the group's current state as reported by the adapter, so each call flips the
        // group to the opposite state.
        override fun onGroupExpand(isExpand: Boolean, groupPosition: Int) {
            if (isExpand) {
                knowledgeListEL.collapseGroup(groupPosition)
            } else {
                knowledgeListEL.expandGroup(groupPosition)
            }
        }
    }

    private val mMenuListener = object : IKnowledgeMenuListener {
        override fun onMenuClick(isDelete: Boolean, knowledgeId: Long, title: String?) {
            // Greys out the matching search row while the request runs. Every success or failure
            // callback for add or delete re-enables it with setSearchItemEnable(id, true).
            setSearchItemEnable(knowledgeId, false)

            if (isDelete) {
                mPresenter?.delTerm(knowledgeId)
            } else {
                mPresenter?.addTerm(knowledgeId, title)
            }
        }
    }

    /**
     * Stops at the first row whose id matches. The adapter is refreshed even when no row matched.
     */
    private fun setSearchItemEnable(knowledgeId: Long, b: Boolean) {
        for (i in 0 until mResultList.size) {
            if (mResultList[i].id == knowledgeId){
                mResultList[i].isEnable = b
                break
            }
        }
        mSearchAdapter?.notifyDataSetChanged()
    }

    /**
     * 添加快捷用语
     *
     * @param knowledgeId
     */
    private fun addTerm(knowledgeId: Long) {
        // Used when the add-success callback has no title. It finds the title by id among the
        // top-level entries and then one level of their childs, and the first match wins. If
        // nothing matches, no quick term is added.
        for (i in 0 until mKnowledgeList.size) {
            if (mKnowledgeList[i].id == knowledgeId) {
                addTerm(mKnowledgeList[i].id, mKnowledgeList[i].title)
                break
            } else {
                val childModels = mKnowledgeList[i].childs
                if (childModels != null) {
                    var hasFind = false
                    for (j in 0 until childModels.size) {
                        if (childModels[j].id == knowledgeId) {
                            addTerm(childModels[j].id, childModels[j].title)
                            hasFind = true
                            break
                        }
                    }

                    if (hasFind) {
                        break
                    }
                }
            }
        }
    }

    /**
     * Makes sure a quick-term group sits at index 0, creating it if needed, and then puts the
     * entry first in that group. It then refreshes the list, expands group 0 with animation and
     * scrolls to it.
     */
    private fun addTerm(knowledgeId: Long, title: String?) {
        val quickTermChildList: MutableList<KnowledgeGetListModel.GroupModel.Child>?

        if (mKnowledgeList.size > 0) {
            if (mKnowledgeList[0].isQuickTerm) {
                if (mKnowledgeList[0].childs == null) {
                    mKnowledgeList[0].childs = ArrayList()
                }
            } else {
                val group: KnowledgeGetListModel.GroupModel.ChildModel =
                    KnowledgeGetListModel.GroupModel.ChildModel()
                group.title = "高频快捷用语"
                group.isQuickTerm = true
                group.childs = ArrayList()
                mKnowledgeList.add(0, group)
            }

            quickTermChildList = mKnowledgeList[0].childs

            val child: KnowledgeGetListModel.GroupModel.Child =
                KnowledgeGetListModel.GroupModel.Child()
            child.title = title
            child.knowledgeId = knowledgeId
            child.isQuickTerm = true

            // pos stays -1 when the id is not in the group yet. Otherwise the old entry is removed
            // before the new one is inserted, so an id never appears twice. For example, with
            // [A(5), B(7)] adding 7 finds pos 1 and gives [B(7), A(5)].
            var pos = -1
            if (quickTermChildList != null) {
                for (i in 0 until quickTermChildList.size) {
                    if (mKnowledgeList[0].childs?.get(i)?.knowledgeId ==
                        child.knowledgeId) {
                        pos = i
                        break
                    }
                }
            }

            if (pos != -1) {
                mKnowledgeList[0].childs?.removeAt(pos)
            }
            mKnowledgeList[0].childs?.add(0, child)
            mKnowledgeAdapter?.notifyDataSetChanged()
            knowledgeListEL.expandGroup(0, true)
            knowledgeListEL.setSelectedGroup(0)
        } else {
            // With an empty list there is nothing to search for duplicates, so the new group
            // simply gets the single child.
            val group: KnowledgeGetListModel.GroupModel.ChildModel =
                KnowledgeGetListModel.GroupModel.ChildModel()
            group.title = "高频快捷用语"
            group.isQuickTerm = true
            group.childs = ArrayList()
            mKnowledgeList.add(0, group)

            quickTermChildList = mKnowledgeList[0].childs

            val child: KnowledgeGetListModel.GroupModel.Child =
                KnowledgeGetListModel.GroupModel.Child()
            child.title = title
            child.knowledgeId = knowledgeId
            child.isQuickTerm = true

            if (quickTermChildList != null) {
                quickTermChildList.add(0, child)
            }
            mKnowledgeAdapter?.notifyDataSetChanged()
            knowledgeListEL.expandGroup(0, true)
            knowledgeListEL.setSelectedGroup(0)
        }
    }

    /**
     * 删除快捷用语
     *
     * @param knowledgeId
     */
    private fun delTerm(knowledgeId: Long) {
        // Acts only when index 0 is the quick-term group. Removing its last child removes the
        // whole group, so index 0 is never left as an empty quick-term group. When no child
        // matches, the adapter is not refreshed.
        if (mKnowledgeList.size > 0) {
            val group = mKnowledgeList[0]
            if (group.isQuickTerm) {
                val childList = group.childs
                if (childList == null || childList.isEmpty()) {
                    return
                }

                var ret = false
                for (i in 0 until childList.size) {
                    if (childList[i].knowledgeId == knowledgeId) {
                        // Removing while iterating by index is only sound because the loop breaks
                        // right after the removal.
                        childList.removeAt(i)
                        ret = true
                        if (childList.size == 0) {
                            mKnowledgeList.removeAt(0)
                        }
                        break
                    }
                }

                if (ret) {
                    mKnowledgeAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Answers the search adapter's isQuickTerm callback. It is false when there is no quick-term
     * group at index 0 or that group has no childs list.
     */
    private fun hasQuickTermWithId(knowledgeId: Long): Boolean {
        if (mKnowledgeList.isEmpty() || !mKnowledgeList[0].isQuickTerm) {
            return false
        }

        val listModels = mKnowledgeList[0].childs ?: return false

        var ret = false

        for (i in listModels) {
            ret = i.knowledgeId == knowledgeId

            if (ret) {
                break
            }
        }

        return ret
    }

    private fun initTopBar() {
        knowledgeCancelLL.setOnClickListener {
            // With empty text and the keyboard hidden, cancel closes the screen. Otherwise it only
            // clears the text and leaves search mode, so a second press is needed to exit.
            if (TextUtils.isEmpty(knowledgeSearchET.text.toString())
                && !KeyboardUtil.isSoftInputVisible(this)
            ) {
                finish()
            } else {
                knowledgeSearchET.setText("")
                hideKeyboardAndSearchList()
            }
        }

        knowledgeCloseLL.setOnClickListener {
            hideKeyboardAndSearchList()
            finish()
        }

        knowledgeClearIV.setOnClickListener {
            // Setting empty text fires afterTextChanged, which schedules searchRunnable, and that
            // hides the results panel.
            knowledgeSearchET.setText("")
        }

        knowledgeSearchET.requestFocus()
        // When focus comes back, the search for the current text is posted at once instead of
        // after the delay, so the results reappear.
        knowledgeSearchET.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val searchText = knowledgeSearchET.text.toString()
                mSearchAdapter?.setKeyword(searchText)
                mHandler.post(searchRunnable)
            }
        }
        knowledgeSearchET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Each edit cancels the pending search and schedules a new one. For example, three
                // keystrokes 200 ms apart produce one search, 500 ms after the last keystroke.
                mHandler.removeCallbacks(searchRunnable)
                mHandler.postDelayed(searchRunnable, 500)
                val searchText = knowledgeSearchET.text.toString()
                knowledgeClearIV.visibility = if (!TextUtils.isEmpty(searchText)) View.VISIBLE else View.GONE
                mSearchAdapter?.setKeyword(searchText)
            }
        })
    }

    private fun initSearchView() {
        knowledgeSearchRV.layoutManager = LinearLayoutManager(this)
        Slice(knowledgeSearchRV)
            .setElevation(8f)
            .setShadowAlpha(0.4f)
            .setRadius(6f)
            .show()

        mSearchAdapter = KnowledgeSearchAdapter(mResultList)
        // Routes row taps and menu actions to the same paths the main list uses. The only
        // difference is that row taps send isSearch as true.
        mSearchAdapter?.setCallback(object : KnowledgeSearchAdapter.CallBack {
            override fun onClick(knowledgeId: Long, title: String?) {
                sendKnowledgeEvent(true, knowledgeId, title)
            }

            override fun isQuickTerm(knowledgeId: Long): Boolean {
                return hasQuickTermWithId(knowledgeId)
            }

            override fun onMenuClick(isDelete: Boolean, knowledgeId: Long, title: String?) {
                mMenuListener.onMenuClick(isDelete, knowledgeId, title)
            }

            override val resource: Resources
                get() = resources
        })
        knowledgeSearchRV.adapter = mSearchAdapter
    }


    private fun initExpandableListView() {
        mKnowledgeAdapter = KnowledgeListAdapter(
            this,
            mKnowledgeList,
            mListListener,
            mMenuListener
        )
        knowledgeListEL.setAdapter(mKnowledgeAdapter)
        //设置滑动的监听
        knowledgeListEL.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboardAndSearchList()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    /**
     * Uses the manager's cached list if present, otherwise asks the presenter to load it. This
     * must run after initExpandableListView, because showList refreshes mKnowledgeAdapter and
     * expands groups.
     */
    private fun initPresenter() {
        mPresenter = KnowledgePresenter(this)
        val knowledgeListManager = KnowledgeListManager.instance
        val cache: KnowledgeGetListModel.GroupModel? = knowledgeListManager.cache
        if (cache == null) {
            mPresenter?.getList()
        } else {
            showList(cache)
        }
    }

    private fun hideKeyboardAndSearchList() {
        knowledgeSearchET.clearFocus()
        InputMethodUtils.hideInputMethod(this, knowledgeSearchET)
        knowledgeSearchRV.visibility = View.GONE
    }

    /**
     * Mirrors mKnowledgeList into the cache. It clears the cached knowledgeList and refills it,
     * splitting off the index-0 quick-term group into quickTerm. quickTerm is only assigned when
     * that group is present. When the cache is null nothing is stored.
     */
    private fun restoreCache() {
        val manager = KnowledgeListManager.instance
        val cache = manager.cache
        cache?.knowledgeList?.clear()
        if (mKnowledgeList.size > 0) {
            val group = mKnowledgeList[0]
            if (group.isQuickTerm) {
                cache?.quickTerm = group
                // subList skips the quick-term group at index 0. addAll copies its elements into
                // the cached list.
                cache?.knowledgeList?.addAll(mKnowledgeList.subList(1, mKnowledgeList.size))
            } else {
                cache?.knowledgeList?.addAll(mKnowledgeList)
            }
        }
    }

    /**
     * Every exit path, including sendKnowledgeEvent and the close and cancel buttons, goes through
     * here, so the slide-out animation always plays.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out_bottom)
    }

    /**
     * The init order matters. The views and both adapters must exist before initPresenter, which
     * may show cached data right away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in_bottom, R.anim.no_anim)
        setContentView(R.layout.fragment_knowledge)
        initTopBar()
        initSearchView()
        initExpandableListView()
        initPresenter()
    }

    /**
     * Asks the presenter to raise the entry's frequency. It posts the event with the current
     * search text before closing, so subscribers receive it even though the screen is going away.
     */
    private fun sendKnowledgeEvent(isSearch: Boolean, knowledgeId: Long, title: String?) {
        mPresenter?.increaseFrequency(knowledgeId)

        val searchText: String = knowledgeSearchET.text.toString()
        EventBusManager.getInstance().post(KnowledgeEvent(isSearch, searchText, knowledgeId, title))
        finish()
    }

    /**
     * Also reports true while the activity is finishing, not only after it is destroyed.
     */
    override fun isActivityDestory(): Boolean {
        return isDestroyed || isFinishing
    }


    /**
     * Persists quick-term changes made on this screen. It also drops the pending debounced search
     * so the presenter is not called after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        restoreCache()
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun addEmptyView() {
        // The parent gets the empty view only once. The setters below register it as the list's
        // emptyView, and later calls skip this step and reuse the same emptyView field.
        if (knowledgeListEL.emptyView == null) {
            emptyView = DefaultEmptyView(this)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            (knowledgeListEL.getParent() as ViewGroup).addView(emptyView, params)
        }
    }

    private fun setSearchEmptyView() {
        addEmptyView()
        emptyView?.let {
            it.setImageType(DefaultEmptyView.EmptyType.SEARCH_NO_DATA)
            it.setEmptyTip("没有查询到知识库内容")
            knowledgeListEL.setEmptyView(emptyView)
        }
    }

    /**
     * The listener is wired to the refresh button. showListFail passes a call that reloads the
     * list.
     */
    private fun setNetErrorEmptyView(listener: View.OnClickListener) {
        addEmptyView()
        emptyView?.let {
            it.setRefreshBtnText("网络出走了，调整姿势再试试")
            it.setImageType(DefaultEmptyView.EmptyType.NET_ERR_WITH_BUTTON)
            it.setRefreshBtnClickListener(listener)
            knowledgeListEL.setEmptyView(emptyView)
        }
    }

    override fun showAddTermFail(netError: Boolean, msg: String?, id: Long) {
        toast(if (netError) "网络出走了，调整姿势再试试" else msg)
        setSearchItemEnable(id,true)
    }

    /**
     * With a title, the term is added directly. Without one, the title is looked up by id in the
     * current list.
     */
    override fun showAddTermSuccess(id: Long, title: String?) {
        toast("已添加置顶")
        if (!TextUtils.isEmpty(title)){
            addTerm(id, title)
        } else {
            addTerm(id)
        }
        // Refreshes the visible search rows so their quick-term state, read through the
        // isQuickTerm callback, is re-evaluated.
        if (knowledgeSearchRV.isShown){
            mSearchAdapter?.notifyDataSetChanged()
        }
        setSearchItemEnable(id,true)
    }

    override fun showDelTermFail(netError: Boolean, msg: String?, id: Long) {
        toast(if (netError) "网络出走了，调整姿势再试试" else msg)
        setSearchItemEnable(id,true)
    }

    /**
     * Updates the list before refreshing the search rows, so isQuickTerm already reports the
     * deletion.
     */
    override fun showDelTermSuccess(id: Long) {
        toast("已取消置顶")
        delTerm(id)
        if (knowledgeSearchRV.isShown){
            mSearchAdapter?.notifyDataSetChanged()
        }
        setSearchItemEnable(id,true)
    }

    /**
     * Rebuilds mKnowledgeList from the model. The quick-term group comes first, only when it has
     * children, and it and each child are flagged isQuickTerm. The remaining groups follow. The
     * same group objects are added, not copies, so a cached model is shared with the screen. If
     * both parts are empty, the no-results view is shown.
     */
    fun showList(list: KnowledgeGetListModel.GroupModel) {
        mKnowledgeList.clear()
        var hasQuickTerm = false
        var hasKnowledge = false

        val quickTerm = list.quickTerm
        val quickTermChildList = quickTerm?.childs

        if (quickTerm != null && quickTermChildList != null && !quickTermChildList.isEmpty()) {
            hasQuickTerm = true
            quickTerm.isQuickTerm = true
            for (i in quickTermChildList.indices) {
                quickTermChildList[i].isQuickTerm = true
            }
            mKnowledgeList.add(quickTerm)
        }

        val knowledgeList = list.knowledgeList
        if (knowledgeList != null && !knowledgeList.isEmpty()) {
            hasKnowledge = true
            mKnowledgeList.addAll(knowledgeList)
        }


        if (hasKnowledge || hasQuickTerm) {
            mKnowledgeAdapter?.notifyDataSetChanged()
            if (hasQuickTerm) {
                knowledgeListEL.expandGroup(0, true)
            }
        } else {
            setSearchEmptyView()
        }
    }

    /**
     * The retry button reloads the list. A toast appears only for non-network failures, because
     * the network message is already on the empty view.
     */
    override fun showListFail(netError: Boolean, msg: String?) {
        setNetErrorEmptyView({mPresenter?.getList()})
        if (!netError) {
            toast(msg)
        }
    }

    /**
     * Missing data or a missing list is treated like an empty result.
     */
    override fun showListSuccess(knowledgeList: KnowledgeResponse.GetList) {
        val model = knowledgeList.data
        val list = model?.list
        if (model == null || list == null) {
            setSearchEmptyView()
            return
        }

        showList(list)
    }

    override fun showSearchFail(netError: Boolean, msg: String?) {
        toast(if (netError) "网络出走了，调整姿势再试试" else msg)
    }

    /**
     * A null payload keeps the previous results. An empty list hides the panel instead of showing
     * it empty.
     */
    override fun showSearchSuccess(searchResult: KnowledgeResponse.Search) {
        val model = searchResult.data
        val list = model?.list
        if (model == null || list == null) {
            return
        }

        mResultList.clear()
        mResultList.addAll(list)
        mSearchAdapter?.notifyDataSetChanged()
        knowledgeSearchRV.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * A null message shows no toast.
     */
    private fun toast(msg: String?) {
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
