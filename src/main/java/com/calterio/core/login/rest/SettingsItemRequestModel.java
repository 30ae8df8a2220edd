/*
 * Describes a request with method code 0 for the account settings path under
 * DomainUtil.DOMAIN_MAPI, not LoginDomainUtil, holding the uid given at construction.
 */
package com.calterio.core.login.rest;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.login.BaseUniRequestModel;

public class SettingsItemRequestModel extends BaseUniRequestModel {

    private String uid;

    public SettingsItemRequestModel(String uid) {
        this.uid = uid;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return DomainUtil.DOMAIN_MAPI + "user/setting/get_user_account_settings/v1";
    }

}
