/*
 * Adapter for a pinned expandable list in which groups are the letters list and each group's
 * children are the list that mddMaps holds under that letter. A child is drawn according to its
 * class: an ArrayList becomes a grid of hot items, a PhoneCodeModel becomes a name-and-code row,
 * and anything else becomes a plain titled row. Group headers and the pinned header show the
 * letter in upper case. Each clickable view carries its data object as its tag, and a tap on a
 * PhoneCodeModel posts a PhoneCodeItemClick event on the event bus.
 */
package com.calterio.merchant.city;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.merchant.R;
import com.calterio.merchant.city.phonecode.PhoneCodeModel;
import com.calterio.ui.sdk.listview.PinnedExpandableListView;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements
        PinnedExpandableListView.PinnedExpandableListViewAdapter, View.OnClickListener {

    /**
     * Child view types; getChildTypeCount reports 4, so values 0 to 3 are valid recycle buckets.
     */
    private static final int TYPE_HOT = 1;
    private static final int TYPE_PHONE_CODE = 2;
    private static final int TYPE_LOCATION = 3;
    private static final int TYPE_ITEM = 0;
    private HashMap<String, List> mddMaps;
    private List<String> letters;
    private Context context;
    /**
     * This is the width of one of three hot items per row: screen width minus 35dp, divided by 3
     * with integer division. For example, 1080px at density 3 gives (1080 − 105) / 3 = 325px.
     */
    private int itemWidth = (LoginCommon.getScreenWidth() - DPIUtil.dip2px(35)) / 3;

    public ExpandableListAdapter(Context ctx, List<String> letters, HashMap<String, List> mddMaps) {
        this.context = ctx;
        this.letters = letters;
        this.mddMaps = mddMaps;
    }


    private View getHotTextView(String name) {
        // The view is inflated with a null parent, so its layout params are normally null and the
        // first branch supplies them.
        View view = LayoutInflater.from(context).inflate(R.layout.city_choose_hot_item, null);
        TextView textView = view.findViewById(R.id.text_view);
        textView.setText(name);

        if (view.getLayoutParams() == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemWidth;
            view.setLayoutParams(layoutParams);
        }
        return view;

    }

    /**
     * 展示区域的标题
     */
    private String getPositionTitle(int groupPosition, int childPosition) {
        // A child that is not a PhoneCodeModel gets an empty title.
        Object childObject = getChild(groupPosition, childPosition);
        if (childObject instanceof PhoneCodeModel) {
            return ((PhoneCodeModel) childObject).getChinaName();
        } else {
            return "";
        }
    }

    /**
     * 展示区域的标题
     */
    private String getShowName(Object childPhone) {
        // The same naming rule is applied to a bare object; the hot grid uses it for each cell.
        if (childPhone instanceof PhoneCodeModel) {
            return ((PhoneCodeModel) childPhone).getChinaName();
        }
        return "";
    }


    @Override
    public void configurePinnedHeader(View header, int groupPosition, int i, int alpha) {
        TextView lblListHeader = (TextView) header;
        // The group object is cast to String, so letters must hold strings.
        lblListHeader.setText(((String) getGroup(groupPosition)).toUpperCase());
    }


    public TextView createTextView() {
        TextView textView = new TextView(context);
        MfwTypefaceUtils.light(textView);
        textView.setTextAppearance(context, R.style.text_g24_c5);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(DPIUtil.dip2px(15), 0, 0, 0);
        textView.setBackgroundColor(context.getResources().getColor(R.color.c_f3f3f3));
        return textView;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There are two lookups: the letter at the group position, then the child list stored
        // under it in the map. A missing map entry or an out-of-range position throws.
        Object childObject = mddMaps.get(letters.get(groupPosition)).get(childPosition);
        return childObject;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {

        // The ArrayList check comes first; a child that is neither a list nor a PhoneCodeModel is
        // a plain item.
        if (getChild(groupPosition, childPosition) instanceof ArrayList) {
            return TYPE_HOT;
        } else if (getChild(groupPosition, childPosition) instanceof PhoneCodeModel) {
            return TYPE_PHONE_CODE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getChildTypeCount() {
        // This count must exceed every value getChildType returns, because the list uses it to
        // size its recycle pools.
        return 4;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        int type = getChildType(groupPosition, childPosition);
        if (type == TYPE_HOT) {
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.city_choose_hot_grid_item, null);
                view.setTag(type);
            } else {
                view = convertView;
            }
            GridLayout gridLayout = view.findViewById(R.id.grid_view);
            // The grid is cleared on every bind because a recycled view still holds the previous
            // row's cells.
            gridLayout.removeAllViews();
            ArrayList list = (ArrayList) getChild(groupPosition, childPosition);
            for (Object childObject : list) {
                // Null entries in a hot list are skipped rather than drawn as blank cells.
                if (childObject == null) {
                    continue;
                }
                View gridItem = getHotTextView(getShowName(childObject));
                // Each cell is tagged with its own object so onClick knows which item was tapped.
                gridItem.setTag(childObject);
                gridItem.setOnClickListener(this);
                gridLayout.addView(gridItem);
            }

        } else if (type == TYPE_PHONE_CODE) {

            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.view_phone_code_item, null);
                view.setTag(type);
                // The fixed 40dp row height is set through AbsListView params because the view was
                // inflated without a parent.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPIUtil.dip2px(40));
                view.setLayoutParams(params);
            } else {
                view = convertView;
            }
            Object childObject = getChild(groupPosition, childPosition);
            PhoneCodeModel childObject1 = (PhoneCodeModel) childObject;
            TextView name = view.findViewById(R.id.view_phone_code_name);
            TextView code = view.findViewById(R.id.view_phone_code_code);

            String chinaName = childObject1.getChinaName();
            String countryCode = childObject1.getCountryCode();


            // Only the entry whose name equals this literal shows its code unchanged; every other
            // code gets a "+" prefix, so "86" is shown as "+86".
            if (!"其他国家".equals(chinaName)) {
                countryCode = String.format("+%s", countryCode);
            }

            name.setText(chinaName);
            code.setText(countryCode);

            view.setTag(childObject1);
            view.setOnClickListener(this);

        } else {


            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.city_choose_item_layout, null);
                view.setTag(type);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPIUtil.dip2px(40));
                view.setLayoutParams(params);
            } else {
                view = convertView;
            }

            TextView itemName = view.findViewById(R.id.cityItemName);


            // The type tag set at creation is replaced by the child object so that onClick
            // receives the data.
            view.setTag(getChild(groupPosition, childPosition));


            itemName.setText(getPositionTitle(groupPosition, childPosition));

            view.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group gives zero children instead of throwing.
        if (groupPosition < 0 || groupPosition >= letters.size()) {
            return 0;
        }
        String response = letters.get(groupPosition);
        return mddMaps.get(response).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return letters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null letters list gives zero groups.
        return letters == null ? 0 : letters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view;
        TextView textView;
        if (convertView == null) {
            textView = createTextView();
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DPIUtil.dip2px(20)));
            view = textView;
        } else {
            // A recycled group view is assumed to be the TextView built by createTextView.
            textView = (TextView) convertView;
            view = convertView;
        }
        textView.setText(((String) getGroup(groupPosition)).toUpperCase());
        return view;
    }

    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        // This returns 2 for the last child of a group and 1 otherwise; for a group of 5 children,
        // childPosition 4 gives 2.
        return (childPosition == this.getChildrenCount(groupPosition) - 1 ?
                2 : 1);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        // Rows and hot-grid cells that hold a PhoneCodeModel post the event; other tags are
        // ignored.
        if (object instanceof PhoneCodeModel) {
            EventBusManager.getInstance().post(new CityChooseEvent.PhoneCodeItemClick((PhoneCodeModel) object));
        }

    }


}
