/*
 * Pairs the picker view, which binds a presenter and reports whether it is destroyed, with a
 * presenter that serves list data, search results, search history and its data type.
 */
package com.calterio.merchant.city;

import android.content.Context;

import java.util.List;

public interface CityChooseContract {
    interface MView<T extends MPresenter> {
        void bindPresenter(T presenter);
        MPresenter getPresenter();
        boolean isDestroyed();
        Context getContext();
    }

    interface MPresenter {
        void loadData(Consumer<List<ItemPoJo>> callBack);
        void searchData(Consumer<List> callBack);
        void addSearchHistory(Object object);
        String getDataType();
    }
}
