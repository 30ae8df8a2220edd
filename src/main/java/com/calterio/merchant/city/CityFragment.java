/*
 * Shows one pager page per ItemPoJo that the host activity's presenter loads. When the activity is
 * created, the fragment asks CityChooseActivity's presenter for the list through a Consumer
 * callback. It then builds a state-saving pager adapter over that list and attaches it to the
 * ViewPager. The tab strip is shown and linked to the pager only when there is more than one page.
 * Each page is a CityListFragment that is given its ItemPoJo and, if present, its tip.
 */
package com.calterio.merchant.city;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.merchant.R;
import com.calterio.ui.sdk.tab.MfwTabLayout;

import java.util.List;

public class CityFragment extends BaseFragment {
    private MfwTabLayout mfwTabLayout;

    private ViewPager viewPager;

    /**
     * Host activity, set in onActivityCreated and cleared in onDetach so the fragment does not
     * keep holding it.
     */
    private CityChooseActivity cityChooseActivity;

    private CityFragmentAdapter cityFragmentAdapter;
    /**
     * Nothing here reads this flag; it is only stored and returned through its setter and getter.
     */
    private boolean needshowLocationTip;

    public static CityFragment newInstance() {
        return new CityFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city_choose_layout;
    }

    @Override
    protected void init() {
        // Views are looked up in init so that they exist before the data callback reaches
        // executeDataInterval.
        mfwTabLayout = getMView().findViewById(R.id.tab_layout);
        viewPager = getMView().findViewById(R.id.view_pager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a CityChooseActivity; any other activity throws
        // ClassCastException here.
        cityChooseActivity = (CityChooseActivity) getActivity();
        cityChooseActivity.getPresenter().loadData(new Consumer<List<ItemPoJo>>() {
            @Override
            public void accept(List<ItemPoJo> itemPoJos) {
                // A null result leaves the pager without an adapter and the tab strip in its
                // layout state.
                if (itemPoJos == null) {
                    return;
                }
                executeDataInterval(itemPoJos);
            }

            @Override
            public Bundle apply() {
                return null;
            }

        });

    }


    private void executeDataInterval(final List<ItemPoJo> itemPoJos) {
        // The callback can arrive after the fragment has left its activity; this check stops it
        // from calling getChildFragmentManager or touching the views then.
        if (isDetached() || getActivity() == null) {
            return;
        }
        cityFragmentAdapter = new CityFragmentAdapter(getChildFragmentManager(), itemPoJos);
        viewPager.setAdapter(cityFragmentAdapter);

        // With one ItemPoJo there is a single page and the tabs are GONE; with two or more the
        // tabs are shown and follow the pager.
        if (itemPoJos.size() > 1) {
            mfwTabLayout.setVisibility(View.VISIBLE);
            mfwTabLayout.setupViewPager(viewPager);
        } else {
            mfwTabLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cityChooseActivity = null;
    }


    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean needPageEvent() {
        return false;
    }

    public boolean isNeedshowLocationTip() {
        return needshowLocationTip;
    }

    public void setNeedshowLocationTip(boolean ifneed) {
        this.needshowLocationTip = ifneed;
    }

    /**
     * Pages are created lazily in getItem, and FragmentStatePagerAdapter may destroy and recreate
     * them, which is why CityListFragment saves its ItemPoJo itself.
     */
    private class CityFragmentAdapter extends FragmentStatePagerAdapter {
        private List<ItemPoJo> itemPoJos;

        public CityFragmentAdapter(FragmentManager fm, List<ItemPoJo> itemPoJos) {
            super(fm);
            this.itemPoJos = itemPoJos;
        }


        @Override
        public int getCount() {
            // A null list gives zero pages rather than an exception.
            return itemPoJos == null ? 0 : itemPoJos.size();
        }

        @Override
        public Fragment getItem(int position) {
            ItemPoJo itemPoJo = itemPoJos.get(position);

            CityListFragment cityListFragment = CityListFragment.newInstance();
            cityListFragment.setItemPoJo(itemPoJo);
            // An empty or null tip is never passed on, so the page's tip stays null and its tip
            // line is hidden.
            if (!TextUtils.isEmpty(itemPoJo.getTip())) {
                cityListFragment.setTip(itemPoJo.getTip());
            }
            return cityListFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return itemPoJos.get(position).title;
        }
    }
}
