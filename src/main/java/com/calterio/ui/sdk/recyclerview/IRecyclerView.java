/*
 * Contract for a list screen: show data or pages, toggle loading, show an empty view for NET_ERR
 * or NO_DATA, and end refresh or load-more.
 */
package com.calterio.ui.sdk.recyclerview;

import java.util.List;

public interface IRecyclerView {
    int NET_ERR = 0;
    int NO_DATA = 1;

    void showData(Object data);

    void showRecycler(List datas, boolean isEnd);

    void showLoadingView();

    void hideLoadingView();

    void showEmptyView(int errType);

    void stopRefresh();

    void stopLoadMore();

    void setPullLoadEnable(boolean enabled);


}
