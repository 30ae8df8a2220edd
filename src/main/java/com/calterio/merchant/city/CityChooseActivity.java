/*
 * Presents a country/region picker in which a list fragment and a search fragment share one
 * container, and focus on the search input decides which of them is shown. onCreate reads the
 * data-source type, page type and hint from the launching intent, builds the fragments, registers
 * on the event bus and creates a CityChoosePresenter last; that presenter binds itself back
 * through bindPresenter. While the input has focus, typed text goes through the presenter's
 * searchData, and the results are pushed to the search fragment. A phone-code item event received
 * from the bus finishes the activity with the chosen name and code as its result. The data-source
 * type is saved with the instance state so that a recreated activity can load the same repertory.
 */
package com.calterio.merchant.city;

import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.utils.InputMethodUtils;
import com.calterio.merchant.R;
import com.calterio.merchant.base.BaseMerchantActivity;
import com.calterio.ui.sdk.search.SearchBar;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class CityChooseActivity extends BaseMerchantActivity implements CityChooseContract.MView {

    /**
     * Intent extra keys: the data source selects the CityChooseRepertory type, the page type is
     * put into every search request, and the search tip becomes the input hint.
     */
    public static String INTENT_EXTRA_NAME_DATASOURCE = "intent_extra_name_datasource";
    public static String INTENT_EXTRA_NAME_PAGETYPE = "intent_extra_name_pagetype";
    public static String INTENT_EXTRA_NAME_SEARCHTIP = "intent_extra_name_searchtip";

    private CityFragment cityFragment ;
    private CitySearchFragment citySearchFragment ;

    private  SearchBar searchBar ;
    private EditText citySearchInput ;

    /**
     * Page type used when the launching intent carries no page-type extra.
     */
    public static final int PAGE_TYPE_HOTEL = 1 ;

    /**
     * Tags under which the two fragments are added, so that initFragment can find them again after
     * recreation.
     */
    public static final String city_fragment_tag="city_fragment_tag";
    public static final String city_search_fragment_tag="city_search_fragment_tag";

	/**
	 * Intent extra that initFragment passes to CityFragment.setNeedshowLocationTip; when it is
	 * absent the value is false.
	 */
	public static String INTENT_NEEDSHOW_LOCATION_BOOLEAN = "intent_needshow_location_boolean";

    /**
     * Opens the picker for the phone-code data source with the location tip on. The result goes to
     * the given fragment under actRequest and carries INTENT_COUNTRY_NAME and INTENT_COUNTRY_CODE
     * when an item is chosen.
     */
    public static void openForPhoneCode(Fragment fragment, int actRequest){
        Intent intent = new Intent(fragment.getContext(), CityChooseActivity.class);
        intent.putExtra(CityChooseActivity.INTENT_EXTRA_NAME_DATASOURCE, CityChooseRepertory.TYPE_PHONE_CODE);
        intent.putExtra(CityChooseActivity.INTENT_EXTRA_NAME_SEARCHTIP,"搜索国家/地区或拼音");
		intent.putExtra(CityChooseActivity.INTENT_NEEDSHOW_LOCATION_BOOLEAN,true);
        fragment.startActivityForResult(intent, actRequest);
    }

    /**
     * Holds the latest non-empty search text; the watcher sets it on each change and the cancel
     * button resets it.
     */
    private String keyword;
    //datatype
    private String dataSourceType;
    //onSaveInstance
    public static final String DATA_SOURCE_TYPE = "dataSourceType";
    //contract
    private CityChooseContract.MPresenter presenter;
    /**
     * Attached only while the search input has focus, so text changes made while the list is shown
     * start no search.
     */
    private TextWatcher textWatcher;
    //topbar
    private MoreMenuTopBar moreMenuTopBar;


    public static final int ACTIVITY_RESULT_COUNTRY_CODE = 1010;

    /**
     * Result extra keys, filled by the event handlers from the chosen model's getChinaName() and
     * getCountryCode().
     */
    public static String INTENT_COUNTRY_NAME = "intent_country_name";
    public static String INTENT_COUNTRY_CODE = "intent_country_code";



    @Override
    public boolean needPageEvent() {
        return false;
    }

    @Override
    public CityChooseContract.MPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void bindPresenter(CityChooseContract.MPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Returns the activity itself; the presenter uses it to build its history store.
     */
    @Override
    public Context getContext(){
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        Intent intent = getIntent();
        // Final because the search request built later inside the text watcher reads it.
        final int pageType = intent.getIntExtra(INTENT_EXTRA_NAME_PAGETYPE, PAGE_TYPE_HOTEL);
        moreMenuTopBar = findViewById(R.id.more_top_bar);


        moreMenuTopBar.setCenterText("选择国家或地区");
        moreMenuTopBar.hideBottomBtnDivider(true);

        searchBar = findViewById(R.id.search_bar);
        searchBar.setFocusable(true);
        searchBar.setFocusableInTouchMode(true);
        searchBar.requestFocus();

        // Null when the launcher sets no tip, in which case the input shows no hint.
        String searchTip = intent.getStringExtra(INTENT_EXTRA_NAME_SEARCHTIP);

        citySearchInput = findViewById(R.id.search_bar_edit);
        citySearchInput.setHint(searchTip);
        citySearchInput.setImeOptions(EditorInfo.IME_NULL);
        citySearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // focused: show the search fragment; unfocused: back to the city list
                if (hasFocus) {
                    // Clearing happens before the watcher is added, so any text change it causes
                    // does not reach the watcher.
                    searchBar.clearInputData();
                    citySearchInput.addTextChangedListener(textWatcher);
                    changeTopBarStyle(false);
                    FragmentUtils.hideFragment(getSupportFragmentManager(),cityFragment);
                    FragmentUtils.addOrShowFragment(getSupportFragmentManager(),citySearchFragment,com.calterio.ui.sdk.R.id.container,city_search_fragment_tag);
                    // Passes no results, as the watcher does for empty text, so the search
                    // fragment starts out empty.
                    citySearchFragment.onSearchBack(null,false);
                } else {
                    FragmentUtils.hideFragment(getSupportFragmentManager(),citySearchFragment);
                    FragmentUtils.addOrShowFragment(getSupportFragmentManager(),cityFragment,com.calterio.ui.sdk.R.id.container,city_fragment_tag);
                    // The watcher is removed before the input is cleared, so clearing does not
                    // start a search.
                    citySearchInput.removeTextChangedListener(textWatcher);
                    searchBar.clearInputData();
                    changeTopBarStyle(true);
                    InputMethodUtils.hideInputMethod(CityChooseActivity.this, citySearchInput);
                }
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Empty text resets the search fragment and skips the query. Any other text starts
                // a search: apply() builds the request bundle holding this text and the page type,
                // and accept() receives the result list.
                if(null == s || TextUtils.isEmpty(s.toString())){
                    citySearchFragment.onSearchBack(null,false);
                }else{
                    keyword = s.toString();
                    getPresenter().searchData(new Consumer<List>() {
                        @Override
                        public Bundle apply(){
							Bundle bundle = new Bundle();
                            bundle.putString(CityChoosePresenter.SEARCH_KEYWORD,s.toString());
							bundle.putInt(CityChoosePresenter.MDD_SEARCH_PAGETYPE,pageType);
							return bundle ;
                        }
                        @Override
                        public void accept(List list) {
							// Results can arrive after the activity is destroyed; returning early
							// keeps them from reaching the fragments of a destroyed screen.
							if(isDestroyed()){
								return ;
							}
                            citySearchFragment.onSearchBack(list,true);
                        }
                    });
                }
            }
        };
        initFragment(savedInstanceState);
        // Balanced by unregister in onDestroy; the two @Subscribe handlers receive events only
        // between these two calls.
        EventBusManager.getInstance().register(this);

		// The intent's value takes priority, and the saved value is used only when the intent has
		// none. When neither exists, loadRepertory falls back to TYPE_MDD.
		dataSourceType = intent.getStringExtra(INTENT_EXTRA_NAME_DATASOURCE);
		if(TextUtils.isEmpty(dataSourceType) && savedInstanceState != null && savedInstanceState.containsKey(DATA_SOURCE_TYPE)){
			dataSourceType = savedInstanceState.getString(DATA_SOURCE_TYPE);
		}
        // The presenter's constructor calls bindPresenter on this activity, so getPresenter()
        // returns non-null only after this line.
        new CityChoosePresenter(this,CityChooseRepertory.loadRepertory(dataSourceType),trigger);
    }

    /**
     * On a fresh start both fragments are new and only the list is added. After recreation, each
     * fragment the FragmentManager restored under its tag is reused, and any that is missing is
     * created. The search fragment is then hidden and the list shown, so the screen opens on the
     * list in both cases, and the location flag is set again each time.
     */
    private void initFragment(Bundle savedInstanceState) {
		boolean needShowLocation = getIntent().getBooleanExtra(INTENT_NEEDSHOW_LOCATION_BOOLEAN,false);
        if(savedInstanceState==null){
            cityFragment = CityFragment.newInstance();
			cityFragment.setNeedshowLocationTip(needShowLocation);
            citySearchFragment = CitySearchFragment.newInstance();
            FragmentUtils.addOrShowFragment(getSupportFragmentManager(), cityFragment, com.calterio.ui.sdk.R.id.container, city_fragment_tag);
        }else{
            cityFragment=(CityFragment)getSupportFragmentManager().findFragmentByTag(city_fragment_tag);
			if(cityFragment == null){
				cityFragment = CityFragment.newInstance();
			}
			cityFragment.setNeedshowLocationTip(needShowLocation);
            citySearchFragment=(CitySearchFragment)getSupportFragmentManager().findFragmentByTag(city_search_fragment_tag);
			if(citySearchFragment==null){
				citySearchFragment = CitySearchFragment.newInstance();
			}
            FragmentUtils.hideFragment(getSupportFragmentManager(), citySearchFragment);
            FragmentUtils.addOrShowFragment(getSupportFragmentManager(), cityFragment, com.calterio.ui.sdk.R.id.container, city_fragment_tag);
        }
    }


    /**
     * 改变头部的view
     */
    private void changeTopBarStyle(boolean isAbroad){
        // True restores the list title and a back button that finishes with RESULT_CANCELED. False
        // shows the search title, hides the back button and adds a cancel button.
        if (isAbroad) {
            moreMenuTopBar.setCenterText("选择国家或地区");
            moreMenuTopBar.setRightText("");
            moreMenuTopBar.setRightBtnClickListener(null);
            moreMenuTopBar.getLeftBtn().setVisibility(View.VISIBLE);
            moreMenuTopBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
            });
        } else {
            moreMenuTopBar.setCenterText("查找城市");
            moreMenuTopBar.setRightText("取消");
            moreMenuTopBar.setRightTextColor(ContextCompat.getColor(this,R.color.c_30a2f2));
            moreMenuTopBar.setRightBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The watcher is removed first so that the clearing does not search.
                    // clearFocus then runs the blur branch of the focus listener, which swaps the
                    // list back in and restores the top bar.
                    keyword = "";
                    citySearchInput.removeTextChangedListener(textWatcher);
                    citySearchInput.clearFocus();
                    searchBar.clearInputData();
                }
            });
            moreMenuTopBar.getLeftBtn().setVisibility(View.GONE);
            moreMenuTopBar.getLeftBtn().setOnClickListener(null);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);

    }

    /**
     * Delivered on the main thread. It returns the model's name and code with RESULT_OK and closes
     * the picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPhoneCodeItemClick(CityChooseEvent.PhoneCodeItemClick event){
        Intent intent = new Intent();
        intent.putExtra(INTENT_COUNTRY_NAME, event.phoneCodeModel.getChinaName());
        intent.putExtra(INTENT_COUNTRY_CODE, event.phoneCodeModel.getCountryCode());
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Handled the same way as a list item click: the model's name and code are returned with
     * RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPhoneCodeSuggestItemClick(CityChooseEvent.PhoneCodeSuggestItemClick event){
        Intent intent = new Intent();
        intent.putExtra(INTENT_COUNTRY_NAME, event.phoneCodeModel.getChinaName());
        intent.putExtra(INTENT_COUNTRY_CODE, event.phoneCodeModel.getCountryCode());
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is present only when onSaveInstanceState saw a non-empty type. This runs after
        // onCreate, so it updates only the field and does not reload the repertory.
        if(savedInstanceState.containsKey(DATA_SOURCE_TYPE)) {
            dataSourceType = savedInstanceState.getString(DATA_SOURCE_TYPE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty types are not written, which leaves the key absent so the containsKey checks fall
        // through.
        if(!TextUtils.isEmpty(dataSourceType)){
            outState.putString(DATA_SOURCE_TYPE, dataSourceType);
        }
    }
}
