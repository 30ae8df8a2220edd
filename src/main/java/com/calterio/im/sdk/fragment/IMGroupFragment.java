/*
 * Shows the signed-in user's service groups and their members in an expandable list, and lets the
 * user either open a member's user list or hand `mConvertUid` over to a chosen member. The type
 * argument picks which server list `onCreateView` fetches through `IMOperateUtil`, and it also
 * decides what a member tap does. Each successful fetch replaces `mModel` and sorts its member
 * lists in place. The search box filters that cached model locally, and clearing or cancelling the
 * search restores the full list. A single empty view is added to the list's parent on first need
 * and is switched between a no-result tip and a network-error retry.
 */
package com.calterio.im.sdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.activity.IMBusinessUserListActivity;
import com.calterio.im.sdk.adapter.IMGroupMemberAdapter;
import com.calterio.im.sdk.group.response.GroupResponseModel;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.ui.sdk.progress.ProgressWheel;
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import span.SpanTextBuilder;

/**
 * Acts both as the adapter's member-click callback and as the click handler for the search
 * placeholder, clear icon and cancel text; `mType` decides which click branch runs.
 */
public class IMGroupFragment extends BaseFragment implements IMGroupMemberAdapter.OnMemberItemCLickListener, View.OnClickListener {

    public static final String TAG = "IMGroupFragment";

    /**
     * Type values passed to `newInstance`: TYPE_MYGROUP fetches the own-group list and opens a
     * member's user list on tap; TYPE_CHANGE fetches the convert list and converts on tap.
     */
    public static final int TYPE_MYGROUP = 1001;
    public static final int TYPE_CHANGE = 1002;
    private ExpandableListView groupList;
    private IMGroupMemberAdapter mGroupAdapter;
    private ProgressWheel progressWheel;
    /**
     * Last successful server response; `showDefaultList` and `searchGroup` read it, and it stays
     * null until the first fetch succeeds, so search does nothing before then.
     */
    private GroupResponseModel mModel;
    private LinearLayout mSearchPlace;
    private RelativeLayout mSearchLayout;
    private TextView mCancelText;
    private ImageView mSearchClear;
    private EditText mSearchEdt;
    private DefaultEmptyView emptyView;
    /**
     * Read from the "uid" argument and used only as the first argument of
     * `IMOperateUtil.convertGroup`.
     */
    private String mConvertUid;
    private int mType;

    /**
     * Member picked for conversion, kept so the success callback of `convertGroup` can name it in
     * the toast.
     */
    private GroupResponseModel.BList currentUser;

    /**
     * Packs the arguments read back in `onCreateView`; a type other than the two constants leaves
     * the fragment without any fetch.
     */
    public static IMGroupFragment newInstance(int type,String bUid, ClickTriggerModel trigger, ClickTriggerModel trigger_send) {
        IMGroupFragment imGroupFragment = new IMGroupFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putString("uid",bUid);
        args.putParcelable("click_trigger_model", trigger);
        args.putParcelable("click_trigger_model_for_next_fragment", trigger_send);
        imGroupFragment.setArguments(args);
        return imGroupFragment;
    }

