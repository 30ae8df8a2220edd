/*
 * Group request whose event name is "b.own.list"; everything else, including the Group payload,
 * comes from BaseGroupRequestModel.
 */
package com.calterio.im.sdk.group.request;

import com.calterio.im.sdk.group.base.BaseGroupRequestModel;

public class OwnGroupListRequestModel extends BaseGroupRequestModel {
    public OwnGroupListRequestModel(BaseGroupRequestModel.Group content) {
        super(content);
    }

    @Override
    protected String getRequestEvent() {
        return "b.own.list";
    }
}
