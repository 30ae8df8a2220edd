/*
 * Supplies a two-page FragmentPagerAdapter for a customer's profile. Page 0 is an
 * IMUserInfoFragment and page 1 an IMUserOrderListFragment, and both are built from the same
 * customer id, trigger pair and exposure callback that the constructor stored.
 */
package com.calterio.im.sdk.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.chat.manager.impl.ImCustomerInfoManager;
import com.calterio.im.sdk.fragment.IMUserInfoFragment;
import com.calterio.im.sdk.fragment.IMUserOrderListFragment;

public class UserInfoPageAdapter extends FragmentPagerAdapter {

    private String mCid;
    private ClickTriggerModel trigger;
    private ClickTriggerModel preTrigger;
    private ImCustomerInfoManager.Callback onExposureCallback;


    /**
     * Stores the values that getItem later passes to both pages. Nothing here checks them, so a
     * null cid or null triggers reach the fragments' newInstance calls unchanged.
     */
    public UserInfoPageAdapter(FragmentManager fm, ImCustomerInfoManager.Callback onExposureCallback, String cid, ClickTriggerModel preTrigger,
                               ClickTriggerModel trigger) {
        super(fm);
        this.mCid = cid;
        this.preTrigger = preTrigger;
        this.trigger = trigger;
        this.onExposureCallback = onExposureCallback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Fixed at two, so getItem is only asked for positions 0 and 1.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            IMUserInfoFragment imUserInfoFragment = IMUserInfoFragment.newInstance(mCid, preTrigger, trigger);
            imUserInfoFragment.setCallback(onExposureCallback);
            return imUserInfoFragment;
        } else {
            IMUserOrderListFragment imUserOrderListFragment = IMUserOrderListFragment.newInstance(mCid, preTrigger, trigger);
            imUserOrderListFragment.setCallback(onExposureCallback);
            return imUserOrderListFragment;
        }
    }
}
