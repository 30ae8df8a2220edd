/*
 * Declares page attributes for the IM screens and hands them to the host framework through
 * PageAttributeModelConfig. For each activity or fragment it records the fully qualified class
 * name, a display name, a path and an optional list of parameter names. The constructor builds the
 * whole list eagerly, and getPageAttributeModels returns it as it is. getUriHead returns a fixed
 * scheme-and-host string. The public name constants are exposed so other code can refer to the
 * same page names the entries use.
 */
package com.calterio.im.sdk.eventconfig;

import com.calterio.base.sdk.events.PageAttributeModelConfig;
import com.calterio.core.eventsdk.PageAttributeModel;
import com.calterio.im.sdk.activity.IMBusinessUserListActivity;
import com.calterio.im.sdk.activity.IMChatActivity;
import com.calterio.im.sdk.activity.IMChatPhotoPickerActivity;
import com.calterio.im.sdk.activity.IMConversationActivity;
import com.calterio.im.sdk.activity.IMConversationSingleActivity;
import com.calterio.im.sdk.activity.IMEditTagActivity;
import com.calterio.im.sdk.activity.IMEditUserInfoActivity;
import com.calterio.im.sdk.activity.IMFileDownloadActivity;
import com.calterio.im.sdk.activity.IMFileDownloadListActivity;
import com.calterio.im.sdk.activity.IMKnowledgeLibActivity;
import com.calterio.im.sdk.activity.IMPreviewActivity;
import com.calterio.im.sdk.activity.IMProductListActivity;
import com.calterio.im.sdk.activity.IMScoreActivity;
import com.calterio.im.sdk.activity.IMSearchGuestActivity;
import com.calterio.im.sdk.activity.IMSearchGuestListActivity;
import com.calterio.im.sdk.activity.IMTagManagerActivity;
import com.calterio.im.sdk.activity.IMWaittingListActivity;
import com.calterio.im.sdk.fragment.IMGroupFragment;
import com.calterio.im.sdk.fragment.IMUserInfoFragment;
import com.calterio.im.sdk.fragment.IMUserOrderListFragment;

import java.util.ArrayList;

public class IMPageConfig implements PageAttributeModelConfig {
    /**
     * Display names passed as the second argument of each PageAttributeModel below. Each constant
     * here is used by exactly one entry.
     */
    public static final String TRAVELGUIDE_Page_IM_UserInfo = "IM用户信息主页";
    public static final String TRAVELGUIDE_Page_IM_UserList = "IM管家会话页";
    public static final String TRAVELGUIDE_Page_IM_NOService = "IM无服务客人列表";
    public static final String TRAVELGUIDE_Page_IM_OrderInfo = "IM用户订单列表";
    public static final String TRAVELGUIDE_Page_IM_Consultation = "IM咨询页面";
    public static final String TRAVELGUIDE_Page_IM_ConvertList = "IM管家组页面";
    public static final String TRAVELGUIDE_Page_IM_OTAList = "OTA列表";
    public static final String TRAVELGUIDE_Page_IM_BusUserList = "IM管家用户列表页";
    public static final String TRAVELGUIDE_Page_IM_UserinfoEdit = "IM用户信息编辑页面";
    public static final String TRAVELGUIDE_Page_IM_UsertagEdit = "IM用户标签信息页";
    public static final String TRAVELGUIDE_Page_IM_UsertagList = "IM标签管理页";
    public static final String TRAVELGUIDE_Page_IM_FILE_DOWNLOAD = "IM文件消息下载中间页";
    public static final String TRAVELGUIDE_Page_IM_FILE_DOWNLOADED_LIST = "IM已下载文件列表页";
    public static final String TRAVELGUIDE_Page_IM_KNOWLEDGE = "IM知识库";
    public static final String TRAVELGUIDE_Page_IM_PRODUCT_LIST = "IM产品列表页";
    public static final String TRAVELGUIDE_Page_IM_BUSI_COUPON = "IM管家优惠券页";
    public static final String TRAVELGUIDE_Page_IM_Search_Guest = "IM搜索页";
    public static final String TRAVELGUIDE_Page_IM_Search_Guest_More = "IM搜索更多页";
    public static final String TRAVELGUIDE_Page_IM_EVALUATE = "IM评价页";
    public static final String TRAVELGUIDE_Page_IM_Preview = "IM图片预览";
    public static final String TRAVELGUIDE_Page_PickChat = "私信照片选择器";

    /**
     * Per-instance list, filled in the constructor in the order the entries are added.
     */
    private ArrayList<PageAttributeModel> mPageAttributes;
    /**
     * Static, so every instance shares it, and nothing shown here clears it. Each constructor call
     * appends one more "uid", so after two constructions the list holds two.
     */
    public static final ArrayList<String> consultOpParam = new ArrayList();

