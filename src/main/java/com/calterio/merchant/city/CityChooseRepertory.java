/*
 * Process-wide singleton that routes list and search requests to a CityDataSource and caches
 * loaded lists in a two-entry CityChooseCache, keyed by the source class's simple name.
 * loadRepertory sets the type on every call and turns an empty type into TYPE_MDD. Only
 * TYPE_PHONE_CODE installs a source: a new PhoneCodeDataSource, seeded from the cache. The first
 * loadData fetches through a ConsumerCache wrapper that stores non-null results, and later calls
 * are answered from the cache. release() drops the instance, so the next loadRepertory builds a
 * fresh one with an empty cache.
 */
package com.calterio.merchant.city;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CityChooseRepertory implements CityDataSource{

    private static CityChooseRepertory cityChooseRepertory = new CityChooseRepertory();
    private CityDataSource cityDataSource;
    private CityChooseCache cityChooseCache ;
    private String dataType ;

    //data
    public static final String TYPE_MDD = "mdd"; // 目的地
    public static final String TYPE_AIR_TICKET = "air_ticket";//机票
    public static final String TYPE_HOTEL = "hotel";//酒店
    public static final String TYPE_PHONE_CODE = "phone_code";//国家码

    private CityChooseRepertory(){
        cityChooseCache = new CityChooseCache();
    }

    public static CityChooseRepertory loadRepertory(String type){
        if (cityChooseRepertory == null) {
            cityChooseRepertory = new CityChooseRepertory();
        }
		if (TextUtils.isEmpty(type)) {
			type = TYPE_MDD;
		}
		cityChooseRepertory.setDataSourceType(type);
        return cityChooseRepertory;
    }

    public static void release(){
        cityChooseRepertory = null;
    }

    public void setDataSourceType(String type){
        dataType = type;
		// Matches regardless of case, and each call creates a new source. If the cache holds a
		// non-empty list for that source class, its first item is handed to the new source.
		if (type.equalsIgnoreCase(TYPE_PHONE_CODE)) {//国家码
			cityDataSource = new PhoneCodeDataSource();
			Object object = cityChooseCache.get(cityDataSource.getClass().getSimpleName());
			if(object != null && object instanceof ArrayList && ((ArrayList) object).size() > 0){
				((PhoneCodeDataSource)cityDataSource).setItemPoJo((ItemPoJo) ((ArrayList) object).get(0));
			}
		}
    }

    public String getDataType(){
        return dataType;
    }

    @Override
    public void loadData(Consumer<List<ItemPoJo>> callBack) {
        // With no source installed, for example a non-phone type on a fresh instance, nothing
        // loads and the callback is not called.
        if (cityDataSource != null && cityChooseCache != null) {
            Object object = cityChooseCache.get(cityDataSource.getClass().getSimpleName());
            if (object == null) {
                cityDataSource.loadData(new ConsumerCache(callBack));
            } else {
                // A cache hit calls back synchronously with the same list object, so every caller
                // receives and can change that one list.
                callBack.accept((List<ItemPoJo>) object);
            }
        }
    }

    @Override
    public void loadSearchData(Consumer<List> callBack) {
        // Search results bypass the cache and go straight from the source to the callback.
        if(null != cityDataSource){
            cityDataSource.loadSearchData(callBack);
        }
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Caches only non-null results, under the current source's class name, and then forwards the
     * result, null included, to the wrapped callback.
     */
    private class ConsumerCache implements Consumer{

        private Consumer<List<ItemPoJo>> consumer;

        public ConsumerCache(Consumer<List<ItemPoJo>> consumer){
            this.consumer = consumer;
        }

        @Override
        public void accept(Object obj) {
            List<ItemPoJo> result = (List<ItemPoJo>)obj;
            if(null != result && cityDataSource != null && cityChooseCache != null){
                cityChooseCache.put(cityDataSource.getClass().getSimpleName(), result);
            }
            consumer.accept(result);
        }

        @Override
		public Bundle apply(){return null;}
    }
}
