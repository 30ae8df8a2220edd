package com.calterio.merchant.city;

import android.os.Bundle;

import com.calterio.merchant.city.phonecode.PhoneCodeModel;
import com.calterio.merchant.city.phonecode.PhoneCodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The dialling codes of PhoneCodeUtils as one chooser page: the popular ones as a grid, "other country", then the
 * countries by the first letter of their pinyin; the search matches name, pinyin, English name or code.
 */
public class PhoneCodeDataSource implements CityDataSource {

    private ItemPoJo itemPoJo;

    /**
     * The page built before (kept by CityChooseRepertory), given back instead of a new one.
     */
    public void setItemPoJo(ItemPoJo itemPoJo) {
        this.itemPoJo = itemPoJo;
    }

    @Override
    public void loadData(Consumer<List<ItemPoJo>> callBack) {
        // Built once; later loads hand back the same page object.
        if (itemPoJo == null) {
            PhoneCodeUtils codes = PhoneCodeUtils.getInstance();
            itemPoJo = new ItemPoJo();
            itemPoJo.title = "国家或地区";
            itemPoJo.leter.add("热门");
            // The hot countries go in as a single row holding the whole list, drawn as one grid.
            List<Object> hotRow = new ArrayList<>();
            hotRow.add(codes.getHotCountry());
            itemPoJo.map.put("热门", hotRow);
            itemPoJo.leter.add("其他");
            itemPoJo.map.put("其他", codes.getOtherCountry());
            List<String> letters = new ArrayList<>(codes.getPhoneCodeMap().keySet());
            // Sorted so the groups appear in letter order, whatever the map's key order.
            Collections.sort(letters);
            for (String letter : letters) {
                itemPoJo.leter.add(letter);
                itemPoJo.map.put(letter, codes.getPhoneCodeMap().get(letter));
            }
        }
        List<ItemPoJo> pages = new ArrayList<>();
        pages.add(itemPoJo);
        callBack.accept(pages);
    }

    @Override
    public void loadSearchData(Consumer<List> callBack) {
        // apply() gives the query bundle. No bundle or a blank keyword gives an empty result.
        Bundle bundle = callBack.apply();
        String keyword = bundle == null ? null : bundle.getString(CityChoosePresenter.SEARCH_KEYWORD);
        List<PhoneCodeModel> found = new ArrayList<>();
        if (keyword != null && !keyword.trim().isEmpty()) {
            // Lower-cased for the pinyin, English name and code. The Chinese name matches anywhere
            // in it; the others only as a prefix. E.g. "86" also finds codes like "860".
            String key = keyword.trim().toLowerCase(Locale.ROOT);
            for (List<PhoneCodeModel> group : PhoneCodeUtils.getInstance().getPhoneCodeMap().values()) {
                for (PhoneCodeModel model : group) {
                    if (model.getChinaName().contains(key) || model.getFullPinyin().startsWith(key)
                            || model.getEnglishName().toLowerCase(Locale.ROOT).startsWith(key)
                            || model.getCountryCode().startsWith(key)) {
                        found.add(model);
                    }
                }
            }
        }
        callBack.accept(found);
    }
}
