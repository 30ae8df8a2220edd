/*
 * Supplies a fixed three-page pager in which each page is a conversation list fragment built from
 * the config at the same index and the two click trigger models. It also keeps one custom tab view
 * per page. Tab views are inflated lazily by getTabView and cached in viewList, so hideCount and
 * showCount change the count badge on the same cached view that the tab layout shows.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.chatlist.IMConversationFragment;
import com.calterio.im.sdk.config.ConversationConfig;

import java.util.ArrayList;
import java.util.List;

public class ConversationPageAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<ConversationConfig> mList;
    private List<View> viewList;
    private ClickTriggerModel trigger;
    private ClickTriggerModel preTrigger;

    public ConversationPageAdapter(FragmentManager fm, Context context, List<ConversationConfig> list, ClickTriggerModel trigger, ClickTriggerModel preTrigger) {
        super(fm);
        mContext = context;
        mList = list;
        viewList = new ArrayList<>();
        this.trigger = trigger;
        this.preTrigger = preTrigger;
    }

    @Override
    public int getCount() {
        // The page count is fixed at three whatever the size of mList, and getItem indexes mList
        // by position, so the list needs at least three entries.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet; the
        // title, position, config and both triggers go to the fragment factory.
        return IMConversationFragment.Companion.newInstance(getTitle(position), position, mList.get(position), trigger, preTrigger);
    }

    public View getTabView(int position) {
        // Returns the cached view when one exists for this position; viewList is never null after
        // construction.
        if (viewList != null && viewList.size() > position) {
            return viewList.get(position);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.item_im_conversation_pager, null);
            TextView title = view.findViewById(R.id.title);
            title.setText(getTitle(position));
            // add(position, ...) needs position to be no greater than the current size, so the
            // first calls must come in order 0, 1, 2; for example, asking for position 2 while the
            // cache is empty throws.
            viewList.add(position, view);
            return view;
        }
    }

    public String getTitle(int position) {
        String pageTitle = null;
        switch (position) {
            case 0:
                pageTitle = "我的客人";
                break;
            case 1:
                pageTitle = "我的解决";
                break;
            case 2:
                pageTitle = "我的关注";
                break;
        }
        // Positions outside 0 to 2 return null.
        return pageTitle;
    }

    public void hideCount(int position) {
        View view = getTabView(position);
        TextView countView = view.findViewById(R.id.count);
        countView.setVisibility(View.GONE);
    }

    public void showCount(int position){
        View view = getTabView(position);
        TextView countView = view.findViewById(R.id.count);
        // Clears the badge text before showing it, so the badge appears without a number.
        countView.setText("");
        countView.setVisibility(View.VISIBLE);
    }
}
