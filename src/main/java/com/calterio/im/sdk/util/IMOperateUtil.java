/*
 * Static helpers that each build a new request model from their arguments, queue it on Melon, and
 * report the server reply through an OnImResponseListener. Most calls go through one of three
 * sendImRequest overloads, which wrap the model in an ImUniRequest whose callback comes from
 * buildImCallback. The overloads differ only in which cache settings they apply before queuing.
 * addKnowledgeMatchIdList instead goes through getData, which queues a GenericGsonRequest with its
 * own MHttpCallBack. The class has no fields, so calls share no state and need no order, and every
 * public method returns void, so results reach the caller only through the listener.
 */
package com.calterio.im.sdk.util;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calterio.core.login.GenericGsonRequest;
import com.calterio.im.common.net.BaseImCallBack;
import com.calterio.im.common.net.BaseImRequestModel;
import com.calterio.im.common.net.ImUniRequest;
import com.calterio.im.master.chat.model.request.FollowRequestModel;
import com.calterio.im.master.chat.model.request.data.FollowRequestDataModel;
import com.calterio.im.master.chat.model.response.FollowResponseModel;
import com.calterio.im.master.chat.model.response.MessageResponseModel;
import com.calterio.im.sdk.coupon.request.BindCouponRequestModel;
import com.calterio.im.sdk.coupon.request.CouponMenuRequestModel;
import com.calterio.im.sdk.coupon.request.GetCouponRequestModel;
import com.calterio.im.sdk.coupon.request.SendCouponRequestModel;
import com.calterio.im.sdk.coupon.request.UnbindCouponRequestModel;
import com.calterio.im.sdk.coupon.response.BindCouponResponseModel;
import com.calterio.im.sdk.coupon.response.GetCouponResponseModel;
import com.calterio.im.sdk.coupon.response.SendCouponResponseModel;
import com.calterio.im.sdk.coupon.response.UnbindCouponResponseModel;
import com.calterio.im.sdk.customerinfo.request.CustomerInfoRequestModel;
import com.calterio.im.sdk.customerinfo.request.CustomerOrderRequestModel;
import com.calterio.im.sdk.customerinfo.request.ModifyCustomerProfileResquestModel;
import com.calterio.im.sdk.customerinfo.request.QueryCustomerProfileRequestModel;
import com.calterio.im.sdk.customerinfo.response.CustomerInfoResponseModel;
import com.calterio.im.sdk.customerinfo.response.CustomerOrderResponseModel;
import com.calterio.im.sdk.customerinfo.response.ModifyCustomerProfileResponseModel;
import com.calterio.im.sdk.customerinfo.response.QueryCustomerProfileResponseModel;
import com.calterio.im.sdk.group.base.BaseGroupRequestModel;
import com.calterio.im.sdk.group.request.ConvertGroupListRequestModel;
import com.calterio.im.sdk.group.request.ConvertGroupRequestModel;
import com.calterio.im.sdk.group.request.OwnGroupListRequestModel;
import com.calterio.im.sdk.group.response.GroupResponseModel;
import com.calterio.im.sdk.knowledge.request.KnowledgeAddMatchRequest;
import com.calterio.im.sdk.knowledge.response.KnowledgeResponse;
import com.calterio.im.sdk.knowledgebase.base.BaseKnowledgeBaseRequestModel;
import com.calterio.im.sdk.knowledgebase.request.QueryKnowledgeBaseRequestModel;
import com.calterio.im.sdk.knowledgebase.request.SearchKnowledgeBaseRequestModel;
import com.calterio.im.sdk.knowledgebase.response.QueryKnowledgeBaseResponseModel;
import com.calterio.im.sdk.knowledgebase.response.SearchKnowledgeBaseResponseModel;
import com.calterio.im.sdk.menu.MenuReadedRequestModel;
import com.calterio.im.sdk.product.request.QueryProductRequestModel;
import com.calterio.im.sdk.product.response.QueryProductResponseModel;
import com.calterio.im.sdk.recentcontacts.request.RecentContactsRequestModel;
import com.calterio.im.sdk.recentcontacts.response.RecentContactsResponseModel;
import com.calterio.im.sdk.rollback.RollbackRequestModel;
import com.calterio.im.sdk.tag.request.AddTagRequsetModel;
import com.calterio.im.sdk.tag.request.QueryMyTagRequestModel;
import com.calterio.im.sdk.tag.request.QueryUserTagRequestModel;
import com.calterio.im.sdk.tag.request.RemoveTagRequestModel;
import com.calterio.im.sdk.tag.response.AddTagResponseModel;
import com.calterio.im.sdk.tag.response.QueryMyTagResponseModel;
import com.calterio.im.sdk.tag.response.QueryUserTagResponseModel;
import com.calterio.im.sdk.tag.response.RemoveTagResponseModel;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;

