/*
 * Runs a guest search screen: an IME search action sends the keyword to the server, and the
 * grouped reply is flattened into one mixed row list for SearchGuestAdapter. That list holds
 * separators, up to three users per group, "more" rows and bottom separators. The last reply is
 * kept in responseModel, so tapping a group's "more" row can find that group's full user list and
 * open IMSearchGuestListActivity with it. Tapping a user's more button builds a menu from
 * ConversationMenuFactory, and sendRequest turns the chosen label into a follow, top, resolve,
 * transfer or take-over call. Follow and resolve replies are matched back to rows by user id, and
 * the adapter is refreshed in place.
 */
package com.calterio.im.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.common.net.BaseImCallBack;
import com.calterio.im.common.net.ImUniRequest;
import com.calterio.im.master.chat.ChatListMaster;
import com.calterio.im.master.chat.ListOperateCallBack;
import com.calterio.im.master.chat.model.response.FollowResponseModel;
import com.calterio.im.master.chat.model.response.ResolveResponseModel;
import com.calterio.im.master.chat.model.response.TopResponseModel;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.SearchGuestAdapter;
import com.calterio.im.sdk.chat.ChatEventReport;
import com.calterio.im.sdk.chatlist.ConversationListAdapter;
import com.calterio.im.sdk.factory.ConversationMenuFactory;
import com.calterio.im.sdk.group.response.GroupResponseModel;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.search.request.SearchGuestRequestModel;
import com.calterio.im.sdk.search.request.SearchGuestRequestModel.SearchDataModel;
import com.calterio.im.sdk.search.response.SearchGuestResponseModel;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.melon.Melon;
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own more-menu, bottom-row and list-operation listener, so the adapter and
 * chatListMaster call straight back into this activity.
 */
public class IMSearchGuestActivity extends BaseImActivity implements ConversationListAdapter.OnMoreMenuClickListener, SearchGuestAdapter.OnBottomClickListener, ListOperateCallBack {

    private RecyclerView recyclerView;
    private MoreMenuTopBar topBar;
    private EditText searchEdt;
    private DefaultEmptyView emptyView;
    private SearchGuestAdapter mAdapter;
    /**
     * Created with a null argument. onCreate registers this activity as its callback, and top and
     * resolve requests go through it, with results arriving in onChangeTopStatus and
     * onResolveCallBack.
     */
    private ChatListMaster chatListMaster = new ChatListMaster(null);
    /**
     * Latest search reply, overwritten on each response even when it is null or has no groups.
     * onBottomClick reads it to find a group's full list.
     */
    private SearchGuestResponseModel responseModel;
    /**
     * User picked for "继续会话". It is set before changeGroup so that its URL can be opened once the
     * transfer succeeds.
     */
    private User convertUser;

    @Override
    public String getPageName() {
        return "IM搜索页";
    }


