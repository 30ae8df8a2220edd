/*
 * Response holding a list of ShareUserModel entries, which starts empty rather than null.
 */
package com.calterio.im.sdk.recentcontacts.response;

import com.calterio.im.master.chat.model.ShareUserModel;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsResponseModel {
    public List<ShareUserModel> user = new ArrayList<ShareUserModel>();
}
