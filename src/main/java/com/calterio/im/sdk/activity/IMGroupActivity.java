/*
 * Shows a group list page by hosting IMGroupFragment under a topbar, passing it the type and uid
 * given to launch together with the trigger models. launch puts type and uid into a Bundle of
 * extras, and onCreate reads them back through getExtras.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.fragment.IMGroupFragment;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

/**
 * im群组Activity
 */
public class IMGroupActivity extends BaseImActivity{
	private MoreMenuTopBar mTopBar;

	public static void launch(Context context,int type, String uid, ClickTriggerModel trigger){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("type",type);
		bundle.putString("uid",uid);
		intent.putExtras(bundle);
		intent.setClass(context, IMGroupActivity.class);
		intent.putExtra("click_trigger_model", trigger);
		context.startActivity(intent);
	}

	@Override
	public boolean needPageEvent() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_group);
		mTopBar = (MoreMenuTopBar) findViewById(R.id.conversation_topbar);
		mTopBar.setCenterText("组列表");
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 and getString returns null if launch's extras are missing.
		int type = bundle.getInt("type");
		String uid = bundle.getString("uid");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		IMGroupFragment fragment = IMGroupFragment.newInstance(type,uid,preTriggerModel,trigger.clone());
		transaction.add(R.id.common_fragment_content, fragment).show(fragment);
		// Commits even if the activity's state is already saved; in that case the added fragment
		// is not part of the saved state.
		transaction.commitAllowingStateLoss();
	}
	@Override
	public String getPageName() {
		return "IM管家组页面";
	}
}
