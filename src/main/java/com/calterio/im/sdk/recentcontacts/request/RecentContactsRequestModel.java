/*
 * Request model with an empty payload object, sent under the event name share.recent.contacts;
 * getMethod is not overridden here, so the base class value is used.
 */
package com.calterio.im.sdk.recentcontacts.request;

import com.calterio.im.common.net.BaseImRequestModel;

public class RecentContactsRequestModel extends BaseImRequestModel<RecentContactsRequestModel.RecentContacts> {
    public RecentContactsRequestModel(RecentContactsRequestModel.RecentContacts data) {
        super(data);
    }

    @Override
    protected String getRequestEvent() {
        return "share.recent.contacts";
    }

    /**
     * Empty payload class that declares no fields.
     */
    public static class RecentContacts {

    }
}
