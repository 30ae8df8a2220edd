/*
 * Keeps a static table from the integer type query value of a share link to the JumpAction that
 * opens the matching screen. UrlJump.parseUrl calls findJumpAction and, on a hit, jumpTo with the
 * parsed Uri, the caller's data and the click trigger. The static initializer registers exactly
 * three handlers: TYPE_IM_CHAT, TYPE_PERSONAL_MSG_LIST and TYPE_IM_GROUP. Every other TYPE_
 * constant has no entry, so findJumpAction returns null for it and UrlJump hands the URL to the
 * host callback. Handlers read their own query parameters and either start an IM activity or
 * forward to the host; unrecognised parameter values do nothing.
 */
package com.calterio.im.sdk.jump;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calterio.base.sdk.jump.PageUtils;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.ImSdk;
import com.calterio.im.sdk.activity.IMConversationSingleActivity;
import com.calterio.im.sdk.activity.IMGroupActivity;
import com.calterio.im.sdk.util.IMChatLaunchHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * jump type and launch map impl
 *
 */
public class UrlJumpHelper {


    /**
     * Handler for one type value; cf is the full share URI, so each implementation picks its own
     * query parameters. Exceptions thrown here propagate to UrlJump.parseUrl, which catches them.
     */
    public interface JumpAction {
        void jumpTo(Context act, Uri cf, Object data, ClickTriggerModel trigger);

    }

    /**
     * Type codes shared with share links. The values are unique but not declared in numeric order
     * and have gaps (for example 42, 67 to 69 and 75 are absent), so search the whole list before
     * adding a code.
     */
    public static final int TYPE_MIXED = 0;
    public static final int TYPE_GL = 1;
    public static final int TYPE_ZT = 2;
    public static final int TYPE_POI = 3;
    public static final int TYPE_MDD = 5;
    public static final int TYPE_MSG = 6; //我的消息
    public static final int TYPE_TRAVELNOTE = 7;
    public static final int TYPE_POI_LIST = 8;
    public static final int TYPE_PROMOTION = 9;
    public static final int TYPE_MDDINFO = 10;//目的地
    public static final int TYPE_MDD_TRAVELNOTE_LIST = 11;//目的地推荐攻略
    public static final int TYPE_POI_LIST_BY_MDD = 12;//目的地相关生活服务
    public static final int TYPE_RECOMMENT_GROUP = 13;//网红团
    public static final int TYPE_HOTEL_BOOKING = 14;//酒店预订 首页
    public static final int TYPE_SEARCH_RESULT = 15;//上下文搜索结果
    public static final int TYPE_PROMOTION_LIST = 16;
    public static final int TYPE_THEME_LIST = 17;
    public static final int TYPE_POI_THEME_LIST = 18;
    public static final int TYPE_WENDA_MDD = 19;
    public static final int TYPE_WENDA_DETAIL = 20;
    public static final int TYPE_WENDA_REASK_LIST = 21;
    public static final int TYPE_WENDA_COMMENT_LIST = 22;
    public static final int TYPE_WENDA_SEARCH = 23;
    public static final int TYPE_MDD_PHOTO = 24; //目的地照片页
    public static final int TYPE_USER_PAGE = 25;
    public static final int TYPE_SMS_DETAIL = 26;
    public static final int TYPE_HOTEL_ORDER_LIST = 27;
    public static final int TYPE_FOOT_MARKER = 28;
    public static final int TYPE_USER_COMMENT_LIST = 29;
    public static final int TYPE_NOTE_COMMENT_LIST = 30;
    public static final int TYPE_SALE_ORDER_LIST = 31;
    public static final int TYPE_FAQ_LIST = 32;
    public static final int TYPE_DAKA = 33;
    public static final int TYPE_YOUHUIQUAN = 34;
    public static final int TYPE_RAMDON_PLAY = 35;
    public static final int TYPE_FIND_MDD = 36;
    public static final int TYPE_TO_TAB = 37;
    public static final int TYPE_HOT_TRAVELNOTE = 38;
    public static final int TYPE_SUB_MDD = 39;
    //发现页附近目的地
    public static final int TYPE_AROUND_MDD = 40;
    public static final int TYPE_DISCOVERY_SECONDARY_PAGE = 41;
    public static final int TYPE_NOTE_PIC_COMMENT_PAGE = 43;
    public static final int TYPE_POI_AROUND = 44;//poi周边
    public static final int TYPE_MSG_LIST_SECONDARY_PAGE = 45;//常规消息列表
    public static final int TYPE_RADAR = 46;
    public static final int TYPE_FEEDBACK = 47;//打开意见反馈列表页或者问答详情页
    public static final int TYPE_WENG_TAG_LIST = 48;
    public static final int TYPE_WENG_MDD_LIST = 49;
    public static final int TYPE_WENG_DETAIL_PAGE = 50;
    public static final int TYPE_WENG_USER_PAGE = 51;
    public static final int TYPE_WENG_USER_MDD_TIME_PAGE = 52;
    public static final int TYPE_WENG_PLULISH_PAGE = 53;
    public static final int TYPE_WENG_XY_NEARBY_PAGE = 54;
    public static final int TYPE_WENG_WENGSHOW_PAGE = 55;
    public static final int TYPE_SCHEDULE_PAGE = 56;
    public static final int TYPE_POI_RHEME_MAP_PAGE = 57;//路线 主题地图
    public static final int TYPE_FRIEND_LIST = 58;//我的连接页面
    public static final int TYPE_EDIT_POI_COMMENT_PAGE = 59;
    public static final int TYPE_SHOW_POI_COMMENT_PAGE = 60;
    public static final int TYPE_NOTE_LIST = 61;
    public static final int TYPE_WENG_HOMEPATE_PAGE = 62;
    public static final int TYPE_POI_SCHEDULE_MAP_PAGE = 63;//poi路线地图
    public static final int TYPE_USERCENTER_PAGE_TN = 64;
    public static final int TYPE_USERCENTER_PAGE_QA = 65;
    public static final int TYPE_USERCENTER_PAGE_COMMENT = 66;
    public static final int TYPE_LOCAL_TOP_POIS = 70;
    public static final int TYPE_USER_BIND_MOBILE = 71; //用户绑定手机号
    public static final int TYPE_MDD_CITY_MAP = 72;
    public static final int TYPE_WENG_TOPIC_PAGE = 73;
    public static final int TYPE_MDD_COUNTRY_MAP = 74;
    public static final int TYPE_POI_COMMENT_LIST = 76; // poi 评论列表
    public static final int TYPE_QA_ANSWERDETAIL_PAGEP = 77;
    public static final int TYPE_NOTE_EDIT_PAGE = 78;//写游记页面


