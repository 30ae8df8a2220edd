/*
 * Shows and edits one customer's profile: a follow checkbox, a nickname field, a tag list and a
 * note field. The uid extra drives getUserInfo, which loads the profile and fills the views.
 * profileModel then supplies the ota_id that the follow toggle and the tag editor need. The page
 * registers with the event bus from onCreate to onDestroy and reloads the profile when
 * IMEditTagActivity posts IMSaveTagEvent. Saving sends the nickname and note text, posts
 * IMModifyUserInfoEvent with the returned nickname, and closes the page.
 */
package com.calterio.im.sdk.activity;

import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.IMUserTagAdapter;
import com.calterio.im.sdk.customerinfo.response.ModifyCustomerProfileResponseModel;
import com.calterio.im.sdk.customerinfo.response.QueryCustomerProfileResponseModel;
import com.calterio.im.sdk.event.IMModifyUserInfoEvent;
import com.calterio.im.sdk.event.IMSaveTagEvent;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.melon.http.MBaseVolleyError;
import com.calterio.ui.sdk.MfwToast;
import com.calterio.ui.sdk.progress.ProgressWheel;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改个人信息
 */
public class IMEditUserInfoActivity extends BaseImActivity implements View.OnClickListener {

    private RelativeLayout remarkLayout, lableLayot;
    private MoreMenuTopBar topBar;
    private CheckBox checkBox;
    private TextView countHint;
    private EditText detail, remark;
    /**
     * The last loaded profile. It stays null until the first load succeeds, and the click handlers
     * check for that before they use its ota_id.
     */
    private QueryCustomerProfileResponseModel profileModel;
    private TagFlowLayout flowLayout;
    private String uid;
    private IMUserTagAdapter tagAdapter;
    private ProgressWheel progressWheel;

    @Override
    public String getPageName() {
        return "IM用户信息编辑页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_edit_userinfo);
        // This registration is paired with unregister in onDestroy.
        EventBusManager.getInstance().register(this);
        // getViews must run first because getUserInfo shows the progress wheel at once.
        getViews();
        getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    public void getUserInfo() {
        progressWheel.setVisibility(View.VISIBLE);
        // uid is read again on every call, including reloads started by the event handler.
        uid = getIntent().getStringExtra("uid");
        IMOperateUtil.getCustomerProfile(uid, new IMOperateUtil.OnImResponseListener<QueryCustomerProfileResponseModel>() {
            @Override
            public void onSuccess(QueryCustomerProfileResponseModel queryCustomerProfileResponseModel) {
                progressWheel.setVisibility(View.GONE);
                profileModel = queryCustomerProfileResponseModel;
                if (profileModel != null) {
                    // profileModel is set just before this call, so if the checked state changes,
                    // the checkbox listener fires and sends handleFocus with the loaded value.
                    checkBox.setChecked(profileModel.getUserProfile().is_focus());
                    String nick = profileModel.getUserProfile().getNick_name();
                    if (!TextUtils.isEmpty(nick)) {
                        remarkLayout.setVisibility(View.VISIBLE);
                        remark.setText(nick);
                        // The cursor moves to the end only for nicknames of up to 10 characters;
                        // longer ones keep the default cursor position.
                        if (nick.length() <= 10) {
                            remark.setSelection(nick.length());
                        }
                    } else {
                        remarkLayout.setVisibility(View.GONE);
                    }
                    // The shown tags are replaced on every reload, so removed tags do not stay on
                    // screen.
                    if (profileModel.getUserProfile().getTags() != null) {
                        tagAdapter = new IMUserTagAdapter(profileModel.getUserProfile().getTags());
                        flowLayout.setAdapter(tagAdapter);
                    } else {
                        flowLayout.removeAllViews();
                    }
                    // The note is overwritten only when the server returns a non-empty remark, so
                    // on reload an empty remark leaves the current text in place.
                    if (!TextUtils.isEmpty(profileModel.getUserProfile().getRemark())) {
                        detail.setText(profileModel.getUserProfile().getRemark());
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                progressWheel.setVisibility(View.GONE);
            }
        });
    }

    public void getViews() {
        progressWheel = (ProgressWheel) findViewById(R.id.progress);
        checkBox = (CheckBox) findViewById(R.id.chb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles made before the profile loads send nothing, because ota_id comes from
                // the profile. Passing a null listener means the result is not handled.
                if (profileModel != null) {
                    IMOperateUtil.handleFocus(uid, profileModel.getUserProfile().getOta_id(), isChecked, null);
                }
            }
        });
        remark = (EditText) findViewById(R.id.user_remark);
        lableLayot = (RelativeLayout) findViewById(R.id.label_layout);
        lableLayot.setOnClickListener(this);
        remarkLayout = (RelativeLayout) findViewById(R.id.remark_layout);
        flowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        detail = (EditText) findViewById(R.id.detail);
        topBar = (MoreMenuTopBar) findViewById(R.id.topbar);
        topBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });
        countHint = (TextView) findViewById(R.id.count_hint);
        detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.label_layout) {
            if (profileModel == null) {
                return;
            }
            Intent intent = new Intent();
            // These extra keys match the ones IMEditTagActivity.getData reads.
            intent.putExtra("c_uid", uid);
            intent.putExtra("ota_id", profileModel.getUserProfile().getOta_id());
            intent.setClass(IMEditUserInfoActivity.this, IMEditTagActivity.class);
            startActivity(intent);
        }
    }

    /**
     * IMEditTagActivity posts this event after a save. ThreadMode.MAIN delivers it on the main
     * thread, where getUserInfo updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMSaveTagEvent imSaveTagEvent) {
        getUserInfo();
    }

    public void saveUserInfo() {
        progressWheel.setVisibility(View.VISIBLE);
        // remark holds the nickname and detail holds the note, matching how getUserInfo filled
        // them.
        IMOperateUtil.modifyCustomerProfile(uid, remark.getText().toString(), detail.getText().toString(),
                new IMOperateUtil.OnImResponseListener<ModifyCustomerProfileResponseModel>() {
                    @Override
                    public void onSuccess(ModifyCustomerProfileResponseModel modifyCustomerProfileResponseModel) {
                        progressWheel.setVisibility(View.GONE);
                        // The page closes only when the response carries a non-empty nickname;
                        // otherwise it stays open with the wheel hidden.
                        if (modifyCustomerProfileResponseModel != null && !TextUtils.isEmpty(modifyCustomerProfileResponseModel.getUserProfile().getNick_name())) {
                            EventBusManager.getInstance().post(new IMModifyUserInfoEvent(modifyCustomerProfileResponseModel.getUserProfile().getNick_name()));
                            finish();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        progressWheel.setVisibility(View.GONE);
                        // Only an MBaseVolleyError carries a server message to show; other errors
                        // just hide the wheel.
                        if (volleyError instanceof MBaseVolleyError) {
                            MfwToast.show(((MBaseVolleyError) volleyError).getRm());
                        }
                    }
                });
    }


}
