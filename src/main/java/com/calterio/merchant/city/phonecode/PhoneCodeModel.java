package com.calterio.merchant.city.phonecode;

import java.io.Serializable;

/**
 * A country or region and its dialling code, as PhoneCodeUtils lists them.
 */
public class PhoneCodeModel implements Serializable {
    private final String chinaName;
    private final String englishName;
    private final String mddId;
    private final String countryCode;
    private final String isoCode;
    private final String fullPinyin;

    /**
     * @param countryCode the dialling code ("86", "1-264")
     * @param isoCode     the ISO 3166 codes ("CN / CHN")
     */
    public PhoneCodeModel(String chinaName, String englishName, String mddId, String countryCode, String isoCode,
                          String fullPinyin) {
        this.chinaName = chinaName;
        this.englishName = englishName;
        this.mddId = mddId;
        this.countryCode = countryCode;
        this.isoCode = isoCode;
        this.fullPinyin = fullPinyin;
    }

    public String getChinaName() {
        return chinaName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getMddId() {
        return mddId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }
}