    public static final int TYPE_WENG_PHOTO_LIST_PAGEP = 80;
    public static final int TYPE_WENG_TOPIC_USER_LIST_PAGEP = 81;//微Pose话题相关评论
    public static final int TYPE_WENG_ZANUSER_LIST_PAGE = 83;//点赞的list
    public static final int TYPE_WENG_USER_TREND_PAGEP = 84;//动态feed
    public static final int TYPE_WENG_FUNNY_USER_LIST_PAGEP = 85;//经常在xx拍照的人
    /**
     * Declared after 85 although its value is 82; the numbers, not the order of declaration, are
     * what links carry.
     */
    public static final int TYPE_WENG_ACTIVITY_USER_LIST_PAGE = 82;//活动参与人列表
    public static final int TYPE_WENG_USER_TAG = 88;
    public static final int TYPE_USER_NEARBY_WENG_PAGE = 89;//附近玩家
    public static final int TYPE_USER_QA_PAGE = 90;//问答页面
    public static final int TYPE_WENG_MDD_USER_LIST = 92;//目的地摄影师
    public static final int TYPE_WENG_PUBLISH_VIDEO = 93; //视频weng发布
    public static final int TYPE_MDD_NEAR_BY = 96;//目的地附近weng列表页
    public static final int TYPE_AROUND_POI_LIST_PAGE = 98;
    public static final int TYPE_WENG_COMMENT_LIST_PAGE = 99;//评论列表页

    public static final int TYPE_USER_VISITOR_LIST = 100;//访客
    public static final int TYPE_POI_DETAILS_MAP = 101; // poi地图
    public static final int TYPE_VIDEO_LIST = 103; // 视频个人列表
    public static final int TYPE_VIDEO_DETAIL = 104;
    public static final int TYPE_COUNTRY_GUIDELINE = 105;//国家省份地图

    public static final int TYPE_USER_CHANGE_PASSWORD = 95;

    public static final int TYPE_USER_AVATAR = 112; // 用户头像
    public static final int TYPE_VIDEO_VOTED_USER_LIST = 110; // 赞过的视频
    public static final int TYPE_VIDEO_REPLY_LIST = 111; // 全部评论

    public static final int TYPE_USER_SETTING_PAGE = 113; // 用户设置页
    public static final int TYPE_MY_WALLWT_PAGE = 114; // 钱包页
    public static final int TYPE_HOTEL_REVIEW_LIST = 115;//酒店特色点评列表

    public static final int TYPE_GUIDE_LIST = 116;
    public static final int TYPE_QA_ASK_QUESTION_PAGE = 117; // 问答
    public static final int TYPE_SEARCH_RESULT_PAGE = 120;//搜索结果页面