import java.util.List;

/**
 * Needed because buildImCallback returns BaseImCallBack as a raw type although it builds a
 * parameterised instance.
 */
@SuppressWarnings("rawtypes")
public class IMOperateUtil {

	/**
	 * Fire-and-forget. The successful reply is discarded and a failure only prints its stack
	 * trace, so the caller never learns the outcome. The request constructor takes ids first, then
	 * query and knowledge_id, which is not the order of this method's parameters.
	 */
	public static void addKnowledgeMatchIdList(String query, long knowledge_id, String ids) {
		getData(new KnowledgeAddMatchRequest(ids, query, knowledge_id), KnowledgeResponse.AddMatch.class, new MHttpCallBack<KnowledgeResponse.AddMatch>() {
			@Override
			public void onResponse(KnowledgeResponse.AddMatch response, boolean fromServer) {
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				// Printing the trace is the only failure handling; nothing reaches the caller.
				e.printStackTrace();
			}
			
		});
	}
	
	/**
	 * Contract for the sendImRequest helpers: buildImCallback forwards onImResponse to onSuccess
	 * with the parsed Response, and forwards onImErrorResponse to onError with the VolleyError.
	 */
	public interface OnImResponseListener<Response> {
		void onSuccess(Response response);

		void onError(VolleyError error);
	}

	/**
	 * Puts the customer uid, the ota id and the chosen tags into one AddTagModel. The list is
	 * handed over as it is, so a null or empty selectTags is sent unchanged. Uses the overload
	 * that sets no cache flags.
	 */
	public static void addTag(String uid, String otaid, List<QueryUserTagResponseModel.TagModel> selectTags, final OnImResponseListener<AddTagResponseModel> listener) {
		AddTagRequsetModel.AddTagModel user = new AddTagRequsetModel.AddTagModel();
		user.setC_uid(uid);
		user.setOta_id(otaid);
		user.setTags(selectTags);
		AddTagRequsetModel mRequestModel = new AddTagRequsetModel(user);
		sendImRequest(mRequestModel, AddTagResponseModel.class, listener);
	}

	/**
	 * Adapts an OnImResponseListener to the BaseImCallBack that ImUniRequest expects, passing the
	 * request model and target class through to it. A null listener is allowed; replies are then
	 * dropped.
	 */
	private static <Request, Response> BaseImCallBack buildImCallback(BaseImRequestModel<Request> requestModel, Class<Response> clazz,final OnImResponseListener<Response> listener) {
		return new BaseImCallBack<Request, Response>(requestModel, clazz) {
			@Override
			public void onImResponse(Request request, Response response) {
				// The null check is required because getCouponMenu and menuReaded pass a null
				// listener. Without it, every reply to those calls would throw a
				// NullPointerException inside the callback.
				if (listener != null) {
					listener.onSuccess(response);
				}

			}

			@Override
			public void onImErrorResponse(VolleyError e) {
				// Errors are dropped silently for the same null-listener callers.
				if (listener != null) {
					listener.onError(e);
				}
			}

		};
	}

	/**
	 * Path for models that extend MBaseRequestModel rather than BaseImRequestModel. It hands the
	 * target class and the raw MHttpCallBack straight to GenericGsonRequest, without the listener
	 * adapter.
	 */
	private static <Request extends MBaseRequestModel,Response> void getData(Request request, Class<Response> clazz, MHttpCallBack<Response> httpCallBack) {
		Melon.add(new GenericGsonRequest<Response>(clazz, request, httpCallBack));
	}
	

