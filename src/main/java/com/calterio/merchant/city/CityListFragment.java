/*
 * Shows one ItemPoJo as an expandable list grouped by the letters in its leter list, with a side
 * LetterListView that jumps to a group and an optional HTML tip line. Data arrives through
 * setItemPoJo and setTip before the view is bound, or from saved state when the pager recreates
 * the fragment. onActivityCreated then builds an ExpandableListAdapter over leter and map, expands
 * every group and wires the letter index. onSaveInstanceState writes both values back so a
 * recreated page rebuilds the same list.
 */
package com.calterio.merchant.city;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.merchant.R;
import com.calterio.ui.sdk.listview.LetterListView;
import com.calterio.ui.sdk.listview.PinnedExpandableListView;

public class CityListFragment extends BaseFragment{

    private PinnedExpandableListView pinnedExpandableListView;

    private LetterListView letterListView;


    private ExpandableListAdapter homeExpandableListAdapter;

    /**
     * Used as the adapter's context and cleared in onDetach.
     */
    private CityChooseActivity cityChooseActivity;
    private TextView tipTextView;

    /**
     * Bundle keys shared by onSaveInstanceState and the restore step in onActivityCreated.
     */
    private static final String KEY_ITEM = "item_pojo";
    private static final String KEY_TIP = "tip";

    private ItemPoJo itemPoJo;
    private String tip;

    public static CityListFragment newInstance() {
        return new CityListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city_choose_list_layout;
    }

    @Override
    protected void init() {
        // Views are looked up here and must be bound before onActivityCreated uses them.
        pinnedExpandableListView = getMView().findViewById(R.id.expand_able_list_view);
        letterListView = getMView().findViewById(R.id.letter_list_view);
        tipTextView = getMView().findViewById(R.id.tip);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fragment recreated by the pager gets its page back from its saved state. Without an
        // ItemPoJo, nothing is bound and the list stays empty.
        if (itemPoJo == null && savedInstanceState != null) {
            itemPoJo = (ItemPoJo) savedInstanceState.getSerializable(KEY_ITEM);
            tip = savedInstanceState.getString(KEY_TIP);
        }
        if (itemPoJo == null) {
            return;
        }
        cityChooseActivity = (CityChooseActivity) getActivity();

        // Every letter in leter must have an entry in map, because the adapter looks up each
        // group's children there without a null check.
        homeExpandableListAdapter = new ExpandableListAdapter(cityChooseActivity, itemPoJo.leter, itemPoJo.map);

        pinnedExpandableListView.setAdapter(homeExpandableListAdapter);
        pinnedExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true consumes group clicks, so tapping a header never collapses it;
                // together with the expand loop below, every group stays open.
                return true;
            }
        });

        pinnedExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        letterListView.updateLetterList(itemPoJo.leter);
        letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s, int index) {
                // The letter's index is used directly as a group position, so the letter bar's
                // order must match leter; indexes not below the list's row count are ignored.
                if (pinnedExpandableListView.getCount() > index) {
                    pinnedExpandableListView.setSelectedGroup(index);
                }
            }
        });

        // After the data is set, every group is expanded so that all children show at once.
        homeExpandableListAdapter.notifyDataSetChanged();
        int count = homeExpandableListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            pinnedExpandableListView.expandGroup(i);
        }

        // The tip is treated as HTML and rendered through Html.fromHtml; a null or empty tip hides
        // the line.
        if (!TextUtils.isEmpty(tip)) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(Html.fromHtml(tip));
        } else {
            tipTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires ItemPoJo to be Serializable; the cast in onActivityCreated
        // reads it back.
        outState.putSerializable(KEY_ITEM, itemPoJo);
        outState.putString(KEY_TIP, tip);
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

    /**
     * It must be called before onActivityCreated; later calls do not refresh the tip line.
     */
    protected void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Like setTip, it takes effect only if it is called before onActivityCreated binds the list.
     */
    protected void setItemPoJo(ItemPoJo itemPoJo) {
        this.itemPoJo = itemPoJo;
    }
}
