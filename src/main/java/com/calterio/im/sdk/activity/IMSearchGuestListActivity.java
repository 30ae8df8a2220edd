/*
 * Shows the full user list of one search group in a SearchGuestListAdapter. The list arrives from
 * launch as a serializable ArrayList stored under "list". Each user's more button opens a
 * ConversationMenuFactory menu, and sendRequest turns the chosen label into a follow, resolve,
 * transfer or take-over action. Follow and resolve replies are matched back to rows by user id and
 * change the adapter's items in place. Top labels have no branch here.
 */
package com.calterio.im.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.master.chat.ChatListMaster;
import com.calterio.im.master.chat.ListOperateCallBack;
import com.calterio.im.master.chat.model.response.FollowResponseModel;
import com.calterio.im.master.chat.model.response.ResolveResponseModel;
import com.calterio.im.master.chat.model.response.TopResponseModel;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.SearchGuestListAdapter;
import com.calterio.im.sdk.chatlist.ConversationListAdapter;
import com.calterio.im.sdk.factory.ConversationMenuFactory;
import com.calterio.im.sdk.group.response.GroupResponseModel;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

import java.util.ArrayList;
import java.util.List;

public class IMSearchGuestListActivity extends BaseImActivity implements ConversationListAdapter.OnMoreMenuClickListener, ListOperateCallBack {

    /**
     * Read from the intent in getData. When the extra is missing or empty, no adapter is set and
     * mAdapter stays null.
     */
    private List<User> mList;
    private RecyclerView recyclerView;
    private MoreMenuTopBar topBar;
    private SearchGuestListAdapter mAdapter;
    /**
     * Gets this activity as its callback in onCreate. Here only resolve requests go through it.
     */
    private ChatListMaster chatListMaster = new ChatListMaster(null);
    private User convertUser;

    @Override
    public String getPageName() {
        return "IM搜索更多页";
    }


    /**
     * The list is stored as Serializable, so every User in it must serialize for the intent to
     * carry it.
     */
    public static void launch(Context context, ArrayList<User> userList) {
        Intent intent = new Intent();
        intent.setClass(context, IMSearchGuestListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", userList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_search_guest_list);
        chatListMaster.setListOperateCallBack(this);
        getViews();
        // getViews must run before getData, because getData attaches the adapter to recyclerView.
        getData();

    }

    public void getData() {
        // The cast is unchecked, so the extra must hold User elements, as launch puts them.
        mList = (List<User>) getIntent().getSerializableExtra("list");
        if (mList != null && mList.size() > 0) {
            mAdapter = new SearchGuestListAdapter(IMSearchGuestListActivity.this, mList, IMSearchGuestListActivity.this, trigger);
            recyclerView.setLayoutManager(new LinearLayoutManager(IMSearchGuestListActivity.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mAdapter);
        }
    }

    public void getViews() {
        topBar = findViewById(R.id.guest_topbar);
        recyclerView = findViewById(R.id.user_recyclerview);

    }

    public void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onChangeFollowStatus(FollowResponseModel followResponseModel, boolean isFollow) {

    }

    @Override
    public void onChangeTopStatus(TopResponseModel topResponseModel, boolean isTop) {

    }

    @Override
    public void onConvertCallBack(User u, Object object) {

    }

    @Override
    public void onMoreClick(int position) {
        // No dialog appears when the factory returns null or no labels. The tapped user is
        // captured so the chosen action applies to that user.
        if (position >= 0 && position <= mAdapter.getItems().size()) {
            User item = mAdapter.getItems().get(position);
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
        // Finds a User row with the reply's c_uid, removes the user passed in, refreshes, and
        // returns at once so the loop never continues over the changed list. Exceptions are
        // printed and ignored.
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
     * 发送请求
     *
     * @param user
     * @param status
     */
    public void sendRequest(final User user, String status) {
        // Matches the dialog label exactly. Top labels and any other unknown label fall through
        // without doing anything.
        if (status.equals("关注")) {
            handleFocus(user, true);
        } else if (status.equals("取消关注")) {
            handleFocus(user, false);
        } else if (status.equals("解决")) {
            chatListMaster.handleResolveStatus(user);
        } else if (status.equals("转")) {
            IMGroupActivity.launch(IMSearchGuestListActivity.this, 1002, user.getUser_info().getId() + "", trigger);
        } else if (status.equals("继续会话")) {
            // Set before changeGroup so that its success handler can open this user's URL.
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
        // Passes the user's id and ota id with the follow flag. Errors are ignored, so a failed
        // request leaves the row unchanged.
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
        // Updates the first matching User row: focus becomes "2" after a follow and "1" after an
        // unfollow, and the status key is copied from the reply, or set empty when blank. It then
        // refreshes and returns.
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

    /**
     * 切换执行人
     *
     * @param form_uid
     */
    public void changeGroup(String form_uid) {
        // Moves the conversation from form_uid to the logged-in uid. A non-null reply closes this
        // screen, shows a toast and opens convertUser's URL with a cloned trigger. A null reply or
        // an error leaves the screen open.
        IMOperateUtil.convertGroup(form_uid, LoginCommon.getUid(), new IMOperateUtil.OnImResponseListener<GroupResponseModel>() {
            @Override
            public void onSuccess(GroupResponseModel groupResponseModel) {
                if (groupResponseModel != null) {
                    finish();
                    Toast.makeText(IMSearchGuestListActivity.this, "已成功转给自己", Toast.LENGTH_SHORT).show();
                    if (convertUser != null) {
                        UrlJump.parseUrl(IMSearchGuestListActivity.this, convertUser.getUrl(), trigger.clone());
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }


    public void showDialogMenu(final User user, List<String> menuList) {
        // A final array keeps the labels so the tapped index maps back to the label passed to
        // sendRequest.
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
