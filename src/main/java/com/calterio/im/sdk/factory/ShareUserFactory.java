/*
 * Holds a process-wide list of recent share targets, loaded lazily by a recent-contacts request
 * and then reordered as users are shared to. getShareList starts the asynchronous load while the
 * list is null and returns the current value, which stays null until the success callback stores
 * it. changeShareUser moves or inserts a user at the front, evicting the last entry at the size
 * cap.
 */
package com.calterio.im.sdk.factory;

import com.android.volley.VolleyError;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.master.chat.model.ShareUserModel;
import com.calterio.im.sdk.exceptions.InitialException;
import com.calterio.im.sdk.recentcontacts.response.RecentContactsResponseModel;
import com.calterio.im.sdk.util.IMOperateUtil;

import java.util.List;

public class ShareUserFactory {

    private static ShareUserFactory single = null;

    private List<ShareUserModel> shareList;

    private ShareUserFactory() {
    }

    private void setShareList(List<ShareUserModel> list) {
        shareList = list;
    }

    public static ShareUserFactory getInstance() {
        if (single == null) {
            single = new ShareUserFactory();
        }
        return single;
    }

    private ClickTriggerModel trigger;

    public void changeShareUser(ShareUserModel shareUserModel) {
        // Does nothing until the list is loaded; an existing entry, matched by equals, moves to
        // index 0, and a new one at size 20 or more first drops the last item, so the size then
        // stays unchanged.
        if (shareList != null) {
            if (shareList.contains(shareUserModel)) {
                shareList.remove(shareUserModel);
                shareList.add(0, shareUserModel);
            } else {
                if (shareList.size() < 20) {
                    shareList.add(0, shareUserModel);
                } else {
                    shareList.remove(shareList.size() - 1);
                    shareList.add(0, shareUserModel);
                }
            }
        }
    }

    public void clearShareUser() {
        if (shareList != null && shareList.size() > 0) {
            shareList.clear();
        }
    }

    public List<ShareUserModel> getShareList() {
        if (shareList == null) {
            requestUserList();
        }
        return shareList;
    }

    public void requestUserList() {
        // Requests only when logged in; on error the list stays null, so the next getShareList
        // call sends the request again.
        if (LoginCommon.getLoginState()) {
            IMOperateUtil.getRecentContacts(new IMOperateUtil.OnImResponseListener<RecentContactsResponseModel>() {
                @Override
                public void onSuccess(RecentContactsResponseModel model) {
                    setShareList(model.user);
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }
    /**
     * single is checked only to print a stack trace; the trigger is stored and single is returned
     * either way.
     */
    public ShareUserFactory trigger(ClickTriggerModel clickTriggerModel) {
        if (single == null) {
            try {
                throw new InitialException("context method must invoke after getInstance method");
            } catch (InitialException e) {
                e.printStackTrace();
            }
        }
        trigger = clickTriggerModel;
        return single;
    }
}