	/**
	 * Fills the User object that a new Group already holds in g.user, so no separate assignment
	 * back into the group is needed. Caching is switched off for this request.
	 */
	public static void convertGroup(String uid, String bid, final OnImResponseListener<GroupResponseModel> listener) {
		BaseGroupRequestModel.Group g = new BaseGroupRequestModel.Group();
		BaseGroupRequestModel.User u = g.user;
		u.c_uid = uid;
		u.b_uid = bid;
		ConvertGroupRequestModel mConvertGroupRequestModel = new ConvertGroupRequestModel(g);
		// The false flag goes to setShouldCache before the request is queued.
		sendImRequest(false, mConvertGroupRequestModel, GroupResponseModel.class, listener);
	}

	/**
	 * pageNum is passed through unchanged as IPageNum; this method does not check or limit it.
	 */
	public static void getBindCoupon(String cUid, int pageNum, final OnImResponseListener<BindCouponResponseModel> listener) {
		BindCouponRequestModel.BindCoupon bindCoupon = new BindCouponRequestModel.BindCoupon();
		bindCoupon.getCoupon().setC_uid(cUid);
		bindCoupon.getCoupon().setIPageNum(pageNum);
		BindCouponRequestModel mBindCouponRequestModel = new BindCouponRequestModel(bindCoupon);
		sendImRequest(mBindCouponRequestModel, BindCouponResponseModel.class, listener);
	}

	/**
	 * Sends an empty Group. Whichever call is made is fixed by ConvertGroupListRequestModel
	 * itself, and caching is switched off.
	 */
	public static void getConvertGroupList(final OnImResponseListener<GroupResponseModel> listener) {
		BaseGroupRequestModel.Group g = new BaseGroupRequestModel.Group();
		ConvertGroupListRequestModel mConvertGroupListRequestModel = new ConvertGroupListRequestModel(g);
		sendImRequest(false, mConvertGroupListRequestModel, GroupResponseModel.class, listener);
	}

	/**
	 * type, typeinfo and couponId are copied into the nested coupon object exactly as given.
	 */
	public static void getCoupon(String type, String typeinfo, String couponId,final OnImResponseListener<GetCouponResponseModel> listener) {
		GetCouponRequestModel.GetCoupon getCoupon = new GetCouponRequestModel.GetCoupon();
		getCoupon.getCoupon().setType(type);
		getCoupon.getCoupon().setTypeinfo(typeinfo);
		getCoupon.getCoupon().setCoupon_id(couponId);
		GetCouponRequestModel mRequestModel = new GetCouponRequestModel(getCoupon);
		sendImRequest(mRequestModel, GetCouponResponseModel.class, listener);
	}

	/**
	 * No listener is passed, so the MessageResponseModel reply is parsed and then dropped by
	 * buildImCallback's null check.
	 */
	public static void getCouponMenu(String type, String typeinfo) {
		CouponMenuRequestModel.CouponMenu model = new CouponMenuRequestModel.CouponMenu();
		model.getCoupon().setType(type);
		model.getCoupon().setTypeinfo(typeinfo);
		CouponMenuRequestModel mCouponMenuRequestModel = new CouponMenuRequestModel(model);
		sendImRequest(mCouponMenuRequestModel, MessageResponseModel.class, null);
	}

	/**
	 * Both role flags are fixed at 1. isAdd only chooses the operation string, for example
	 * isAdd=false sends the same user data with "focus.cancel".
	 */
	public static void handleFocus(String user, String otaid, final boolean isAdd, final OnImResponseListener<FollowResponseModel> listener) {
		FollowRequestDataModel data = new FollowRequestDataModel();
		data.getUser().setC_uid(user);
		data.getUser().setOta_id(otaid);
		data.getRole().set_b(1);
		data.getRole().set_pc(1);
		FollowRequestModel mFollowRequestModel = new FollowRequestModel(data, isAdd ? "focus.add"
				: "focus.cancel");
		sendImRequest(mFollowRequestModel, FollowResponseModel.class, listener);
	}