    public IMPageConfig() {
        mPageAttributes = new ArrayList<PageAttributeModel>();

        consultOpParam.add("uid");
        // The only entry given a parameter list; every other entry passes null for both trailing
        // arguments. Class names come from getName, so keys are fully qualified and a renamed or
        // moved class stays matched without edits here.
        mPageAttributes.add(new PageAttributeModel(IMChatActivity.class.getName(),
                TRAVELGUIDE_Page_IM_Consultation,
                "/im/consult",
                null,
                consultOpParam));

        mPageAttributes.add(new PageAttributeModel(IMConversationActivity.class.getName(),
                TRAVELGUIDE_Page_IM_UserList,
                "/im/user_list",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMWaittingListActivity.class.getName(),
                TRAVELGUIDE_Page_IM_NOService,
                "/im/user/waiting_list",
                null, null));

        // Fragments are registered the same way as activities and are keyed by their class name.
        mPageAttributes.add(new PageAttributeModel(IMUserInfoFragment.class.getName(),
                TRAVELGUIDE_Page_IM_UserInfo,
                "/im/user/main",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMUserOrderListFragment.class.getName(),
                TRAVELGUIDE_Page_IM_OrderInfo,
                "/im/user/order",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMGroupFragment.class.getName(),
                TRAVELGUIDE_Page_IM_ConvertList,
                "/im/busi_group",
                null, null));
        mPageAttributes.add(new PageAttributeModel(IMBusinessUserListActivity.class.getName(),
                TRAVELGUIDE_Page_IM_BusUserList,
                "/im/busi/user_list",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMEditUserInfoActivity.class.getName(),
                TRAVELGUIDE_Page_IM_UserinfoEdit,
                "/im/user/info_edit",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMEditTagActivity.class.getName(),
                TRAVELGUIDE_Page_IM_UsertagEdit,
                "/im/tag/info_edit",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMTagManagerActivity.class.getName(),
                TRAVELGUIDE_Page_IM_UsertagList,
                "/im/tag/busi_list",
                null, null));

        // IMConversationSingleActivity is filed under the OTAList display name with the path
        // "/im/ota_list".
        mPageAttributes.add(new PageAttributeModel(IMConversationSingleActivity.class.getName(),
                TRAVELGUIDE_Page_IM_OTAList,
                "/im/ota_list",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMFileDownloadActivity.class.getName(),
                TRAVELGUIDE_Page_IM_FILE_DOWNLOAD,
                "/im/file/download_middle",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMFileDownloadListActivity.class.getName(),
                TRAVELGUIDE_Page_IM_FILE_DOWNLOADED_LIST,
                "/im/file/downloaded_list",
                null, null));

        mPageAttributes.add(new PageAttributeModel(IMKnowledgeLibActivity.class.getName(),
            TRAVELGUIDE_Page_IM_KNOWLEDGE,
            "/im/knowledge_lib",
            null, null));
        mPageAttributes.add(new PageAttributeModel(IMSearchGuestActivity.class.getName(),
            TRAVELGUIDE_Page_IM_Search_Guest,
            "/im/search/main",
            null, null));

        mPageAttributes.add(new PageAttributeModel(IMSearchGuestListActivity.class.getName(),
            TRAVELGUIDE_Page_IM_Search_Guest_More,
            "/im/search/user_more",
            null, null));

        mPageAttributes.add(new PageAttributeModel(IMScoreActivity.class.getName(),
            TRAVELGUIDE_Page_IM_EVALUATE,
            "/im/evaluate",
            null, null));

        // IMProductListActivity is registered here and again at the end under the coupon name with
        // a different path, so the list holds two entries with the same class name.
        mPageAttributes.add(new PageAttributeModel(IMProductListActivity.class.getName(),
            TRAVELGUIDE_Page_IM_PRODUCT_LIST,
            "/im/product/list",
            null, null));

        mPageAttributes.add(new PageAttributeModel(IMPreviewActivity.class.getName(),
            TRAVELGUIDE_Page_IM_Preview,
            "/im/photo/preview",
            null, null));
        mPageAttributes.add(new PageAttributeModel(IMChatPhotoPickerActivity.class.getName(),
            TRAVELGUIDE_Page_PickChat,
            "/photopicker/chat",
            null, null));
        // Appended last, so in the returned list this entry comes after the product-list entry
        // that has the same class name.
        mPageAttributes.add(new PageAttributeModel(IMProductListActivity.class.getName(),
            TRAVELGUIDE_Page_IM_BUSI_COUPON,
            "/im/busi/coupon",
            null, null));

    }

    @Override
    public ArrayList<PageAttributeModel> getPageAttributeModels() {
        // Returns the internal list itself rather than a copy, so changes a caller makes to it
        // show up in later calls.
        return mPageAttributes;
    }

    @Override
    public String getUriHead() {
        return "merchantapp://merchant.app.example";
    }
}
