/*
 * Keeps one shared, lazily created list of RegisterModel entries that callers push onto and pop
 * from, and answers queries against it. needPush checks a new cid, type and typeInfo against the
 * last pushed entry and against the page types in the list. The list is shared by reference:
 * getmList exposes it and setmList replaces it, so changes made outside are seen by every query.
 */
package com.calterio.im.sdk.register;

import android.text.TextUtils;
import android.util.Log;

import com.calterio.core.login.LoginCommon;

import com.calterio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class RegisterManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RegisterManager manager;
    private List<RegisterModel> mList = new ArrayList<>();

    private RegisterManager() {

    }

    public static RegisterManager getInstance() {
        if (null == manager) {
            manager = new RegisterManager();
        }
        return manager;
    }

    public List<RegisterModel> getmList() {
        return mList;
    }

    public boolean hasOtaToUser(String cid) {
        if (TextUtils.isEmpty(cid) || null == mList || mList.size() <= 0) {
            return true;
        }
        for (RegisterModel model : mList) {
            if (model.pageType == 1 && cid.equals(model.cid)) {
                return true;
            }
        }
        return true;
    }

    /**
     * True when any entry matches both type and typeInfo. A null typeInfo or an empty list gives
     * false, and entries whose typeInfo is null never match, because typeInfo.equals is used.
     */
    public boolean hasUserToOta(int type, String typeInfo) {
        if (null == typeInfo || null == mList || mList.size() <= 0) {
            return false;
        }
        for (RegisterModel model : mList) {
            if (model.type == type && typeInfo.equals(model.typeInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param pageType 页面类型
     * @return
     */
    public boolean listContainsType(int pageType) {
        // Linear scan that returns true at the first entry with the given pageType.
        if (null == mList || mList.size() <= 0) {
            return false;
        }
        for (RegisterModel model : mList) {
            if (model.pageType == pageType) {
                return true;
            }
        }

        return false;
    }

    /**
     * With a null or empty list this returns true. Otherwise the checks run in order and the first
     * hit returns false: type is not 6 while logged out; type is 80 and the last entry's pageType
     * is 80; the last entry equals the cid, type and typeInfo (nulls compare equal); any entry has
     * pageType 4 and cid is non-empty; any entry has pageType 7 and cid is empty. For example, a
     * last entry (0, "a", 2, "x") and a call ("a", 2, "x") while logged in give false.
     */
    public boolean needPush(String cid, int type, String typeInfo) {
        if (null != mList && mList.size() > 0) {
            // The last element is the most recent push, since push appends.
            int index = mList.size();
            RegisterModel model = mList.get(index - 1);
            if (type != 6 && !LoginCommon.getLoginState()) {
                return false;
            }

            if (type == 80 && model.pageType == 80) {
                return false;
            }

            if (LoginCommon.DEBUG) {
                Logger.log("TAG", "--cid:" + TextUtils.equals(model.cid, cid));
                Logger.log("TAG", "--type:" + (model.type == type));
                Logger.log("TAG", "--typeinfo:" + TextUtils.equals(model.typeInfo, typeInfo));
            }
            if (TextUtils.equals(model.cid, cid) && model.type == type && TextUtils.equals(model.typeInfo, typeInfo)) {
                if (LoginCommon.DEBUG)
                    Logger.log("TAG", "--equals");
                return false;
            } else if (listContainsType(4) && !TextUtils.isEmpty(cid)) {
                return false;
            } else if (listContainsType(7) && TextUtils.isEmpty(cid)) {
                return false;
            }
            if (LoginCommon.DEBUG)
                Logger.log("TAG", "--return true");

        }
        return true;
    }

    /**
     * RegisterModel does not override equals, so this removes the first entry that is the same
     * object as model.
     */
    public void pop(RegisterModel model) {
        mList.remove(model);
    }


    public void printList() {
        if (null != mList && mList.size() > 0) {
            for (RegisterModel model :
                    mList) {
                Log.e("Register", "--model:" + model.toString());
            }
        } else {
            Log.e("Register", "--register list is null");
        }
    }


    public void push(RegisterModel model) {
        mList.add(model);
    }

    /**
     * The query methods treat a null list as empty, but push and pop use it directly.
     */
    public void setmList(List<RegisterModel> mList) {
        this.mList = mList;
    }
}
