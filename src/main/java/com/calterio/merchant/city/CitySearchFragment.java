/*
 * Shows city-chooser search results in a RecyclerView backed by one shared datas list of mixed
 * objects. The host pushes results through onSearchBack, which replaces the list contents in place
 * and refreshes the adapter. When nothing was found and hasLetter is true, a single SearchEmptyTip
 * row is shown instead. The adapter picks a row layout from each object's class. Tapping a
 * PhoneCodeModel row posts a PhoneCodeSuggestItemClick event on the event bus, and other rows post
 * nothing.
 */
package com.calterio.merchant.city;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.merchant.R;
import com.calterio.merchant.city.phonecode.PhoneCodeModel;

import java.util.ArrayList;
import java.util.List;

public class CitySearchFragment extends BaseFragment {

    /**
     * TYPE_ITEM is 0, the value RecyclerView.Adapter.getItemViewType returns by default, so rows
     * that are neither phone codes nor empty tips land in this type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_PHONE_CODE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_HOTEL = 3;

    private RecyclerView recyclerView;

    private CityChooseActivity cityChooseActivity;

    private SearchAdatper searchAdatper;
    private LinearLayoutManager linearLayoutManager;
    /**
     * This is the adapter's only data source; onSearchBack changes it in place and then notifies
     * the adapter, so the reference itself never changes.
     */
    private List<Object> datas = new ArrayList<>();


    public static CitySearchFragment newInstance() {
        return new CitySearchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city_choose_search;
    }

    @Override
    protected void init() {
        recyclerView = getMView().findViewById(R.id.recycler_view);

        linearLayoutManager = new LinearLayoutManager(cityChooseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        searchAdatper = new SearchAdatper();
        recyclerView.setAdapter(searchAdatper);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cityChooseActivity = (CityChooseActivity) getActivity();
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
     * With null or empty results and hasLetter true, the list becomes one SearchEmptyTip row; with
     * null or empty results and hasLetter false, it is cleared; otherwise the results replace it.
     * For example, an empty list with true gives one row with the fixed tip text.
     */
    public void onSearchBack(List searchItems, boolean hasLetter) {

        if((searchItems == null || searchItems.size() == 0) && hasLetter){
            datas.clear();
            datas.add(new SearchEmptyTip("没有搜索内容"));
            searchAdatper.notifyDataSetChanged();
        }else{
            datas.clear();
            // Null results with hasLetter false leave an empty list instead of throwing.
            if (searchItems != null) {
                datas.addAll(searchItems);
            }
            searchAdatper.notifyDataSetChanged();
        }
    }

    /**
     * The adapter reads the outer datas list directly and is its own click listener; each row's
     * data reaches onClick through the view tag.
     */
    private class SearchAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
        @Override
        public int getItemCount() {
            return datas ==null?0 : datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is chosen by the object's class: PhoneCodeModel gives 1,
            // SearchEmptyTip gives 2, and anything else gives the base default.
            Object data = datas.get(position);
            if (data instanceof PhoneCodeModel) {
                return TYPE_PHONE_CODE_ITEM;
            } else if (data instanceof SearchEmptyTip) {
                return TYPE_EMPTY;
            }

            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            Object data = datas.get(position);

            if (data instanceof SearchEmptyTip) {
                // The empty tip clears the listener and tag so that a recycled row that once held
                // a PhoneCodeModel posts no event when tapped.
                if (holder instanceof SearchHolder) {
                    ((SearchHolder) holder).textView.setText(((SearchEmptyTip) data).tip);
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setTag(null);

                    return;
                }
            } else if (data instanceof PhoneCodeModel) {
                // Other kinds of data get no text bound; they receive only the tag and the
                // listener below.
                if (holder instanceof SearchPhoneCodeHolder) {
                    ((SearchPhoneCodeHolder) holder).name.setText(((PhoneCodeModel) data).getChinaName());
                    ((SearchPhoneCodeHolder) holder).code.setText(((PhoneCodeModel) data).getCountryCode());
                }
            }

            // The tag carries the data object to onClick.
            holder.itemView.setTag(data);
            holder.itemView.setOnClickListener(this);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Only phone-code rows get their own layout; empty tips and all other types share the
            // SearchHolder layout.
            if (viewType == TYPE_PHONE_CODE_ITEM) {
                return new SearchPhoneCodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.city_choose_search_phonecode_item, parent, false));
            } else {
                return new SearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.city_choose_search_item, parent, false));
            }
        }

        @Override
        public void onClick(View v) {
            // Only a PhoneCodeModel tag posts an event; a null tag or any other type is ignored.
            Object tag = v.getTag();
            if(tag instanceof PhoneCodeModel){
                EventBusManager.getInstance().post(new CityChooseEvent.PhoneCodeSuggestItemClick((PhoneCodeModel) tag));
            }
        }
    }

    private class SearchHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView country;

        public SearchHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.name);
            country = itemView.findViewById(R.id.country);
        }
    }

    private class SearchPhoneCodeHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView code;

        public SearchPhoneCodeHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            code = itemView.findViewById(R.id.code);
        }
    }


    /**
     * The class of this object is what makes getItemViewType pick TYPE_EMPTY, and its tip is shown
     * as the row text.
     */
    public static class SearchEmptyTip {
        public String tip;

        public SearchEmptyTip(String tip) {
            this.tip = tip;
        }
    }
}