    public static final int TYPE_USER_ANSWER_CENTER = 122; // 答案中心
    public static final int TYPE_MY_NOTE_AND_DRAFT = 121; // 游记草稿箱
    public static final int TYPE_POI_QA_LIST = 131;//poi问答路线
    public static final int TYPE_HOTEL_GUIDE = 132;//旅行指南
    public static final int TYPE_MY_FAVORITE = 128; // 我的收藏
    public static final int TYPE_DEBUG_NETWORK_DIAGNOSIS = 124; // 网络诊断小工具
    public static final int TYPE_USER_GROWN_TIPS = 129;
    public static final int TYPE_WENG_SELECTED_GROUP_PAGE = 125;// 微拍精选
    public static final int TYPE_QA_DRAFT_PAGE = 126; // 草稿箱
    public static final int TYPE_WENG_UPLOAD_VIDEO = 127;
    /**
     * The hotel codes 87, 123, 97 and 102 sit apart from their numeric neighbours above.
     */
    public static final int TYPE_HOTEL_LIST = 87; //酒店
    public static final int TYPE_HOTEL_LIST_MAP = 123; //酒店
    public static final int TYPE_HOTEL_AREA_GUIDELINE = 97; //千人千面 酒店地址 地图地址
    public static final int TYPE_HOTEL_DETAILS = 102; //千人千面 酒店地址 地图地址

    public static final int TYPE_TravelGuide_Article_Comment = 130; // 旅行指南文章评论列表
    public static final int TYPE_WENG_RECOMMEND_DETAIL = 145;
    public static final int TYPE_EXCHANGE_RATE_CONV = 138;
    public static final int TYPE_POI_EXTEND_LIST = 137;
    public static final int TYPE_MY_TRAVEL_PLAN = 139;
    public static final int TYPE_VIDEO_RELATED_RECOMMEND_LIST = 141;
    public static final int TYPE_TYPE_ALBUM_OF_POI = 143; // poi poi相册
    public static final int TYPE_UNIQUE_BIGFUN_DETAIL = 147; // 彩蛋活动

    /****	mall type **/
    public static final int TYPE_MALL_PLANE_HOTEL = 1000;//机票酒店首页
    /**
     * Codes in the 1000 and 1500 ranges form the mall group; like the rest, none of them has a
     * registered handler in this class.
     */
    public static final int TYPE_MALL_DESTINATION = 1001;//目的地页面
    public static final int TYPE_MALL_SUBMIT_ORDER = 1003;//提交订单页
    public static final int TYPE_MALL_CONFIRM_PAY = 1004;//确认支付页
    public static final int TYPE_MALL_SEARCHRESULT = 1006;//自由行列表页
    public static final int TYPE_MALL_LIST = 1007;//自由行列表页
    public static final int TYPE_MALL_DETAIL = 1008;//自由行详情页

    public static final int TYPE_MALL_RPODUCTS_PlAYS = 1019;//自由行详情页

    public static final int TYPE_MALL_MDD_PRODUCT = 1021;//目的地商品详情页

    public static final int TYPE_MALL_TICKET = 1017;

    public static final int TYPE_MALL_POI_PRODUCT = 1020;//poi商品详情页


    public static final int TYPE_MALL_VISA_SEARCH_RESULT = 1010;//签证结果页
    public static final int TYPE_MALL_THEME = 1011;//自由行列表页
    public static final int TYPE_MALL_VISA_HOME = 1012;
    public static final int TYPE_MALL_LOCALTRAVEL_HOME = 1013;


    public static final int TYPE_MALL_CUSTOMER = 1022; //一句话客服页面
    public static final int TYPE_MALL_AIR_TICKET_INDEX = 1500;//机票首页
    public static final int TYPE_MALL_AIR_TICKET_LIST = 1501;//机票列表页
    public static final int TYPE_MALL_TOUR_ROUTE = 1023; //一日游目的地
    public static final int TYPE_MALL_CRUISES = 1024; //当地游 客服页面
    public static final int TYPE_MALL_SALE_HOME = 1015; // 客服页面
    public static final int TYPE_MALL_SALE_WIFI_SIM = 1016; //在线出售列表


    /**
     * Registered below: opens a single chat from the cid, isb, ptype and ptypeinfo parameters.
     */
    public static final int TYPE_IM_CHAT = 2000; // IM 单独聊天
    /**
     * Registered below: routes on the listtype parameter.
     */
    public static final int TYPE_PERSONAL_MSG_LIST = 2001; // 个人消息中心
    /**
     * Registered below: opens a group chat chosen by the gtype parameter.
     */
    public static final int TYPE_IM_GROUP = 2010; // IM 群组会话，如 自助游&包车 COMMON
    public static final int TYPE_TO_THIRD_APP = 406596432; // 跳转转客至第三方

