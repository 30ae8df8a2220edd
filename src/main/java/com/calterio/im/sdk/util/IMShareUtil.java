/*
 * Opens the chat screen with a prefilled share message for one kind of content. Callers first set
 * a Context and a click trigger through the chaining setters, then call a share method. Each share
 * method derives shareFrom ("1" when busi is b2c, "0" otherwise), builds a
 * ShareMessageRequestDataModel with ChatLaunchHelper.ShareModelBuilder, and passes it to
 * openChatActivity. openChatActivity maps busi to a ptype and target id and launches through
 * IMChatLaunchHelper. mContext and trigger are read only at launch time, so context(...) and
 * trigger(...) must run before a share method for their values to be used.
 */
package com.calterio.im.sdk.util;

import android.content.Context;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.master.chat.model.ShareUserModel;
import com.calterio.im.master.chat.model.request.data.ShareMessageRequestDataModel;
import com.calterio.im.master.chat.util.ChatLaunchHelper;

public class IMShareUtil {
	/**
	 * Stays null until context(...) is called, and is passed as-is to launchChatActivity.
	 */
	private Context mContext;
	/**
	 * Set by trigger(...) and passed through unchanged at launch.
	 */
	private ClickTriggerModel trigger;

	/**
	 * The order matters because code reads the entries by index: 0 (b2c) gives shareFrom "1",
	 * ptype 1 and the user's uid; 1 (c2b) gives ptype 0 and an empty id; 2 (c2c) gives ptype 1 and
	 * the uid.
	 */
	public final static String[] BUSITYPE = { "b2c", "c2b", "c2c" };

	/**
	 * Returns this so that context(...).trigger(...).shareXxx(...) can be chained.
	 */
	public IMShareUtil context(Context context) {
		this.mContext = context;
		return this;
	}

	public IMShareUtil trigger(ClickTriggerModel trigger) {
		this.trigger = trigger;
		return this;
	}

