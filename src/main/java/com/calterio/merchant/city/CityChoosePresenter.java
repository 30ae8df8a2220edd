/*
 * Sits between the picker view and a CityChooseRepertory, and on construction binds itself to the
 * view and opens a history store named after the repertory's data type. loadData passes the
 * repertory's list through after adding a "历史" section with the stored history to each type-0
 * item. searchData forwards straight to the repertory. addSearchHistory appends an entry and saves
 * the history synchronously.
 */
package com.calterio.merchant.city;

import android.os.Bundle;

import com.calterio.core.eventsdk.ClickTriggerModel;

import java.util.ArrayList;
import java.util.List;

public class CityChoosePresenter implements CityChooseContract.MPresenter {
    private CityChooseContract.MView view ;
    private CityChooseRepertory cityDataSource ;
    private HistoryObjectUtils listHistoryObjectUtils;
    private ClickTriggerModel triggerModel;

	protected static final String SEARCH_KEYWORD = "search_keyword";
	protected static final String MDD_SEARCH_PAGETYPE="mdd_search_pagetype";

    public CityChoosePresenter(CityChooseContract.MView view, CityChooseRepertory cityDataSource, ClickTriggerModel triggerModel){
        this.cityDataSource = cityDataSource;
        this.view = view;
        this.triggerModel = triggerModel;
        view.bindPresenter(this);
        // The store name includes the data type, so phone_code gives city_choose_phone_code and
        // each type keeps its own history.
        listHistoryObjectUtils = new HistoryObjectUtils(6, view.getContext(), "city_choose_" + cityDataSource.getDataType());

    }

    @Override
    public void addSearchHistory(Object object) {
        listHistoryObjectUtils.addHistory(object);
        listHistoryObjectUtils.saveHisotrySync();
    }


    @Override
    public String getDataType() {
        return cityDataSource.getDataType();
    }

    @Override
    public void loadData(Consumer<List<ItemPoJo>> callBack) {

        cityDataSource.loadData(new Consumer<List<ItemPoJo>>() {
            @Override
			public Bundle apply(){return null;}
            @Override
            public void accept(List<ItemPoJo> itemPoJos) {
				// Drops the result if the view was destroyed while loading.
				if(view.isDestroyed()){
					return;
				}
				if (itemPoJos != null) {
					List<Object> historyObjects = listHistoryObjectUtils.getHistory();
					for (ItemPoJo itemPoJo : itemPoJos) {
						// Only type-0 items with non-empty history are changed. The repertory may
						// return its cached list, so these edits remain on that list across loads;
						// the contains check keeps "历史" from being inserted twice. The map entry
						// is replaced on each load with one group that wraps the whole history
						// list.
						if (itemPoJo.type == 0&& historyObjects != null && !historyObjects.isEmpty()) {
							if (!itemPoJo.leter.contains("历史"))
								itemPoJo.leter.add(0, "历史");
							List<List<Object>> historys = new ArrayList<>();
							historys.add(historyObjects);
							itemPoJo.map.put("历史", (List) historys);
						}
					}
					if (cityDataSource.getDataType().equals(CityChooseRepertory.TYPE_HOTEL))//酒店
					{
						for (ItemPoJo current : itemPoJos) {
							if (current.type == 1) {
								break;
							}

						}
					}
					callBack.accept(itemPoJos);
				} else {
					// A null list from the source is passed on as null.
					callBack.accept(null);
				}
			}
        });
    }

    @Override
    public void searchData(Consumer<List> callBack) {
        cityDataSource.loadSearchData(callBack);
    }

}
