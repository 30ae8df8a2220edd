/*
 * Lets a user edit the tag set of one customer, who is identified by the c_uid and ota_id intent
 * extras. onCreate reads the extras, binds the views, then fetches both the full tag catalogue and
 * the customer's current tags. The two lists feed two flow layouts through their adapters. Picking
 * a catalogue tag, typing a new tag or deleting one through a popup changes the shared lists, and
 * the matching adapters are rebuilt. Saving sends the selected list without its trailing add-entry
 * placeholder, then posts IMSaveTagEvent and closes the page.
 */
package com.calterio.im.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calterio.base.sdk.eventbus.EventBusManager;

import com.android.volley.VolleyError;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.IMUserAddTagAdapter;
import com.calterio.im.sdk.adapter.IMUserAllTagAdapter;
import com.calterio.im.sdk.event.IMSaveTagEvent;
import com.calterio.im.sdk.tag.response.AddTagResponseModel;
import com.calterio.im.sdk.tag.response.QueryUserTagResponseModel;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.ui.sdk.progress.ProgressWheel;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class IMEditTagActivity extends BaseImActivity implements
        IMUserAllTagAdapter.OnAllTagItemClickListener,
        IMUserAddTagAdapter.OnAddTagItemClickListener {

    private MoreMenuTopBar topBar;
    private TagFlowLayout selTagLayout, allTagLayout;
    /**
     * selList holds the chosen tags and, after loading, ends with a type-1 placeholder; each
     * insert goes before it. allList holds the catalogue, whose selected flags mirror selList.
     */
    private List<QueryUserTagResponseModel.TagModel> selList, allList;

    private IMUserAddTagAdapter selAdapter;
    private IMUserAllTagAdapter allAdapter;
    /**
     * Customer ids taken from the intent; getTagInfo makes no request when either one is empty.
     */
    private String cid, otaId;
    private ProgressWheel progressWheel;


    @Override
    public String getPageName() {
        return "IM用户标签信息页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_edit_tag);
        // getData must run before getTagInfo because getTagInfo needs cid and otaId. getViews must
        // also run first because getTagInfo shows the progress wheel at once.
        getData();
        getViews();
        getTagInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            cid = intent.getStringExtra("c_uid");
            otaId = intent.getStringExtra("ota_id");
        }
        // The lists start empty so callbacks can call clear and size on them before any load
        // arrives.
        selList = new ArrayList<>();
        allList = new ArrayList<>();
    }

    public void getTagInfo() {
        progressWheel.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(otaId)) {
            IMOperateUtil.getUserTag(cid, otaId, new IMOperateUtil.OnImResponseListener<QueryUserTagResponseModel>() {
                @Override
                public void onSuccess(QueryUserTagResponseModel queryUserTagResponseModel) {
                    progressWheel.setVisibility(View.GONE);
                    if (queryUserTagResponseModel != null) {
                        if (queryUserTagResponseModel.getTag().getAll_tag_list() != null && queryUserTagResponseModel.getTag().getAll_tag_list().size() > 0) {
                            allList.clear();
                            // The field now refers to the server's list object itself, so later
                            // selection flags are set directly on the server models.
                            allList = queryUserTagResponseModel.getTag().getAll_tag_list();
                            // An adapter is created only when the catalogue is non-empty;
                            // otherwise allAdapter stays null and nothing is shown.
                            allAdapter = new IMUserAllTagAdapter(IMEditTagActivity.this, allList, IMEditTagActivity.this);
                            allTagLayout.setAdapter(allAdapter);
                        }
                        // 末尾追加一个类型为1的占位项，作为添加标签的入口
                        if (queryUserTagResponseModel.getTag().getMark_list() != null && queryUserTagResponseModel.getTag().getMark_list().size() > 0) {
                            selList.clear();
                            selList = queryUserTagResponseModel.getTag().getMark_list();
                            QueryUserTagResponseModel.TagModel tagModel = new QueryUserTagResponseModel.TagModel();
                            tagModel.setType(1);
                            selList.add(tagModel);
                            selAdapter = new IMUserAddTagAdapter(IMEditTagActivity.this, selList, IMEditTagActivity.this);
                            selTagLayout.setAdapter(selAdapter);
                        } else {
                            // With no marked tags, selList becomes just the placeholder, so the
                            // add entry still shows.
                            selList.clear();
                            QueryUserTagResponseModel.TagModel tagModel = new QueryUserTagResponseModel.TagModel();
                            tagModel.setType(1);
                            selList.add(tagModel);
                            selAdapter = new IMUserAddTagAdapter(IMEditTagActivity.this, selList, IMEditTagActivity.this);
                            selTagLayout.setAdapter(selAdapter);
                        }

                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    progressWheel.setVisibility(View.GONE);
                }
            });
        }
    }

    public void getViews() {
        topBar = (MoreMenuTopBar) findViewById(R.id.topbar);
        topBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTag();
            }
        });
        selTagLayout = (TagFlowLayout) findViewById(R.id.sel_flowlayout);
        allTagLayout = (TagFlowLayout) findViewById(R.id.all_flowlayout);
        progressWheel = (ProgressWheel) findViewById(R.id.progress);
    }


    @Override
    public void onAllItemClick(int position, QueryUserTagResponseModel.TagModel tagModel) {
        // Tags that are already selected are ignored, so the catalogue cannot add the same tag
        // twice. Example: selList [A, +] and a click on B gives [A, B, +], because inserting at
        // size() - 1 = 1 keeps the placeholder last.
        if (!tagModel.getSelected()) {
            tagModel.setSelected(true);
            // The catalogue adapter is rebuilt so the new selected flag is redrawn.
            allAdapter = new IMUserAllTagAdapter(this, allList, this);
            allTagLayout.setAdapter(allAdapter);
            selList.add(selList.size() - 1, tagModel);
            selAdapter = new IMUserAddTagAdapter(IMEditTagActivity.this, selList, IMEditTagActivity.this);
            selTagLayout.setAdapter(selAdapter);
        }
    }

    @Override
    public void onTagItemClick(int po, QueryUserTagResponseModel.TagModel tagModel, View view) {
        showPop(po, tagModel, view);
    }


    public void saveTag() {
        progressWheel.setVisibility(View.VISIBLE);
        // selList is empty only when no load has filled it, and in that case no request is made.
        if (selList != null && !selList.isEmpty()) {
            // 去掉末尾的添加入口占位项
            List<QueryUserTagResponseModel.TagModel> tags = new ArrayList<>(selList.subList(0, selList.size() - 1));
            // A copy is taken because subList is a view backed by selList. Example: [A, B, +]
            // sends [A, B].
            IMOperateUtil.addTag(cid, otaId, tags, new IMOperateUtil.OnImResponseListener<AddTagResponseModel>() {
                @Override
                public void onSuccess(AddTagResponseModel addTagResponseModel) {
                    progressWheel.setVisibility(View.GONE);
                    if (addTagResponseModel != null) {
                        Toast.makeText(IMEditTagActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        // IMSaveTagEvent makes IMEditUserInfoActivity reload the profile before
                        // this page closes.
                        EventBusManager.getInstance().post(new IMSaveTagEvent(0));
                        finish();

                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    progressWheel.setVisibility(View.GONE);
                }
            });
        }
    }

    public void showPop(int po, QueryUserTagResponseModel.TagModel tagModel, View view) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popView = inflater.inflate(R.layout.view_popwindow_delete, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popView);
        // measure(0, 0) passes UNSPECIFIED specs and so yields the content's natural size. The
        // popup has not been laid out yet, so this size is needed for the position computed below.
        popView.measure(0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // remove(Object) drops the first element equal to tagModel. The catalogue flag is
                // then cleared by name, so the tag can be picked again.
                selList.remove(tagModel);
                selAdapter = new IMUserAddTagAdapter(IMEditTagActivity.this, selList, IMEditTagActivity.this);
                selTagLayout.setAdapter(selAdapter);
                modifyAllTag(tagModel);
                allAdapter = new IMUserAllTagAdapter(IMEditTagActivity.this, allList, IMEditTagActivity.this);
                allTagLayout.setAdapter(allAdapter);
            }
        });

        int popWidth = popView.getMeasuredWidth();
        int popHeight = popView.getMeasuredHeight();

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Centres the popup horizontally over the tag and places its bottom edge at the tag's top.
        // Example: a tag at x=100 with width 60 and a popup of width 40 gives x = 100 + 30 - 20 =
        // 110.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popWidth / 2, location[1] - popHeight);

    }

    /**
     * Matching is by name, so every catalogue entry with that name is unselected, even when the
     * removed tag was typed in by hand.
     */
    public void modifyAllTag(QueryUserTagResponseModel.TagModel tagModel) {
        if (allList != null && allList.size() > 0) {
            for (QueryUserTagResponseModel.TagModel temp : allList) {
                if (temp.getName().equals(tagModel.getName())) {
                    temp.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onAddItemClick(String str) {
        // Typed tags get type 0 and go just before the placeholder. No duplicate check is made, so
        // the same name can be added twice.
        QueryUserTagResponseModel.TagModel tagModel = new QueryUserTagResponseModel.TagModel();
        tagModel.setName(str);
        tagModel.setType(0);
        selList.add(selList.size() - 1, tagModel);
        selAdapter = new IMUserAddTagAdapter(IMEditTagActivity.this, selList, IMEditTagActivity.this);
        selTagLayout.setAdapter(selAdapter);
    }
}
