/*
 * Keeps one messages-tab instance in a static field from getInstance to releaseResource, and sets
 * the status bar to the c_ffffff color at init, on resume while shown, and whenever the tab is
 * shown again. Init builds the views and child first, then registers, then applies the cached auth
 * status, so the overlay reflects auth even if no event arrives. Hidden changes are also passed on
 * to the child conversation fragment.
 */
package com.calterio.merchant.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.events.PageEventCollection;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.base.sdk.utils.MFragmentManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.eventsdk.PageDirection;
import com.calterio.core.eventsdk.utils.ReferTool;
import com.calterio.im.sdk.fragment.ConversationHomeFragment;
import com.calterio.merchant.R;
import com.calterio.merchant.userauth.UserAuthManager;
import com.calterio.merchant.userauth.UserAuthStatus;
import com.calterio.ui.sdk.utils.StatusBarUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Messages tab fragment. It hosts a ConversationHomeFragment and places a blocking overlay over it
 * when IM auth is 0. It registers itself on the event bus once its views are set up and
 * unregisters on destroy.
 */
public class IMHomepageFragment extends BaseFragment {

    /**
     * Covers the conversation list when IM auth is 0; hidden until then.
     */
    private LinearLayout noAuthLayout;

    /**
     * Kept so hidden changes can be forwarded to it.
     */
    private ConversationHomeFragment conversationHomeFragment;

    private static IMHomepageFragment homepageFragment;

    private boolean mFragmentIsHidden;

    /**
     * The first call creates the instance with both trigger models in its arguments; later calls
     * return it and ignore the given models.
     */
    public static IMHomepageFragment getInstance(ClickTriggerModel triggerModel, ClickTriggerModel preTriggerModel) {
        if (null == homepageFragment) {
            homepageFragment = new IMHomepageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("click_trigger_model", triggerModel);
            bundle.putParcelable("click_trigger_model_for_next_fragment", preTriggerModel);
            homepageFragment.setArguments(bundle);
        }
        return homepageFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_im_homepage;
    }

    @Override
    public String getPageName() {
        return "消息";
    }

    @SuppressLint("ClickableViewAccessibility")
    public void getViews() {
        View view = getMView();
        if (view == null) {
            return;
        }

        noAuthLayout = (LinearLayout) view.findViewById(R.id.noAuthLayout);

        noAuthLayout.setVisibility(View.GONE);
        // Returning true consumes every touch, so nothing below the visible overlay receives
        // input.
        noAuthLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The child gets the same trigger models and is placed into the container view.
        conversationHomeFragment = ConversationHomeFragment.newInstance(trigger, preClickTriggerModel);
        getChildFragmentManager().beginTransaction()
                .replace(com.calterio.ui.sdk.R.id.container, conversationHomeFragment)
                .commit();
    }

    @Override
    protected void init() {
        getViews();

        StatusBarUtils.setColor(mActivity, ContextCompat.getColor(mActivity, R.color.c_ffffff));

        // Registration is guarded so a repeated init does not register twice.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        UserAuthManager userAuthManager = UserAuthManager.INSTANCE;

        // Applies the status already cached, since an earlier event could not reach this fragment.
        if (userAuthManager.getCurrentUserAuthStatus() != null) {
            onAuthDataEvent(userAuthManager.getCurrentUserAuthStatus());
        }
    }

    @Override
    public boolean needPageEvent() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the fragment manager registration happens here; the event bus registration is done
        // in init.
        MFragmentManager.getInstance().registerFragments(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthDataEvent(UserAuthStatus status) {
        if (status.getImAuth() == 0) {
            noAuthLayout.setVisibility(View.VISIBLE);
        } else if (status.getImAuth() == 1) {
            noAuthLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ReferTool.getInstance().getRefer() != null && !ReferTool.getInstance().getRefer().equals(PageEventCollection.getPageUri("启动页", null))) {
            this.pageIn = PageDirection.TAB;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass call.
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.mFragmentIsHidden = hidden;
        if (!hidden) {
            MfwEventFacade.setIsNeedReferRecord(true);
            StatusBarUtils.setColor(mActivity, ContextCompat.getColor(mActivity, R.color.c_ffffff));
        }

        if (conversationHomeFragment != null) {
            // The child is not hidden itself, so the change is passed on by hand.
            conversationHomeFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refer recording is turned on at every resume; the status bar is colored only when the
        // tab is not hidden.
        MfwEventFacade.setIsNeedReferRecord(true);
        if (!mFragmentIsHidden) {
            StatusBarUtils.setColor(mActivity, ContextCompat.getColor(mActivity, R.color.c_ffffff));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void releaseResource() {
        // Clears the shared instance, so the next getInstance builds a new fragment.
        homepageFragment = null;
    }
}