    @Override
    protected void init() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_group, null);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
        groupList = (ExpandableListView) view.findViewById(R.id.im_group_list);
        mGroupAdapter = new IMGroupMemberAdapter(getActivity(), this);
        groupList.setAdapter(mGroupAdapter);
        mType = getArguments().getInt("type");
        mConvertUid = getArguments().getString("uid");
        // Starts the fetch before the search views below are bound; the callback arrives
        // asynchronously, and its retry path reads `mSearchEdt`, which is set by then.
        if (mType == TYPE_MYGROUP) {
            getOwnGroupList("");
        } else if (mType == TYPE_CHANGE) {
            getConvertGroupList("");
        }
        mSearchPlace = (LinearLayout) view.findViewById(R.id.search_place);
        mSearchLayout = (RelativeLayout) view.findViewById(R.id.search_layout);
        mSearchPlace.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        mCancelText = (TextView) view.findViewById(R.id.search_cancel);
        mCancelText.setOnClickListener(this);
        mSearchClear = (ImageView) view.findViewById(R.id.search_clear);
        mSearchClear.setOnClickListener(this);
        mSearchEdt = (EditText) view.findViewById(R.id.group_search_edt);
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a search, yet true is returned for every action,
                // so all editor actions are consumed here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mSearchEdt.getText().toString().trim();
                    searchGroup(keyword);
                }
                return true;
            }
        });
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword =s.toString().trim();
                // The clear icon is shown for non-blank text but is not hidden here when the text
                // becomes blank; `showClearImg(false)` handles that.
                if (!TextUtils.isEmpty(keyword)) {
                    showClearImg(true);
                }
                // Runs on every edit, including the empty text set by `showClearImg(false)`, which
                // makes `searchGroup("")` restore the full list.
                searchGroup(keyword);
            }
        });
        return view;
    }


    /*****
     *
     * 获取用户自己的群列表
     *
     *****/
    public void getOwnGroupList(final String keyword) {
        // The keyword is reapplied after loading, so a retry started from the error view keeps the
        // filter currently typed in the box.
        progressWheel.setVisibility(View.VISIBLE);
        IMOperateUtil.getOwnGroupList(new IMOperateUtil.OnImResponseListener<GroupResponseModel>() {
            @Override
            public void onSuccess(GroupResponseModel data) {
                // The no-result tip is installed before the data is checked, so an empty or null
                // response shows it rather than the network-error view.
                setSearchEmptyView();
                progressWheel.setVisibility(View.GONE);
                if (data != null) {
                    mModel = data;
                    List<GroupResponseModel.Group> temp = mModel.getGroup();
                    if (temp != null && temp.size() > 0) {
                        //针对每个群下面的 小组员进行升序排序
                        for (GroupResponseModel.Group group : temp ) {
                            if (group.getB_list() != null ) {
                                // Sorts with `BList`'s natural ordering directly inside `mModel`,
                                // so both the default list and search results show members in that
                                // order.
                                Collections.sort(group.getB_list());
                            }
                        }
                    }
                    // With an empty keyword `searchGroup` refreshes the adapter a second time with
                    // the same groups; with a keyword its filtered result replaces the full list.
                    showDefaultList();
                    searchGroup(keyword);
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
                setNetErrorEmptyView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reads the box at click time, not the keyword of the failed
                        // call.
                        getOwnGroupList(mSearchEdt.getText().toString().trim());
                    }
                });
            }
        });
    }

    /**
     * Same flow as `getOwnGroupList`, against the convert endpoint; its success and error handling
     * must be kept in step with that method.
     */
    public void getConvertGroupList(final String keyworkd) {
        progressWheel.setVisibility(View.VISIBLE);
        IMOperateUtil.getConvertGroupList(new IMOperateUtil.OnImResponseListener<GroupResponseModel>() {
            @Override
            public void onSuccess(GroupResponseModel data) {
                setSearchEmptyView();
                progressWheel.setVisibility(View.GONE);
                if (data != null) {
                    mModel = data;
                    List<GroupResponseModel.Group> temp = mModel.getGroup();
                    if (temp != null && temp.size() > 0) {
                        //针对每个群下面的 小组员进行升序排序
                        for (GroupResponseModel.Group group : temp ) {
                            if (group.getB_list() != null ) {
                                Collections.sort(group.getB_list());
                            }
                        }
                    }
                    showDefaultList();
                    searchGroup(keyworkd);
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
                setNetErrorEmptyView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getConvertGroupList(mSearchEdt.getText().toString().trim());
                    }
                });
            }
        });
    }
    //显示所有的组列表

    public void showDefaultList() {
        // Leaves the adapter unchanged when the model or its group list is null or empty.
        // Otherwise it shows every group and expands only the first one.
        if (mModel != null) {
            List<GroupResponseModel.Group> temp = mModel.getGroup();
            if (temp != null && temp.size() > 0) {
                mGroupAdapter.refreshData(temp);
                if (mGroupAdapter.getGroupCount() > 0) {
                    groupList.expandGroup(0);
                }
            }
        }
    }

    //搜索

    public void searchGroup(String keyword) {
        // Without a loaded model nothing happens, so typing before the first fetch succeeds is
        // ignored until `onSuccess` reapplies the keyword.
        if (mModel != null && mModel.getGroup() != null) {
            // An empty keyword restores the full list without expanding any group. An empty
            // keyword with zero groups falls through to the filter and refreshes with an empty
            // list.
            if (TextUtils.isEmpty(keyword) && mModel.getGroup().size() > 0) {
                mGroupAdapter.refreshData(mModel.getGroup());
                return;
            } else {
                List<GroupResponseModel.Group> trueData = new ArrayList<>();
                // getGroup() is null-checked on entry, as showDefaultList and the fetch
                // callbacks also do.
                for (GroupResponseModel.Group group : mModel.getGroup()) {
                    List<GroupResponseModel.BList> bList = group.getB_list();
                    if (bList != null && bList.size() > 0) {
                        for (GroupResponseModel.BList list : bList) {
                            String name = list.getB_user().getUser_name();
                            String nameId = String.valueOf(list.getB_user().getUid());
                            // `&&` binds tighter than `||`, so a member matches when its name or
                            // its uid text contains the keyword, case-sensitively. For example,
                            // keyword "12" matches uid 51234 whatever the name is.
                            if (!TextUtils.isEmpty(name) && name.contains(keyword) || !TextUtils.isEmpty(nameId) && nameId.contains(keyword)) {
                                boolean isContain = false;
                                // Looks for a filtered copy already built for this `group_id`, so
                                // that matching members of one source group land in a single
                                // result group.
                                for (GroupResponseModel.Group g : trueData) {
                                    if (group.getGroup_id() == g.getGroup_id()) {
                                        g.getB_list().add(list);
                                        isContain = true;
                                    }
                                }
                                if (!isContain) {
                                    // The copy takes id, name and status but starts with no
                                    // members; the `add` below needs a new `Group` to return a
                                    // non-null, mutable member list.
                                    GroupResponseModel.Group dataItem = new GroupResponseModel.Group();
                                    dataItem.setGroup_id(group.getGroup_id());
                                    dataItem.setGroup_name(group.getGroup_name());
                                    dataItem.setGroup_status(group.getGroup_status());
                                    dataItem.getB_list().add(list);
                                    trueData.add(dataItem);
                                }
                            }
                        }
                    }
                }
                // Unlike the empty-keyword branch, filtered results expand the first group so
                // matches are visible right away.
                mGroupAdapter.refreshData(trueData);
                if (mGroupAdapter.getGroupCount() > 0) {
                    groupList.expandGroup(0);
                }
            }
        }
    }

    //显示搜索框

    public void showSearch(boolean isShow) {
        // Opening swaps the placeholder for the search layout and raises the keyboard. Closing
        // does not hide the keyboard; the cancel click does that separately.
        if (isShow) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mSearchPlace.setVisibility(View.GONE);
            //显示输入法
            showInput(true);
        } else {
            mSearchLayout.setVisibility(View.GONE);
            mSearchPlace.setVisibility(View.VISIBLE);
        }
    }

    //显示键盘

    public void showInput(boolean isShow) {
        //隐藏或显示键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (isShow) {
            // The soft keyboard attaches to the focused view, so focus is requested before
            // `showSoftInput`. `getActivity()` must be non-null here.
            mSearchEdt.requestFocus();
            imm.showSoftInput(mSearchEdt, 0);
        } else {
            imm.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public String getPageName() {
        return "IM管家组页面";
    }

    @Override
    public void onMemberItemClick(GroupResponseModel.BList currentUser, int pos) {
        // In conversion mode a member whose `is_stop_service` is 0 is converted at once; any other
        // value first asks for confirmation in a dialog that names the member.
        if (mType == TYPE_CHANGE) {
            //管家转换

            if (currentUser != null) {
                if (currentUser.is_stop_service() == 0) {
                    this.currentUser = currentUser;
                    convertGroup(currentUser.getB_uid());
                } else {
                    MfwTextDialog.Builder  builder = new MfwTextDialog.Builder(getMActivity());
                    builder.setTitle("提醒");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    SpanTextBuilder message = new SpanTextBuilder();
                    message.append("客服【");
                    // Colours only the member's name inside the bracketed message text.
                    message.appendWithSpan(currentUser.getB_user().getUser_name(), new ForegroundColorSpan(Color.parseColor("#5D9EFF")));;
                    message.append("】当前停止进人，确定要转吗？");
                    builder.setMessage(message);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The field is set only on confirmation, so cancelling leaves the
                            // member remembered by any earlier attempt unchanged.
                            IMGroupFragment.this.currentUser = currentUser;
                            convertGroup(currentUser.getB_uid());
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }else if(mType == TYPE_MYGROUP) {
            // Here `currentUser` is the click parameter, not the field; the item position and the
            // member's `b_uid` are handed to the launched activity.
            IMBusinessUserListActivity.launch(getActivity(), pos, currentUser.getB_uid(), trigger);
        }
    }

    /*****
     * 转换管家
     *******/
    public void convertGroup(int operator_uid) {
        progressWheel.setVisibility(View.VISIBLE);
        // The operator id is sent as a string built by concatenation, for example 42 becomes "42".
        IMOperateUtil.convertGroup(mConvertUid, operator_uid + "", new IMOperateUtil.OnImResponseListener<GroupResponseModel>() {
            @Override
            public void onSuccess(GroupResponseModel data) {
                // After the fragment is detached, `getContext()` is null and the whole success
                // handling is skipped, including hiding the progress wheel.
                if (getContext() != null) {
                    progressWheel.setVisibility(View.GONE);
                    if (data != null) {
                        if (currentUser != null) {
                            // The toast uses `getB_name()`, while the confirmation dialog shows
                            // `getB_user().getUser_name()`.
                            Toast.makeText(getContext(), "已成功转给" + currentUser.getB_name(), Toast.LENGTH_SHORT).show();
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed conversion only hides the progress wheel; the screen stays open and no
                // message is shown.
                progressWheel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reconfigures the shared empty view as the no-result tip; its retry button text and listener
     * from an earlier network error are not reset here.
     */
    private void setSearchEmptyView() {
        addEmptyView();
        if (emptyView != null) {
            emptyView.setImageType(DefaultEmptyView.EmptyType.SEARCH_NO_DATA);
            emptyView.setEmptyTip("没有查询到管家组");
            groupList.setEmptyView(emptyView);
        }
    }

    /**
     * Each call replaces the retry listener, so the button always repeats the fetch type that
     * failed last.
     */
    private void setNetErrorEmptyView(View.OnClickListener clickListener) {
        addEmptyView();
        if (emptyView != null) {
            emptyView.setRefreshBtnText("网络出走了，调整姿势再试试");
            emptyView.setImageType(DefaultEmptyView.EmptyType.NET_ERR_WITH_BUTTON);
            emptyView.setRefreshBtnClickListener(clickListener);
            groupList.setEmptyView(emptyView);
        }
    }

    private void addEmptyView() {
        // Creates the view only while the list has no empty view, so later calls reuse the
        // existing `emptyView`. With a null context nothing is created, and both callers then skip
        // their setup.
        if (getContext() != null && groupList.getEmptyView() == null) {
            emptyView = new DefaultEmptyView(getContext());
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup viewGroup = (ViewGroup) groupList.getParent();
            // The view is added to the list's parent at full size; once it is passed to
            // `setEmptyView`, the list shows either itself or this view depending on whether the
            // adapter is empty.
            viewGroup.addView(emptyView, params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_place) {
            showSearch(true);
        } else if (id == R.id.search_clear) {
            // Emptying the text through `showClearImg` already restores the list via the text
            // watcher; `showDefaultList` then also expands the first group.
            showClearImg(false);
            showDefaultList();
        } else if (id == R.id.search_cancel) {
            // Cancel resets the text and list like clear does, and also collapses back to the
            // placeholder and hides the keyboard.
            showClearImg(false);
            showSearch(false);
            showDefaultList();
            showInput(false);
        }
    }



    /**
     * Hiding the icon also empties the search text, which re-runs the search through the text
     * watcher.
     */
    public void showClearImg(boolean isShow) {
        mSearchClear.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            mSearchEdt.setText("");
        }
    }
}
