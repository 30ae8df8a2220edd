/*
 * Event payloads that each carry a chosen PhoneCodeModel; the picker activity subscribes to both
 * types and returns the model's name and country code as its result.
 */
package com.calterio.merchant.city;

import com.calterio.merchant.city.phonecode.PhoneCodeModel;

public class CityChooseEvent {
    public static class PhoneCodeSuggestItemClick{
        public PhoneCodeModel phoneCodeModel;
        public PhoneCodeSuggestItemClick(PhoneCodeModel phoneCodeModel){
            this.phoneCodeModel = phoneCodeModel;
        }
    }
    public static class PhoneCodeItemClick{
        public PhoneCodeModel phoneCodeModel;
        public PhoneCodeItemClick(PhoneCodeModel phoneCodeModel){
            this.phoneCodeModel = phoneCodeModel;
        }
    }
}