	/**
	 * Marks a menu entry with the given id. Object.class is the target type because the reply is
	 * never read, and the listener is null.
	 */
	public static void menuReaded(String id) {
		MenuReadedRequestModel.MenuModel model = new MenuReadedRequestModel.MenuModel();
		model.menu.id = id;
		MenuReadedRequestModel mMenuReadedRequestModel = new MenuReadedRequestModel(model);
		sendImRequest(mMenuReadedRequestModel, Object.class, null);
	}

	/**
	 * The uid goes on the outer CustomerProfile, while nick_name and remark go on its nested
	 * profile object.
	 */
	public static void modifyCustomerProfile(String userId, String nick_name, final String remark,final OnImResponseListener<ModifyCustomerProfileResponseModel> listener) {
		ModifyCustomerProfileResquestModel.CustomerProfile customerProfile = new ModifyCustomerProfileResquestModel.CustomerProfile();
		customerProfile.setUid(userId);
		customerProfile.getProfile().setNick_name(nick_name);
		customerProfile.getProfile().setRemark(remark);
		ModifyCustomerProfileResquestModel mRequestModel = new ModifyCustomerProfileResquestModel(customerProfile);
		sendImRequest(mRequestModel, ModifyCustomerProfileResponseModel.class, listener);
	}
	
	/**
	 * The only caller of the overload that sets a cache time; the request body is empty.
	 */
	public static void getRecentContacts(final OnImResponseListener<RecentContactsResponseModel> listener){
		RecentContactsRequestModel.RecentContacts recentContacts = new RecentContactsRequestModel.RecentContacts();
		RecentContactsRequestModel mRecentContactsModel = new RecentContactsRequestModel(recentContacts);
		// Caching is enabled with cacheTime 24*60*60*10 = 864000. The value is computed in int
		// without overflow and then widened to long.
		sendImRequest(true, 24*60*60*10,mRecentContactsModel, RecentContactsResponseModel.class, listener);
	}
	
	/**
	 * Sends the customer uid and ota id; the reply type is the same one whose TagModel list addTag
	 * sends back.
	 */
	public static void getUserTag(String uid,String otaid, final OnImResponseListener<QueryUserTagResponseModel> listener){
		QueryUserTagRequestModel.UserTag userTag = new QueryUserTagRequestModel.UserTag();
		userTag.getTag().setC_uid(uid);
		userTag.getTag().setOta_id(otaid);
		QueryUserTagRequestModel mUserTagRequestModel = new QueryUserTagRequestModel(userTag);
		sendImRequest(mUserTagRequestModel, QueryUserTagResponseModel.class, listener);
	}
	
	/**
	 * Sends an empty knowledge-base model, so no filter is applied on this side.
	 */
	public static void getKnowledgeBase(final OnImResponseListener<QueryKnowledgeBaseResponseModel> listener){
		BaseKnowledgeBaseRequestModel.KnowledgeBaseModel model = new BaseKnowledgeBaseRequestModel.KnowledgeBaseModel();
		QueryKnowledgeBaseRequestModel mKnowledgeBaseModel = new QueryKnowledgeBaseRequestModel(model);
		sendImRequest(mKnowledgeBaseModel, QueryKnowledgeBaseResponseModel.class, listener);
	}
	
	/**
	 * The keyword is set as given, even when null or empty; getProductList, by contrast, skips
	 * empty values.
	 */
	public static void searchKnowledgeBase(String keyword,final OnImResponseListener<SearchKnowledgeBaseResponseModel> listener){
		BaseKnowledgeBaseRequestModel.KnowledgeBaseModel model = new BaseKnowledgeBaseRequestModel.KnowledgeBaseModel();
		model.getKnowledge().setKeyword(keyword);
		SearchKnowledgeBaseRequestModel mSearchKnowledgeBaseRequestModel = new SearchKnowledgeBaseRequestModel(model);
		sendImRequest(mSearchKnowledgeBaseRequestModel, SearchKnowledgeBaseResponseModel.class, listener);
	}
	