	/**
	 * 分享名片
	 */
	public void shareMingpian(ShareUserModel userModel, String title,
			String oprateType, String secondClassName, String edtPhone,
			String edtwx, String secondClassImg, String secondClassEnameu) {

		// userModel and its getBusi() value must be non-null, because equals is called on
		// getBusi(). Only an exact "b2c" match gives "1"; "c2b", "c2c" and any other value give
		// "0".
		String shareFrom = null;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}
		// shareFrom is used twice, once inside the share payload and again as a base launch
		// parameter.
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setMingPianShareParam(shareFrom, userModel.getUid(),
						userModel.getType(), userModel.getTypeinfo(), title,
						oprateType, secondClassName, edtPhone, edtwx,
						secondClassImg, secondClassEnameu).build());
	}

	/**
	 * 分享游记
	 * 
	 * @param userModel
	 *            用户信息
	 * @param title
	 *            标题
	 * @param author
	 *            游记作者
	 * @param totalDays
	 *            游记天数
	 * @param readCount
	 *            游记阅读量
	 * @param districtName
	 *            地区名
	 * @param img
	 *            图片
	 */
	public void shareYouji(ShareUserModel userModel, String title,
			String author, String totalDays, String readCount,
			String districtName, String img) {
		String shareFrom = null;
		// Same busi-to-shareFrom mapping as shareMingpian; every share method repeats it.
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setYoujiShareParam(shareFrom, userModel.getUid(),
						userModel.getType(),
						userModel.getTypeinfo(), title, author, totalDays,
						readCount, districtName, img).build());
	}

	/**
	 * 分享H5页面
	 * 
	 * @param userModel
	 *            用户信息
	 * @param title
	 *            小编简评
	 * @param username
	 *            用户名
	 * @param score
	 *            打分
	 * @param imgArr
	 *            图片
	 * @param img
	 *            用户头像
	 * @param linkHref
	 *            链接url
	 */
	public void shareHtml5(ShareUserModel userModel, String title,
			String username, String score, String imgArr, String img,
			String linkHref) {
		String shareFrom = null;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setHtml5ShareParam(shareFrom, userModel.getUid(),
						userModel.getType(),
						userModel.getTypeinfo(), title, username, score, imgArr,
						img, linkHref).build());
	}
	
	/**
	 * 分享攻略
	 * @param userModel
	 * @param title
	 * @param titlePy  title的首字母
	 * @param imgUrl
	 * @param tagName
	 * @param shareLink
	 */
	public void shareGonglve(ShareUserModel userModel, String title,
			String titlePy, String imgUrl, String tagName,String shareLink,String posId) {
		// posId is forwarded to the builder as the last argument after shareLink.
		String shareFrom = null;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setGonglveShareParam(shareFrom, userModel.getUid(),
						userModel.getType(),
						userModel.getTypeinfo(), title, titlePy, imgUrl, tagName,shareLink,posId).build());
	}

	/**
	 * 分享问答
	 * 
	 * @param userModel
	 *            用户信息
	 */
	public void shareWenda(ShareUserModel userModel, String title,
			String poiName, String wendatype, String groupwendaid, String bind,
			String authorname) {
		String shareFrom = null;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setWendaShareParam(shareFrom, userModel.getUid(),
						userModel.getType(),
						userModel.getTypeinfo(), title, poiName, wendatype,
						groupwendaid, bind, authorname)
				.build());
	}

	/**
	 * 
	 * @param userModel
	 * @param title
	 *            标题
	 * @param poiId
	 *            POI ID
	 * @param poiName
	 *            POI名称
	 * @param imgUrl
	 *            POI图片
	 * @param poiReadCount
	 *            POI阅读数
	 * @param poiType
	 *            POI类型
	 */
	public void sharePoi(ShareUserModel userModel, String title,
			String poiId, String poiName, String imgUrl, String poiReadCount,
			int poiType,String poiDesc) {
		String shareFrom = null;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}
		// poiType is the only int content field here and is passed unconverted.
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setPoiShareParam(shareFrom, userModel.getUid(),
						userModel.getType(),
						userModel.getTypeinfo(), title, poiId, poiName,
						imgUrl, poiReadCount, poiType,poiDesc).build());
	}

	/**
	 * 分享视频
	 * 
	 * @param userModel
	 * @param title
	 *            标题
	 * @param clickUrl
	 *            视频ClickUrl
	 * @param name
	 *            视频item名字
	 * @param img
	 *            视频缩率图
	 */
	public void shareVideo(ShareUserModel userModel, String title,
			String clickUrl, String name, String img) {
		String shareFrom = null;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setVideoShareParam(shareFrom, userModel.getUid(),
						userModel.getType(),
						userModel.getTypeinfo(), title, clickUrl, name, img).build());
	}

	/**
	 * 分享嗡嗡
	 * 
	 * @param userModel
	 *            用户信息
	 * @param title
	 *            标题
	 * @param username
	 *            用户名
	 * @param content
	 *            嗡嗡内容
	 * @param userimg
	 *            用户头像
	 * @param img
	 *            图片
	 * @param tags
	 *            标签
	 * @param posId
	 *            CS系统posid
	 */
	public void shareWeng(ShareUserModel userModel, String title,
			String username, String content, String userimg, String img,
			String tags, String posId) {
		String shareFrom = null;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setWengShareParam(shareFrom, userModel.getUid(),
						userModel.getType(),
						userModel.getTypeinfo(), title, username, content,
						userimg, img, tags, posId).build());
	}
	
	/**
	 * 分享当地圈子
	 * @param userModel
	 * @param title
	 * @param img
	 * @param districtName
	 * @param districtId
	 * @param districtType
	 * @param districtEname
	 * @param monthName
	 */
	public void shareLocal(ShareUserModel userModel, String title,
			String img, String districtName, String districtId, String districtType, String districtEname,
			String monthName) {
		String shareFrom = null;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			shareFrom = "1";
		} else {
			shareFrom = "0";
		}

		// monthName and the district fields are forwarded in the order setLocalShareParam expects.
		openChatActivity(userModel, shareFrom, new ChatLaunchHelper.ShareModelBuilder()
				.setLocalShareParam(shareFrom, userModel.getUid(), userModel.getType(),
						userModel.getTypeinfo(), title, img, districtName, districtId,
						districtType, districtEname, monthName).build());
	}

	private void openChatActivity(ShareUserModel userModel, String shareFrom,
			ShareMessageRequestDataModel shareMessageModel) {
		// If the builder produced no model, the method returns without opening anything.
		if (shareMessageModel == null) {
			return;
		}
		String id = "";
		// -1 marks a busi that matches none of BUSITYPE. For example, busi "x" gets shareFrom "0"
		// from the caller, then nothing is launched here.
		int ptype = -1;
		if (userModel.getBusi().equals(BUSITYPE[0])) {
			id = userModel.getUid();
			ptype = 1;
		} else if (userModel.getBusi().equals(BUSITYPE[1])) {
			id = "";
			ptype = 0;
		} else if (userModel.getBusi().equals(BUSITYPE[2])) {
			id = userModel.getUid();
			ptype = 1;
		}
		// Launches only when busi matched, using the stored mContext and trigger.
		if (ptype != -1) {
			new IMChatLaunchHelper.Builder()
					.setBaseParam(ptype, userModel.getType(),
							userModel.getTypeinfo(), id, shareFrom)
					.setShareMessage(shareMessageModel)
					.build().launchChatActivity(mContext,trigger);
		}
	}

}