    public static void launch(Context context, ClickTriggerModel trigger) {
        Intent intent = new Intent();
        intent.setClass(context, IMSearchGuestActivity.class);
        intent.putExtra("click_trigger_model", trigger);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_search_guest);
        // The callback is registered here, before any menu action can reach chatListMaster.
        chatListMaster.setListOperateCallBack(this);
        getViews();

    }

    public void getViews() {

        topBar = findViewById(R.id.guest_topbar);

        emptyView = findViewById(R.id.nodataView);
        emptyView.setEmptyTip("没有搜索到相关信息");

        recyclerView = findViewById(R.id.user_recyclerview);
        searchEdt = findViewById(R.id.search_edt);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box only empties the current adapter, which is still null before
                // the first search. A search already in flight still replaces the adapter when its
                // reply arrives.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword) || "".equals(keyword)) {
                    if (mAdapter != null) {
                        mAdapter.clearData();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action with non-empty text starts a search, and a click
                // event is reported first. Returning false lets the editor's default handling
                // continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdt.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        ChatEventReport.INSTANCE.sendSearchClickEvent(IMSearchGuestActivity.this, keyword, trigger);
                        searchUser(keyword);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Uses the decor view's window token, so it works whichever view has focus. It is called as
     * soon as a search reply arrives.
     */
    public void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onBottomClick(String group_name) {
        // The adapter passes the label of the tapped row, so the group is found by rebuilding
        // "查看更多" plus the group name for each group and comparing. For group "A" the label is
        // "查看更多A". Only the first match is used, and nothing opens if that group's list is null or
        // empty.
        if (responseModel != null && responseModel.getUser() != null && responseModel.getUser().size() > 0) {
            ArrayList<User> tempList = null;
            for (SearchGuestResponseModel.ListUser userinfo : responseModel.getUser()) {
                String newName = "查看更多" + userinfo.getGroup_name();
                if (newName.equals(group_name)) {
                    tempList = userinfo.getList();
                    break;
                }
            }
            if (tempList != null && tempList.size() > 0) {
                IMSearchGuestListActivity.launch(IMSearchGuestActivity.this, tempList);
            }
        }

    }

    @Override
    public void onChangeFollowStatus(FollowResponseModel followResponseModel, boolean isFollow) {

    }

    @Override
    public void onChangeTopStatus(TopResponseModel topResponseModel, boolean isTop) {
        setTopData(topResponseModel, isTop);
    }

    @Override
    public void onConvertCallBack(User u, Object responseModel) {

    }

    @Override
    public void onMoreClick(int position) {
        // The row at position is cast to User, so positions handed in must belong to user rows. No
        // dialog appears when the factory returns null or no labels.
        if (position >= 0 && position <= mAdapter.getItems().size()) {
            User item = (User) mAdapter.getItems().get(position);
            if (item != null) {
                List<String> menuList = ConversationMenuFactory.getMenu(item);
                if (menuList != null && menuList.size() > 0) {
                    showDialogMenu(item, menuList);
                }
            }
        }
    }

    @Override
    public void onResolveCallBack(User user, ResolveResponseModel responseModel) {
        // Looks for a User row whose user_info id equals the reply's c_uid, then removes the user
        // passed in and refreshes. The return stops the loop right after the list changes, so
        // iteration never continues over the modified list. Any exception, such as a null
        // user_info, is printed and ignored.
        if (responseModel != null) {
            try {
                if (mAdapter != null && mAdapter.getItems() != null) {
                    for (Object obj : mAdapter.getItems()) {
                        if (obj instanceof User) {
                            if (((User) obj).getUser_info().getId().equals(responseModel.getUser().getC_uid())) {
                                mAdapter.getItems().remove(user);
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the keyword into the request's search content and queues the request with Melon. The
     * reply arrives in onImResponse. Errors are ignored, so the previous results stay on screen.
     */
    public void searchUser(String keyword) {

        SearchDataModel dataModel = new SearchDataModel();
        dataModel.getSearch().setContent(keyword);
        SearchGuestRequestModel requestModel = new SearchGuestRequestModel(dataModel);
        BaseImCallBack<SearchDataModel, SearchGuestResponseModel> callBack = new BaseImCallBack<SearchDataModel, SearchGuestResponseModel>(requestModel,
                SearchGuestResponseModel.class) {

            @Override
            public void onImErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onImResponse(SearchDataModel requestModel, SearchGuestResponseModel guestResponse) {
                // Stored before the empty check, so onBottomClick works against the latest reply
                // even when that reply has no groups.
                responseModel = guestResponse;
                hideInputKeyboard();
                if (guestResponse != null && guestResponse.getUser() != null && guestResponse.getUser().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    // Builds the flat row list. For example, group A with 5 users and group B with
                    // 2 give: Separator A, A's first three users, MoreInfo "查看更多A", then Separator
                    // B and B's two users. No bottom separator is added, because A ends with its
                    // more row and B is the last group.
                    List list = new ArrayList<>();
                    int total = guestResponse.getUser().size();
                    for (int i = 0; i < total; i++) {
                        SearchGuestResponseModel.ListUser item = guestResponse.getUser().get(i);
                        // A group with an empty name gets no header and shows none of its users,
                        // but it can still add a bottom separator below.
                        if (!TextUtils.isEmpty(item.getGroup_name())) {
                            String tab = item.getGroup_name();
                            SearchGuestResponseModel.Separator sep = new SearchGuestResponseModel.Separator(tab);
                            list.add(sep);
                            if (item.getList() != null) {
                                if (item.getList().size() <= 3) {
                                    list.addAll(item.getList());
                                } else {
                                    // subList is a view on the group's list; addAll then copies
                                    // its first three elements into the row list.
                                    Object obj = item.getList().subList(0, 3);
                                    list.addAll((List<User>) obj);
                                    String more = "查看更多" + item.getGroup_name();
                                    SearchGuestResponseModel.MoreInfo moreInfo = new SearchGuestResponseModel.MoreInfo(more);
                                    list.add(moreInfo);
                                }
                            }
                        }

                        // A bottom separator goes only after groups of three or fewer, and never
                        // after the last group, because the more row already ends a longer group.
                        // A group with a null list is treated like an empty one here. The label
                        // is the group index as text, e.g. "1".
                        if (item.getList() == null || item.getList().size() <= 3) {
                            if (i != total - 1) {
                                String bottom = i + "";
                                SearchGuestResponseModel.BottomSep bottomSep = new SearchGuestResponseModel.BottomSep(bottom);
                                list.add(bottomSep);
                            }
                        }
                    }
                    // A new layout manager and adapter replace the old ones for each non-empty row
                    // list. If no rows were built, for example for a single group with an empty
                    // name, the empty view is hidden and the previous adapter stays attached.
                    if (list.size() > 0) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(IMSearchGuestActivity.this, LinearLayoutManager.VERTICAL, false));
                        mAdapter = new SearchGuestAdapter(IMSearchGuestActivity.this, list, IMSearchGuestActivity.this, IMSearchGuestActivity.this, trigger);
                        recyclerView.setAdapter(mAdapter);
                    }
                } else {
                    // A null reply or one without groups shows the empty view but leaves the
                    // previous adapter and rows in place.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        ImUniRequest request = new ImUniRequest(callBack);
        Melon.add(request);


    }


    /**
     * 发送请求
     *
     * @param user
     * @param status
     */
    public void sendRequest(final User user, String status) {
        // Dispatches on the exact label tapped in the dialog, so the labels must match those
        // ConversationMenuFactory returns; an unknown label does nothing. "置顶" sends "1" and
        // "取消置顶" sends "0" to chatListMaster.
        if (status.equals("关注")) {
            handleFocus(user, true);
        } else if (status.equals("取消关注")) {
            handleFocus(user, false);
        } else if (status.equals("置顶")) {
            chatListMaster.handleTopStatus(user, "1");
        } else if (status.equals("取消置顶")) {
            chatListMaster.handleTopStatus(user, "0");
        } else if (status.equals("解决")) {
            chatListMaster.handleResolveStatus(user);
        } else if (status.equals("转")) {
            IMGroupActivity.launch(IMSearchGuestActivity.this, 1002, user.getUser_info().getId() + "", trigger);
        } else if (status.equals("继续会话")) {
            // convertUser must be set before changeGroup, because changeGroup's success handler
            // reads it to open the conversation URL.
            convertUser = user;
            changeGroup(user.getUser_info().getId());
        }
    }


    /**
     * 加关注功能，请求成功后刷新数据
     *
     * @param user
     * @param is_focus
     */
    private void handleFocus(User user, final boolean is_focus) {
        // Sends the user's id and ota id together with the follow flag. is_focus is final so the
        // success handler can pass it to setfocusData. Errors are ignored, so a failed request
        // leaves the row as it was.
        IMOperateUtil.handleFocus(user.getUser_info().getId(), user.getUser_info().getOta_id(), is_focus, new IMOperateUtil.OnImResponseListener<FollowResponseModel>() {
            @Override
            public void onSuccess(FollowResponseModel followResponseModel) {
                setfocusData(followResponseModel, is_focus);
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

    /**
     * 加关注功能，请求成功后刷新数据
     *
     * @param responseModel
     * @param isFous
     */
    public void setfocusData(FollowResponseModel responseModel, boolean isFous) {
        // Finds the first User row whose id matches the reply's c_uid. It sets that row's focus to
        // "2" after a follow or "1" after an unfollow, and copies the reply's status key, using an
        // empty string when the key is blank. It then refreshes and stops. A null user_info or
        // config throws, and the exception is printed and ignored.
        if (responseModel != null) {
            try {
                if (mAdapter != null && mAdapter.getItems() != null) {
                    for (Object obj : mAdapter.getItems()) {
                        if (obj instanceof User) {
                            User user = (User) obj;
                            Log.e("SearchActivity", "user:" + user);
                            if (user.getUser_info().getId().equals(responseModel.getUser().getC_uid())) {
                                if (isFous) {
                                    user.getConfig().setFocus("2");
                                } else {
                                    user.getConfig().setFocus("1");
                                }
                                if (!TextUtils.isEmpty(responseModel.getUser().getStatus_key())) {
                                    user.setStatus_key(responseModel.getUser().getStatus_key());
                                } else {
                                    user.setStatus_key("");
                                }
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTopData(TopResponseModel responseModel, boolean isTop) {
    }

    /**
     * 切换执行人
     *
     * @param form_uid
     */
    public void changeGroup(String form_uid) {
        // Transfers the conversation from form_uid to the logged-in uid. On a non-null reply the
        // screen finishes, a toast confirms, and convertUser's URL is opened with a cloned
        // trigger. finish() only schedules closing, so the later calls still run on this activity.
        IMOperateUtil.convertGroup(form_uid, LoginCommon.getUid(), new IMOperateUtil.OnImResponseListener<GroupResponseModel>() {
            @Override
            public void onSuccess(GroupResponseModel groupResponseModel) {
                if (groupResponseModel != null) {
                    finish();
                    Toast.makeText(IMSearchGuestActivity.this, "已成功转给自己", Toast.LENGTH_SHORT).show();
                    if (convertUser != null) {
                        UrlJump.parseUrl(IMSearchGuestActivity.this, convertUser.getUrl(), trigger.clone());
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }


    public void showDialogMenu(final User user, List<String> menuList) {
        // The labels are copied into a final array so the click handler can map the tapped index
        // back to its label for sendRequest.
        final String[] array = menuList.toArray(new String[menuList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("系统提示").setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendRequest(user, array[which]);
            }
        });
        builder.create().show();
    }
}
