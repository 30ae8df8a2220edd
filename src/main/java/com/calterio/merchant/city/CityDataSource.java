/*
 * Provider of city lists and search results, delivered through callbacks.
 */
package com.calterio.merchant.city;

import java.util.List;

/**
 * 城市数据定义接口
 */
public interface CityDataSource{
    void loadData(Consumer<List<ItemPoJo>> callBack);
    void loadSearchData(Consumer<List> callBack);
}