	/**
	 * Sends an empty query model; no user id is added here.
	 */
	public static void getMyTag(final OnImResponseListener<QueryMyTagResponseModel> listener){
		QueryMyTagRequestModel.QueryTagModel query = new QueryMyTagRequestModel.QueryTagModel();
		QueryMyTagRequestModel mQueryMyTagRequestModel = new QueryMyTagRequestModel(query);
		sendImRequest(mQueryMyTagRequestModel, QueryMyTagResponseModel.class, listener);
	}
	
	/**
	 * Only the tag id is sent.
	 */
	public static void removeTag(String tid,final OnImResponseListener<RemoveTagResponseModel> listener){
		RemoveTagRequestModel.RemoveTagModel removeTag = new RemoveTagRequestModel.RemoveTagModel();
		removeTag.getTag().setId(tid);
		RemoveTagRequestModel mRemoveTagRequestModel = new RemoveTagRequestModel(removeTag);
		sendImRequest(mRemoveTagRequestModel, RemoveTagResponseModel.class, listener);
		
	}

	/**
	 * Only the user's uid is put into the order request.
	 */
	public static void getCustomerOrder(String uid,final OnImResponseListener<CustomerOrderResponseModel> listener) {
		CustomerOrderRequestModel.OrderInfo orderInfo = new CustomerOrderRequestModel.OrderInfo();
		orderInfo.getUser().setUid(uid);
		CustomerOrderRequestModel mOrderRequestModel = new CustomerOrderRequestModel(
				orderInfo);
		sendImRequest(mOrderRequestModel, CustomerOrderResponseModel.class,
				listener);
	}
	
    /**
     * Both cache setters run before Melon.add, so the request already carries its cache settings
     * when it is queued.
     */
    private static <Request, Response> void sendImRequest(boolean shouldCache,long cacheTime,BaseImRequestModel<Request> requestModel, Class<Response> clazz,final OnImResponseListener<Response> listener){
    	ImUniRequest request = new ImUniRequest(buildImCallback(requestModel, clazz, listener));
    	request.setShouldCache(shouldCache);
    	request.setCacheTime(cacheTime);
        Melon.add(request);
    }
    
	/**
	 * Sets no cache flags, so the request keeps whatever defaults ImUniRequest has.
	 */
	private static <Request, Response> void sendImRequest(BaseImRequestModel<Request> requestModel, Class<Response> clazz,final OnImResponseListener<Response> listener){
        Melon.add(new ImUniRequest(buildImCallback(requestModel, clazz, listener)));
    }
	
	/**
	 * Sets only shouldCache and leaves the cache time at ImUniRequest's default; the group calls
	 * use this overload with false.
	 */
	private static <Request, Response> void sendImRequest(boolean shouldCache,BaseImRequestModel<Request> requestModel, Class<Response> clazz,final OnImResponseListener<Response> listener){
		ImUniRequest request = new ImUniRequest(buildImCallback(requestModel, clazz, listener));
		request.setShouldCache(shouldCache);
		Melon.add(request);
	}

	/**
	 * Maps its arguments onto the message model: bid goes into the role, cid becomes msg_id,
	 * msgtime becomes msg_time, toid becomes to_uid, and type and typeInfo go into ptype.
	 */
	public static void rollback(String bid, String cid, long msgtime, String toid, int type,String typeInfo,final OnImResponseListener<MessageResponseModel> listener) {
		RollbackRequestModel.RollbackMessage rollbackMessage = new RollbackRequestModel.RollbackMessage();
		rollbackMessage.getRole().set_b(bid);
		rollbackMessage.setMsg_id(cid);
		rollbackMessage.setMsg_time(msgtime);
		rollbackMessage.setTo_uid(toid);
		rollbackMessage.getPtype().setType(type);
		rollbackMessage.getPtype().setTypeinfo(typeInfo);
		RollbackRequestModel mRollbackRequestModel = new RollbackRequestModel(rollbackMessage);
		sendImRequest(mRollbackRequestModel, MessageResponseModel.class, listener);
	}
	
