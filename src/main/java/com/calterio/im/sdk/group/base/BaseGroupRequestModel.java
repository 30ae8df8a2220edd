/*
 * Base request model for group calls: each subclass names a request event, and the content carries
 * a Group holding one User with b_uid and c_uid.
 */
package com.calterio.im.sdk.group.base;

import com.calterio.im.common.net.BaseImRequestModel;

public abstract class BaseGroupRequestModel extends BaseImRequestModel<BaseGroupRequestModel.Group> {
    public BaseGroupRequestModel(Group content) {
        super(content);
    }

    public static class Group {
        public User user = new User();
    }

    public static class User {
        public String b_uid;
        public String c_uid;
    }
}
