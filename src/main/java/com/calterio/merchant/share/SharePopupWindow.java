/*
 * Builds a bottom popup menu of share targets over an Activity and shows it. The menu has a row of
 * platform icons, an optional headed row of recent IM contacts, and any rows the caller adds.
 * showMenuWindow empties the content container and rebuilds the rows from mPlatforms and the
 * current ShareModelItem. It then wraps the single inflated root view in a new PopupWindow and
 * dims the activity window until the popup is dismissed. Platform clicks go to ShareEvent.share
 * unless the caller supplied a handler; contact clicks build a message for the model's content
 * type through IMShareUtil. setShareplatforms and setShareModel take effect only if called before
 * showMenuWindow.
 */
package com.calterio.merchant.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.eventsdk.NetWorkUtil;
import com.calterio.im.master.chat.model.ShareUserModel;
import com.calterio.im.sdk.factory.ShareUserFactory;
import com.calterio.im.sdk.util.IMShareUtil;
import com.calterio.merchant.R;
import com.calterio.merchant.share.ShareMenuPopupRecyclerView.ItemClickCallBack;
import com.calterio.ui.sdk.MfwToast;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow implements View.OnClickListener {

    public static final int SHAREPLATFORM_INVISIBLE = -1;
    public static final int SHAREPLATFORM_WECHAT = 0;
    public static final int SHAREPLATFORM_WECHATMOMENTS = 1;
    public static final int SHAREPLATFORM_LINK = 6;
    public static final int SHAREPLATFORM_QQ = 4;
    public static final int SHAREPLATFORM_QZONE = 5;
    public static final int SHAREPLATFORM_FRIEND_IN_MFW = 8;

    /**
     * Default platform order, replaced as a whole by setShareplatforms.
     */
    private int[] mPlatforms = {SHAREPLATFORM_WECHAT, SHAREPLATFORM_WECHATMOMENTS, SHAREPLATFORM_LINK, SHAREPLATFORM_QQ, SHAREPLATFORM_QZONE};

    private IMShareUtil mImShareUtil;
    private View rootView;
    private Activity mContext;
    private LinearLayout contentView;
    private LinearLayout customContent;
    private PopupWindow mPopupWindow;
    private View mCancelBtn;

    //分享模型
    private ShareModelItem mShareModel;
    private ShareEventListener mShareEventCallBack;

    private MFWShareContentCustomizeCallback mShareContentSeter;

    private ShareMenuPopupRecyclerView.ItemClickCallBack mSharePlatformItemClickListener;
    private ShareMenuPopupRecyclerView mCustomRecyclerView;

    //文字信息
    private String shareTip1 = "分享给你一";
    /**
     * These fragments are joined with type-specific middle parts in onShareUserItemClick to form
     * the message sent to a contact.
     */
    private String shareTip2 = "，快来看看哦～";
    private String shareTip3 = "，快来看看哦。";


    /**
     * The IM helper is configured once with the activity and click trigger. The layout is inflated
     * once, so every later show reuses the same rootView.
     */
    public SharePopupWindow(Activity mContext, ClickTriggerModel trigger) {
        this.mContext = mContext;
        mImShareUtil = new IMShareUtil()
        .context(mContext)
        .trigger(trigger);
        initView();
    }

    private void initView() {
        // Inflated with no parent; showPopupWindow attaches it to each new popup.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.share_layout, null);
        contentView = ((LinearLayout) rootView.findViewById(R.id.content));
        customContent = ((LinearLayout) rootView.findViewById(R.id.custom_content));
    }

    /**
     * The given callback replaces the default platform handler and stays stored for later shows;
     * mShareModel keeps whatever value it already had.
     */
    public void showMenuWindow(ItemClickCallBack itemClickCallBack) {
        mSharePlatformItemClickListener = itemClickCallBack;
        createMenuView(mContext);
        showPopupWindow(rootView);
    }

    /**
     * Stores the model and the callbacks used by the default platform handler and the contact row.
     * A handler stored by the other overload is not cleared and still wins.
     */
    public void showMenuWindow(ShareModelItem model, ShareEventListener eventCall,
            MFWShareContentCustomizeCallback contentCall) {
        mShareModel = model;
        mShareEventCallBack = eventCall;
        mShareContentSeter = contentCall;
        createMenuView(mContext);
        showPopupWindow(rootView);
    }

    public void setShareModel(ShareModelItem model) {
        mShareModel = model;
    }

    /**
     * Places the header at position, the menu row at position+1 and its divider at position+2.
     * Nothing is added when models is null or empty or when header is null.
     */
    public void addChildViewWithHeader(View header,int position, ArrayList<MenuViewModel> models, ItemClickCallBack back) {
        if (models == null || models.size() <= 0 || header == null) {
            return;
        }
        // A negative index becomes WRAP_CONTENT (-2); ViewGroup.addView appends any negative
        // index, and position+1 (-1) is still negative, so the header and the row after it are
        // both appended.
        if (position < 0) {
            position = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams((int) ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.addView(header, position, headParams);
        addChildView(position+1, models, back);
    }

    public void addChildView(int position, ArrayList<MenuViewModel> models, ItemClickCallBack back) {
        if (models == null || models.size() <= 0) {
            return;
        }
        if (position < 0) {
            position = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Every call creates a new menu view and adds it with a 1-pixel divider just below it; the
        // row is not kept in a field.
        ShareMenuPopupRecyclerView shareMenu = new ShareMenuPopupRecyclerView(mContext);
        LinearLayout.LayoutParams shareMenuParams = new LinearLayout.LayoutParams((int) ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.addView(shareMenu.getRecyclerView(), position, shareMenuParams);
        View view = new View(mContext);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.c_1e000000));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams((int) LinearLayout.LayoutParams.MATCH_PARENT, 1);
        contentView.addView(view, position + 1, lineParams);
        shareMenu.setDatas(models);
        shareMenu.setmClickCallBack(back);
    }

    /**
     * Same layout as addChildView but inside customContent. Only the most recent list is kept in
     * mCustomRecyclerView, so notifyCustomView refreshes only that one.
     */
    public void addCustomView(int position, ArrayList<MenuViewModel> models, ItemClickCallBack back) {
        if (models == null || models.size() <= 0) {
            return;
        }
        if (position < 0) {
            position = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        mCustomRecyclerView = new ShareMenuPopupRecyclerView(mContext);
        LinearLayout.LayoutParams shareMenuParams = new LinearLayout.LayoutParams((int) ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        customContent.addView(mCustomRecyclerView.getRecyclerView(), position, shareMenuParams);
        View view = new View(mContext);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.c_1e000000));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams((int) LinearLayout.LayoutParams.MATCH_PARENT, 1);
        customContent.addView(view, position + 1, lineParams);
        mCustomRecyclerView.setDatas(models);
        mCustomRecyclerView.setmClickCallBack(back);
    }

	/**
     * 清除自定义视图
     */
    public void clearCustomView() {
        customContent.removeAllViews();
    }

    /**
     * 通知自定义view的变化
     */
    public void notifyCustomView() {
        if (mCustomRecyclerView != null) {
            mCustomRecyclerView.notityData();
        }
    }

    /**
     * An empty argument list makes createShareModels fall back to the default five platforms,
     * while null produces no platform items, so addChildView adds no platform row.
     */
    public void setShareplatforms(int... platforms) {
        mPlatforms = platforms;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void showPopupWindow(View view) {
        // rootView is reused across shows and may still be attached to the container of an earlier
        // popup; a view that has a parent cannot be added to another one, so that parent is
        // emptied first.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        // A new PopupWindow is created on every show, replacing the reference to the previous one.
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup gets a transparent background; combined with outside touchability, this lets
        // taps outside the menu dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(R.style.SharePopupAnimation);
        // Anchored to the activity's decor view at the bottom edge, full width and as tall as its
        // content.
        mPopupWindow.showAtLocation(mContext.getWindow().peekDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity to 0.6 alpha; the dismiss listener below sets it back to 1.
        backgroundAlpha(mContext, 0.6f);

        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f);
            }
        });


    }

    private void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window; FLAG_DIM_BEHIND is added on every call
        // and never cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void clearContentView(){
        contentView.removeAllViews();
    }

    /**
     * The order fixes the final layout. The platform row goes in at index 0 first; then the
     * contact header, contacts and divider are inserted at 0, 1 and 2, which pushes the platform
     * row below them.
     */
    private void createMenuView(final Activity context) {
        clearContentView();
        // The contact list is fetched even when the contact row will not be shown.
        final List<ShareUserModel> list = getRecentlyContact();
        addChildView(0, createShareModels(mPlatforms),
                mSharePlatformItemClickListener != null ? mSharePlatformItemClickListener : new ItemClickCallBack() {
                    @Override
                    public void onClick(int position) {
                        // Values not listed below leave platform as an empty string, which is
                        // still passed to ShareEvent.share.
                        String platform = "";
                        switch (position) {
                            case SHAREPLATFORM_WECHAT:
                                platform = "Wechat";
                                break;
                            case SHAREPLATFORM_WECHATMOMENTS:
                                platform = "WechatMoments";
                                break;
                            case SHAREPLATFORM_LINK:
                                platform = "Links";
                                break;
                            case SHAREPLATFORM_QQ:
                                platform = "QQ";
                                break;
                            case SHAREPLATFORM_QZONE:
                                platform = "QZone";
                                break;
                        }
                        // Shares through the chosen platform and then closes the menu.
                        ShareEvent.share(mContext, mShareModel, platform, false, mShareEventCallBack, mShareContentSeter);
						if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                    }
                });

        // The contact row appears only for a non-null model whose content type is not the default.
        if (null != mShareModel && mShareModel.getContentType() != ShareModelItem.SHARE_CONTENT_TYPE_DEFAULT) {
            TextView titleShare = new TextView(mContext);
            // 15dp is converted to pixels and used as left, top and right padding for the header
            // text.
            int textSet = DPIUtil.dip2px(mContext, 15);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int) ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleShare.setText("分享给最近联系人");
            titleShare.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            titleShare.setTextColor(mContext.getResources().getColor(R.color.c_474747));
            titleShare.setPadding(textSet, textSet, textSet, 0);
            MfwTypefaceUtils.light(titleShare);


            // If the contact list is null, createShareUserModels returns null and
            // addChildViewWithHeader returns before adding the header. An empty list gives an
            // empty model list with the same result.
            addChildViewWithHeader(titleShare,0, createShareUserModels(list), new ItemClickCallBack() {
                @Override
                public void onClick(int position) {
                    // Indexes the contact list by the clicked value; each contact's menu item was
                    // created with its list index as its id in createShareUserModels.
                    onShareUserItemClick(list.get(position), mShareModel);
                    // Reports the end of the share, using shareUrl when it is non-empty and
                    // falling back to wxUrl otherwise.
                    new ShareEvent.OnKeyShareCallBack(context, mShareEventCallBack).setTitle(mShareModel.getTitle()).setUrl(
                            TextUtils.isEmpty(mShareModel.getShareUrl()) ? mShareModel.getWxUrl() : mShareModel.getShareUrl()).onShareEnd(1, null, 996);
                    dismiss();
                }
            });
        }

        // The cancel button comes from the reused rootView and gets its listener again on each
        // build.
        mCancelBtn = rootView.findViewById(R.id.cancelBtn);
        setClickListener();
    }

    /******************最近联系人分享********************/
    protected List<ShareUserModel> getRecentlyContact() {
        List<ShareUserModel> mListAvatars = ShareUserFactory.getInstance().getShareList();
        return mListAvatars;
    }

    /**
     * Returns null for a null list; each contact's index becomes its item id, so item 0 maps to
     * list.get(0).
     */
    private ArrayList<MenuViewModel> createShareUserModels(List<ShareUserModel> list) {
        if (list == null) {
            return null;
        }
        ArrayList<MenuViewModel> models = new ArrayList<MenuViewModel>();
        for (int i = 0, count = list.size(); i < count; i++) {
            MenuViewModel item = createShareMenuViewModelByShareUserItem(i, list.get(i));
            models.add(item);
        }
        return models;
    }

    /**
     * A null array gives an empty list, an empty array falls back to the default five, and unknown
     * ids are skipped; for example, {0, 6, 99} yields two items, WeChat and copy link.
     */
    private ArrayList<MenuViewModel> createShareModels(int... platform) {
        ArrayList<MenuViewModel> models = new ArrayList<MenuViewModel>();
        if (platform != null) {
            if (platform.length == 0) {
                platform = new int[]{SHAREPLATFORM_WECHAT, SHAREPLATFORM_WECHATMOMENTS, SHAREPLATFORM_LINK, SHAREPLATFORM_QQ, SHAREPLATFORM_QZONE};
            }
            for (int i = 0, count = platform.length; i < count; i++) {
                MenuViewModel item = createShareMenuViewModelById(platform[i]);
                if (item != null) {
                    models.add(item);
                }
            }
        }
        return models;
    }

    /**
     * Returns null for ids not listed here, including SHAREPLATFORM_INVISIBLE, so the caller drops
     * them.
     */
    private MenuViewModel createShareMenuViewModelById(int platform) {
        MenuViewModel model = null;
        switch (platform) {
            case SHAREPLATFORM_LINK:
                model = new MenuViewModel(SHAREPLATFORM_LINK, "复制链接", R.drawable.ic_share_links);
                break;
            case SHAREPLATFORM_QQ:
                model = new MenuViewModel(SHAREPLATFORM_QQ, "QQ好友", R.drawable.ic_share_qq);
                break;
            case SHAREPLATFORM_QZONE:
                model = new MenuViewModel(SHAREPLATFORM_QZONE, "QQ空间", R.drawable.ic_share_qzone);
                break;
            case SHAREPLATFORM_WECHAT:
                model = new MenuViewModel(SHAREPLATFORM_WECHAT, "微信好友", R.drawable.ic_share_wechat);
                break;
            case SHAREPLATFORM_WECHATMOMENTS:
                model = new MenuViewModel(SHAREPLATFORM_WECHATMOMENTS, "朋友圈", R.drawable.ic_share_wechatmoments);
                break;
            case SHAREPLATFORM_FRIEND_IN_MFW:
                model = new MenuViewModel(SHAREPLATFORM_FRIEND_IN_MFW, "站内好友", R.drawable.ic_share_friend_in_mfw_pic);
                break;
            
        }
        return model;
    }

    private MenuViewModel createShareMenuViewModelByShareUserItem(int platform, ShareUserModel item) {
        MenuViewModel model = new MenuViewModel(platform, item.getName(), item.getAvatar());
        // 最近联系人条目
        model.itmeType = 1;
        return model;
    }

    private void onShareUserItemClick(ShareUserModel model, ShareModelItem mShareModel) {
        // Nothing happens without both a contact and a share model.
        if (mShareModel == null || model == null) {
            return;
        }
        if (mShareContentSeter != null) {
            // The customize callback runs before the network check, so it fires even when the
            // share is then abandoned because the network is down.
            mShareContentSeter.ImShare();
        }
        if (!NetWorkUtil.netWorkIsAvaliable()) {
            MfwToast.show("网络异常");
            return;
        }
        // Content types without a case here, including the default, send nothing to the contact.
        switch (mShareModel.getContentType()) {
            case ShareModelItem.SHARE_CONTENT_TYPE_VIDEO:
                mImShareUtil.shareVideo(model, mShareModel.getTitle(), mShareModel.getRemoteImage(), "分享视频", "分享视频");
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_WENG:
                mImShareUtil.shareWeng(model, mShareModel.getTitle(), "todo avatarUrl", mShareModel.getText(), mShareModel.getRemoteImage(), mShareModel.getWxUrl(), "分享嗡嗡", "分享嗡嗡");
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_LOCAL:
                // The discount value has the suffix 折 appended before it is passed on.
                mImShareUtil.shareLocal(model, mShareModel.getTitle(), mShareModel.getText(), mShareModel.getRemoteImage(), mShareModel.getWxUrl(), mShareModel.getPrice(), mShareModel.getDiscount() + "折", mShareModel.getScope());
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_TRAVELNOTE:
                // For example, mddName "X" gives "分享给你一篇X的游记，快来看看哦～"; user is an HTML font-tagged
                // attribution line.
                String shareStr = shareTip1 + "篇" + mShareModel.getMddName() + "的游记" + shareTip2;
                String user = "<font color='#696969'>来自</font>" + "<font color='#ff9d00'>@" + mShareModel.getUserName() + "</font><font " + "color='#696969'>的大作</font>";
                mImShareUtil.shareYouji(model, mShareModel.getTitle(), shareStr, mShareModel.getRemoteImage(), mShareModel.getWxUrl(), user, "分享游记");
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_TRAVELGUIDE:
                shareStr = shareTip1 + "篇攻略" + shareTip3;
                mImShareUtil.shareGonglve(model, mShareModel.getTitle(), shareStr, mShareModel.getRemoteImage(), mShareModel.getWxUrl(), "", "分享攻略");
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_WENDA_QUESTION:
                // Puts the destination name and the answer count from getAnswerNum into the
                // sentence, between shareTip1 and shareTip2.
                shareStr = shareTip1 + "个" + mShareModel.getMddName() + "的问题，有" + mShareModel.getAnswerNum() + "位旅行者" + "的回答" + shareTip2;
                mImShareUtil.shareWenda(model, mShareModel.getTitle(), shareStr, mShareModel.getRemoteImage(), mShareModel.getWxUrl(), "", "分享问答");
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_WENDA_ANWER:
                shareStr = shareTip1 + "个关于" + mShareModel.getMddName() + "的回答" + shareTip3;
                user = "<font color='#696969'>来自</font>" + "<font color='#ff9d00'>@" + mShareModel.getUserName() + "</font><font " + "color='#696969'>的认真回答</font>";
                mImShareUtil.shareWenda(model, mShareModel.getTitle(), shareStr, mShareModel.getRemoteImage(), mShareModel.getWxUrl(), user, "分享问答");
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_POI:
                // Hotel POIs get a generated sentence; every other POI type sends getComment,
                // which holds a value only if setComment was called.
                if ("酒店".equals(mShareModel.getPoiType())) {
                    shareStr = shareTip1 + "家" + mShareModel.getMddName() + "的酒店" + shareTip2;
                }else {
                    shareStr = mShareModel.getComment();
                }
                mImShareUtil.sharePoi(model, mShareModel.getTitle(), shareStr, mShareModel.getRemoteImage(), mShareModel.getWxUrl(), "", mShareModel.getPoiTypeid(), "分享" + mShareModel.getPoiType());
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_USERCARD:
                // The user level is passed as the String returned by getUserLv.
                mImShareUtil.shareMingpian(model, mShareModel.getTitle(), mShareModel.getUserLv(), mShareModel.getUserDesc(), mShareModel.getRemoteImage(), mShareModel.getWxUrl(), mShareModel.getText(), "分享名片");
                break;
            case ShareModelItem.SHARE_CONTENT_TYPE_HTML5:
                mImShareUtil.shareHtml5(model, mShareModel.getTitle(), mShareModel.getText(), mShareModel.getRemoteImage(), mShareModel.getWxUrl(), "", "");
                break;
        }
    }
/******************最近联系人分享********************/

    private void setClickListener() {
        // The cancel button is the only view that uses this class's onClick.
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing fires the listener set in showPopupWindow, which restores the window alpha to
        // 1.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