	/**
	 * title and tag are set only when TextUtils.isEmpty is false, which excludes both null and "",
	 * so an empty filter leaves the field unset. needScope becomes 1 or 0 and, when true, forces
	 * no to 1. For example, needScope=true with no=5 sends need_scope=1 and no=1, while
	 * needScope=false with no=5 sends 0 and 5.
	 */
	public static void getProductList(String title,String tag,boolean needScope,int no,final OnImResponseListener<QueryProductResponseModel> listener){
		QueryProductRequestModel.ProductModel ProductModel = new QueryProductRequestModel.ProductModel();
		if(!TextUtils.isEmpty(title)){
			ProductModel.getGoods().setTitle(title);
		}
		if(!TextUtils.isEmpty(tag)){
			ProductModel.getGoods().setTag(tag);
		}
		ProductModel.getGoods().setNeed_scope(needScope?1:0);
		ProductModel.getGoods().setNo(needScope?1:no);
		QueryProductRequestModel mProductRequestModel = new QueryProductRequestModel(ProductModel);
		sendImRequest(mProductRequestModel, QueryProductResponseModel.class, listener);
	}

	/**
	 * Sends an empty Group with caching switched off, as getConvertGroupList does.
	 */
	public static void getOwnGroupList(final OnImResponseListener<GroupResponseModel> listener) {
		BaseGroupRequestModel.Group g = new BaseGroupRequestModel.Group();
		OwnGroupListRequestModel mOwnGroupListRequestModel = new OwnGroupListRequestModel(g);
		sendImRequest(false, mOwnGroupListRequestModel, GroupResponseModel.class, listener);
	}

	/**
	 * Only the user id is set in the customer info request.
	 */
	public static void getCustomerInfo(String userId,final OnImResponseListener<CustomerInfoResponseModel> listener){
		CustomerInfoRequestModel.CustomerInfo customerInfo = new CustomerInfoRequestModel.CustomerInfo();
		customerInfo.getUser().setUid(userId);
		CustomerInfoRequestModel mRequestModel = new CustomerInfoRequestModel(customerInfo);
		sendImRequest(mRequestModel, CustomerInfoResponseModel.class, listener);
	}
	
	/**
	 * Builds the same single-uid request shape as getCustomerInfo, but with a different model and
	 * reply type.
	 */
	public static void getCustomerProfile(String userId,final OnImResponseListener<QueryCustomerProfileResponseModel> listener){
		QueryCustomerProfileRequestModel.UserProfile profile = new QueryCustomerProfileRequestModel.UserProfile();
		profile.getUser().setUid(userId);
		QueryCustomerProfileRequestModel mRequestModel = new QueryCustomerProfileRequestModel(profile);
		sendImRequest(mRequestModel, QueryCustomerProfileResponseModel.class, listener);
	}

	/**
	 * IBind is always sent as the string "0"; only the customer uid varies.
	 */
	public static void getUnbindCoupon(String cUid, final OnImResponseListener<UnbindCouponResponseModel> listener) {
		UnbindCouponRequestModel.UnBindCoupon unBindCoupon = new UnbindCouponRequestModel.UnBindCoupon();
		unBindCoupon.getCoupon().setC_uid(cUid);
		unBindCoupon.getCoupon().setIBind("0");
		UnbindCouponRequestModel mUnbindCouponRequestModel = new UnbindCouponRequestModel(unBindCoupon);
		sendImRequest(mUnbindCouponRequestModel, UnbindCouponResponseModel.class, listener);
	}

	/**
	 * Sends the customer uid and coupon id, with no check that either is present.
	 */
	public static void sendCoupon(String cUid, String couponId, final OnImResponseListener<SendCouponResponseModel> listener) {
		SendCouponRequestModel.SendCoupon sendCoupon = new SendCouponRequestModel.SendCoupon();
		sendCoupon.getCoupon().setC_uid(cUid);
		sendCoupon.getCoupon().setCoupon_id(couponId);
		SendCouponRequestModel mSendCouponRequestModel = new SendCouponRequestModel(sendCoupon);
		sendImRequest(mSendCouponRequestModel, SendCouponResponseModel.class, listener);
	}
}
