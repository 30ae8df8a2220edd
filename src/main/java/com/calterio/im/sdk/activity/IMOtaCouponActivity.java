/*
 * Hosts a two-tab pager of coupon lists for the id passed in as "cid". Each tab is an
 * IMOtaCouponFragment built with a different type code. Tab 0 is titled for unclaimed coupons and
 * tab 1 for claimed ones. As the OnCouponSendListener, the activity asks the claimed-tab fragment,
 * once it exists, to reload its list whenever a coupon is sent.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.fragment.IMOtaCouponFragment;
import com.calterio.im.sdk.listener.OnCouponSendListener;
import com.calterio.ui.sdk.tab.MfwTabLayout;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

public class IMOtaCouponActivity extends BaseImActivity implements OnCouponSendListener{
    private MfwTabLayout tabLayout;
    private ViewPager viewPager;
    private CouponFragmentAdapter mAdater;
    private MoreMenuTopBar topbar;
    /**
     * Set by the adapter as it builds each page. Each stays null until the pager first asks for
     * that position.
     */
    private IMOtaCouponFragment unclaimedFragment = null,claimedFragment = null;
    private String cid;

    public static void launch(Context context, ClickTriggerModel trigger,String cid) {
        if (context == null)
            return;
        Intent intent = new Intent(context, IMOtaCouponActivity.class);
        // The trigger must not be null, since clone is called on it.
        intent.putExtra("click_trigger_model", trigger.clone());
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_ota_coupon);
        getViews();
    }

    private class CouponFragmentAdapter extends FragmentPagerAdapter {

        public CouponFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 and 1 get type codes 4097 and 4098. Each page also receives the inherited
         * preTriggerModel and a fresh clone of trigger. Any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    unclaimedFragment = IMOtaCouponFragment.newInstance(4097, cid,
                            preTriggerModel,trigger.clone());
                    fragment = unclaimedFragment;
                    break;
                case 1:
                    claimedFragment = IMOtaCouponFragment.newInstance(4098, cid,
                            preTriggerModel,trigger.clone());
                    fragment = claimedFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "未领取";
                default:
                    return "已领取";
            }
        }
    }

    public void getViews() {
        // cid is read before the adapter is attached, because getItem passes it to each fragment
        // it builds.
        cid = getIntent().getStringExtra("cid");
        topbar = (MoreMenuTopBar) findViewById(R.id.topbar);
        tabLayout = (MfwTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.coupon_pager);
        mAdater = new CouponFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdater);
        tabLayout.setupViewPager(viewPager);
    }

    @Override
    public String getPageName() {
        return "IM管家优惠券页";
    }

    @Override
    public void onCouponSend() {
        // Only the claimed tab is refreshed. The null check skips it while that page has not been
        // built.
        if(claimedFragment!=null){
            claimedFragment.refreshCouponsList();
        }
    }
}