    public static final int TYPE_TO_CRASHDETAIL = 3000;

    /**
     * Filled only by the static initializer when the class loads, before findJumpAction or getKeys
     * can run, and never written afterwards, so unsynchronized reads see the three entries.
     */
    private static final HashMap<Integer, JumpAction> jumpDeclarations = new HashMap<>();

    /**
     * Plain map lookup that returns null for any unregistered type, including 0, which UrlJump
     * uses when the type parameter is missing.
     */
    public static JumpAction findJumpAction(int type) {
        return jumpDeclarations.get(type);
    }

    /**
     * Returns a fresh list, so callers may change it without touching the table; its order follows
     * HashMap iteration, not the order of registration.
     */
    public static ArrayList<Integer> getKeys() {
        return new ArrayList<>(jumpDeclarations.keySet());
    }


    static {

        jumpDeclarations.put(TYPE_IM_CHAT, new JumpAction() {

            @Override
            public void jumpTo(Context act, Uri cf, Object data,
                               ClickTriggerModel trigger) {

                // The peer id comes from cid here, while the group handler reads c_uid.
                String c_uid = cf.getQueryParameter("cid");
                // Any non-empty isb counts as set, so isb=0 still yields "1"; only a missing or
                // empty isb gives "0".
                String isb = !TextUtils.isEmpty(cf.getQueryParameter("isb")) ? "1" : "0";
                // Defaults to 10 when absent. A value such as "abc" throws NumberFormatException
                // out of jumpTo, and UrlJump catches it, so no chat opens.
                int ptype = !TextUtils.isEmpty(cf.getQueryParameter("ptype")) ? Integer.parseInt(cf.getQueryParameter("ptype")) : 10;
                String ptypeinfo = !TextUtils.isEmpty(cf.getQueryParameter("ptypeinfo")) ? cf.getQueryParameter("ptypeinfo") : null;
                // chatType is 1 when a cid is present and 0 otherwise; for example
                // ?type=2000&cid=42 gives chatType 1 with c_uid "42".
                int chatType = TextUtils.isEmpty(c_uid) ? 0 : 1;

                // The whole URI is also handed to the builder through setConfigUri, so it can read
                // further parameters beyond the base ones.
                new IMChatLaunchHelper
                        .Builder()
                        .setBaseParam(chatType, ptype, ptypeinfo, c_uid, isb)
                        .setConfigUri(cf)
                        .build()
                        .launchChatActivity(act, trigger.clone());
            }
        });
        jumpDeclarations.put(TYPE_PERSONAL_MSG_LIST, new JumpAction() {

            @Override
            public void jumpTo(Context act, Uri cf, Object data, ClickTriggerModel trigger) {
                String listType = cf.getQueryParameter("listtype");
                if (!TextUtils.isEmpty(listType)) {
                    // The match is exact and case-sensitive; any other listtype value, or none,
                    // makes the jump do nothing.
                    if (listType.equals("user_list")) {
                        // user_list is not opened here: the host's UrlJump callback receives the
                        // page URI that PageUtils gives for "消息".
                        ImSdk.getInstance().getUrlJump().onJump(act, PageUtils.INSTANCE.getPageUri("消息"), trigger);
                    } else if (listType.equals("ota_list")) {
                        // ota_list opens the single-conversation list with a clone of the trigger.
                        IMConversationSingleActivity.launch(act, trigger.clone());
                    }
                }

            }
        });

        jumpDeclarations.put(TYPE_IM_GROUP, new JumpAction() {

            @Override
            public void jumpTo(Context act, Uri cf, Object data, ClickTriggerModel trigger) {
                String type = cf.getQueryParameter("gtype");
                //gtype : 0未内部群，1是由单聊转成的群
                if (!TextUtils.isEmpty(type)) {
                    // A non-numeric gtype throws NumberFormatException, which UrlJump catches;
                    // values other than 0 and 1 are ignored.
                    int gtype = Integer.parseInt(type);
                    if (gtype == 0) {
                        // Type 0 needs no peer, so the activity is launched with a null c_uid.
                        IMGroupActivity.launch(act, gtype, null, trigger);
                    } else if (gtype == 1) {
                        // Type 1 requires c_uid; without it nothing is launched. For example,
                        // ?type=2010&gtype=1&c_uid=7 opens the group for "7".
                        String c_uid = cf.getQueryParameter("c_uid");
                        if (!TextUtils.isEmpty(c_uid)) {
                            IMGroupActivity.launch(act, gtype, c_uid, trigger);
                        }
                    }
                }
            }
        });

    }


}
