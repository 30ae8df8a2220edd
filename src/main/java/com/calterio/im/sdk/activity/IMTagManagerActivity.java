/*
 * Shows the signed-in user's contact tags as an expandable list, with one group per tag and its
 * users as children, and acts on those users through a per-user menu. onCreate binds the views and
 * adapter, and then getTagInfo fetches the tags, hands them to the adapter and builds keyMap.
 * keyMap records every position of each user, so a follow change can update all copies of that
 * user at once. Menu choices from onMoreClick go through showDialogMenu into sendRequest, which
 * dispatches on the chosen label to a follow, unfollow, transfer or continue-conversation call.
 * Removing a tag edits both the model and the adapter list, and shifts the stored positions so
 * keyMap stays aligned with tagModel.
 */
package com.calterio.im.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calterio.core.login.LoginCommon;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.im.master.chat.model.response.FollowResponseModel;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.IMTagManagerAdapter;
import com.calterio.im.sdk.factory.ConversationMenuFactory;
import com.calterio.im.sdk.group.response.GroupResponseModel;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.tag.response.QueryMyTagResponseModel;
import com.calterio.im.sdk.tag.response.RemoveTagResponseModel;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.ui.sdk.progress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IMTagManagerActivity extends BaseImActivity
        implements IMTagManagerAdapter.OnMoreMenuClickListener, IMTagManagerAdapter.OnRemoveTagListener {
    private IMTagManagerAdapter mAdapter;
    private ExpandableListView tagListView;
    /**
     * Last tag response. setfocusData indexes into its lists with the positions kept in keyMap, so
     * getTagInfo must have set it before any focus update arrives.
     */
    private QueryMyTagResponseModel tagModel;
    // user id -> every {tag index, user index} position of that user in the tag list
    private Map<String, List<Integer[]>> keyMap =
            new HashMap<String, List<Integer[]>>();
    private ProgressWheel progressWheel;
    /**
     * User chosen for "继续会话". It is kept so that changeGroup can open that user's URL after the
     * conversion succeeds.
     */
    private User convertUser;

    /**
     * Sends a follow request (focus true) or an unfollow request for the user's id and ota id. On
     * success, setfocusData applies the new state to every recorded copy of the user; errors are
     * dropped without feedback.
     */
    private void handleFocus(User user, boolean focus) {
        IMOperateUtil.handleFocus(user.getUser_info().getId(), user.getUser_info().getOta_id(), focus, new IMOperateUtil.OnImResponseListener<FollowResponseModel>() {

            @Override
            public void onSuccess(FollowResponseModel model) {
                setfocusData(model, focus);
            }

            @Override
            public void
            onError(VolleyError error) {

            }
        });
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, IMTagManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Converts the conversation with uid2 to the logged-in user. On a non-null response the
     * activity finishes and shows the success toast. If sendRequest set convertUser, that user's
     * URL is then opened with a copy of the click trigger. Failures are ignored.
     */
    public void
    changeGroup(String uid2) {
        IMOperateUtil.convertGroup(uid2, LoginCommon.getUid(),
                new IMOperateUtil.OnImResponseListener<GroupResponseModel>() {
                    @Override
                    public void
                    onSuccess(GroupResponseModel model) {
                        if (model != null) {
                            finish();
                            Toast.makeText(IMTagManagerActivity.this, "已成功转给自己", Toast.LENGTH_SHORT).show();
                            if (convertUser != null) {
                                UrlJump.parseUrl(IMTagManagerActivity.this, convertUser.getUrl(), trigger.clone());
                            }
                        }
                    }

                    @Override
                    public void
                    onError(VolleyError error) {

                    }
                });
    }

    @Override
    public String
    getPageName() {
        return "IM标签管理页";
    }

    /**
     * Shows the progress wheel while the tag query runs and hides it on either outcome. Nothing
     * changes when the response is null or has no tags, so the list keeps whatever it showed
     * before.
     */
    public void
    getTagInfo() {
        progressWheel.setVisibility(View.VISIBLE);
        IMOperateUtil.getMyTag(new IMOperateUtil.OnImResponseListener<QueryMyTagResponseModel>() {
            @Override
            public void onSuccess(QueryMyTagResponseModel model) {
                progressWheel.setVisibility(View.GONE);
                if (model != null) {
                    tagModel = model;
                    if (tagModel.getTag() != null && tagModel.getTag().size() > 0) {
                        mAdapter.refreshData(tagModel.getTag());
                        // Records each non-null user under its id. A user who is child 3 of tag 0
                        // and child 1 of tag 2 ends up with the list [{0,3}, {2,1}]. The indices
                        // point into tagModel.getTag(), which setfocusData later walks.
                        for (int i = 0; i < model.getTag().size(); i++) {
                            QueryMyTagResponseModel.Tag tag = model.getTag().get(i);
                            if (tag != null && tag.getList() != null && tag.getList().size() > 0) {
                                for (int j = 0; j < tag.getList().size(); j++) {
                                    User user =
                                            tag.getList().get(j);
                                    if (user != null) {
                                        if (keyMap.containsKey(user.getUser_info().getId())) {
                                            keyMap.get(user.getUser_info().getId()).add(new Integer[]{i, j});
                                        } else {
                                            List list2 = new ArrayList();
                                            list2.add(new Integer[]{i, j});
                                            keyMap.put(user.getUser_info().getId(), list2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
                error.printStackTrace();
            }
        });
    }

    /**
     * Must run before getTagInfo, because the request callback uses progressWheel and mAdapter.
     */
    public void
    getViews() {
        tagListView = (ExpandableListView) findViewById(R.id.im_tag_list);
        progressWheel = (ProgressWheel) findViewById(R.id.progress);
        mAdapter = new IMTagManagerAdapter(this.trigger, this, this, this);
        tagListView.setAdapter(mAdapter);
    }

    @Override
    protected void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_tag_manager);
        getViews();
        getTagInfo();
    }

    @Override
    protected void
    onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the user in the adapter's own tag list by group and child position. The menu opens
     * only when the factory returns at least one item, and the tapped item's label is later
     * matched in sendRequest.
     */
    @Override
    public void onMoreClick(int groupPosition,
                            int childPosititon) {
        User operateUser =
                mAdapter.getmTagList().get(groupPosition).getList().get(childPosititon);
        if (operateUser != null) {
            List<String> items = ConversationMenuFactory.getTagMenu(operateUser);
            if (items != null && items.size() > 0) {
                showDialogMenu(operateUser, items);
            }
        }
    }

    @Override
    public void onRemoveTag(QueryMyTagResponseModel.Tag tag) {
        removeTag(tag);
    }

    /**
     * Asks for confirmation first, and only the positive button sends the removal request, which
     * identifies the tag by its id as a string. The negative button just closes the dialog, and a
     * failed request leaves both the model and the list unchanged.
     */
    public void removeTag(QueryMyTagResponseModel.Tag tag) {
        new MfwTextDialog.Builder(this).setTitle("系统提示").setMessage("标签中的联系人不会被删除,是否继续删除标签")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IMOperateUtil.removeTag("" + tag.getId(), new IMOperateUtil.OnImResponseListener<RemoveTagResponseModel>() {
                            @Override
                            public void onSuccess(RemoveTagResponseModel model) {
                                if (model != null && tagModel != null && tagModel.getTag() != null && tagModel.getTag().size() > 0) {
                                    // The tag is removed by object identity from both the model
                                    // and the adapter list. Stored positions in keyMap are shifted
                                    // so indices recorded for later tags still match the list.
                                    int removed = tagModel.getTag().indexOf(tag);
                                    tagModel.getTag().remove(tag);
                                    // Example: with tags A, B and C, removing B (index 1) drops
                                    // the positions inside B and moves C's positions from 2 to 1,
                                    // while A's stay the same. If the tag was not in the model,
                                    // removed is -1 and no position is touched.
                                    if (removed >= 0) {
                                        for (List<Integer[]> positions : keyMap.values()) {
                                            Iterator<Integer[]> posIt = positions.iterator();
                                            while (posIt.hasNext()) {
                                                Integer[] position = posIt.next();
                                                if (position[0] == removed) {
                                                    posIt.remove();
                                                } else if (position[0] > removed) {
                                                    position[0] = position[0] - 1;
                                                }
                                            }
                                        }
                                    }
                                    // The adapter's list is edited separately from tagModel before
                                    // the view is refreshed.
                                    mAdapter.getmTagList().remove(tag);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Dispatches on the exact menu label, so labels from ConversationMenuFactory must match these
     * strings, and any other label does nothing. "转" opens IMGroupActivity with request code 1002
     * and the user id. "继续会话" stores the user in convertUser before changeGroup runs, so the
     * success callback can open its URL.
     */
    public void
    sendRequest(User convertUser2, String text) {
        if (text.equals("关注")) {
            handleFocus(convertUser2, true);
        } else if (text.equals("取消关注")) {
            handleFocus(convertUser2, false);
        } else if (text.equals("转")) {
            IMGroupActivity.launch(this, 1002, convertUser2.getUser_info().getId() + "", trigger);
        } else if (text
                .equals("继续会话")) {
            convertUser = convertUser2;
            changeGroup(convertUser2.getUser_info().getId());
        }
    }

    /**
     * Looks up the response's c_uid in keyMap and updates each recorded position in tagModel. A
     * follow sets focus to "2" and an unfollow sets it to "1". status_key is copied from the
     * response, or reset to an empty string when the response has none. Any exception, such as one
     * from a position that no longer fits the list, is printed and skips the adapter refresh.
     */
    public void
    setfocusData(FollowResponseModel model, boolean isFocus) {
        try {
            if (model != null) {
                String uid =
                        model.getUser().getC_uid();
                if (keyMap != null && keyMap.size() > 0) {
                    List<Integer[]> keyList = keyMap.get(uid);
                    if (keyList != null && keyList.size() > 0) {
                        Iterator it = keyList.iterator();
                        while (it.hasNext()) {
                            Integer[] position = (Integer[])it.next();
                            if (isFocus) {
                                tagModel.getTag().get(position[0]).getList().get(position[1])
                                        .getConfig()
                                        .setFocus("2");
                            } else {
                                QueryMyTagResponseModel.Tag tag =
                                        tagModel.getTag().get(position[0]);
                                tag.getList().get(position[1])
                                        .getConfig()
                                        .setFocus("1");
                            }
                            if (!TextUtils.isEmpty(model.getUser().getStatus_key())) {
                                tagModel.getTag().get(position[0]).getList().get(position[1])
                                        .setStatus_key(model.getUser().getStatus_key());
                            } else {
                                tagModel.getTag().get(position[0]).getList().get(position[1])
                                        .setStatus_key("");
                            }
                        }
                    }
                }
            }
            // Runs even when model is null, so the list redraws in that case too.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The array is final so the click handler can map the tapped index back to its label for
     * sendRequest.
     */
    public void
    showDialogMenu(final User operateUser, List<String> items) {
        final String[] array = items.toArray(new String[items.size()]);
        new AlertDialog.Builder(this).setTitle("系统提示").setItems(array,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void
                    onClick(DialogInterface dialog, int which) {
                        sendRequest(operateUser, array[which]);
                    }
                }).create().show();
    }
}
