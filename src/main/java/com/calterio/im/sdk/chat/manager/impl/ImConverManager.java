/*
 * Turns a content view into a tappable control that asks the server to convert a group
 * conversation for the logged-in user. setConfig shows or hides the view from the chat config,
 * manage installs the click handler, and setCallback supplies the customer uid and receives the
 * outcome. On a click, it builds a request with the customer uid from the callback and the login
 * uid, queues it through Melon, and reports success or a failure tip back to the same callback.
 * The handler does nothing while the callback is null, so setCallback must be called before the
 * user can tap.
 */
package com.calterio.im.sdk.chat.manager.impl;

import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.common.net.BaseImCallBack;
import com.calterio.im.common.net.ImUniRequest;
import com.calterio.im.master.chat.model.config.ChatConfigModel;
import com.calterio.im.master.chat.model.request.GroupConvertRequestModel;
import com.calterio.im.master.chat.model.request.data.GroupConvertDataModel;
import com.calterio.im.sdk.chat.manager.IImConvertManager;
import com.calterio.im.sdk.waiting.response.ClaimResponseModel;
import com.calterio.melon.Melon;

public class ImConverManager extends BaseImManager implements IImConvertManager{

    /**
     * Set by setCallback and read when a click happens, not when manage runs, so a callback set or
     * replaced after manage is still used.
     */
    private Callback mCallback;
    public ImConverManager(View contentView) {
        super(contentView);
    }

    @Override
    public void hideConvertView() {
        getMContentView().setVisibility(View.GONE);
    }

    @Override
    public void manage() {
        getMContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null){
                    GroupConvertDataModel dataModel = new GroupConvertDataModel();
                    // c_uid comes from the callback (the customer) and b_uid from the current
                    // login.
                    dataModel.getUser().setC_uid(mCallback.getCustomerUid());
                    dataModel.getUser().setB_uid(LoginCommon.getUid());

                    GroupConvertRequestModel imRequestModel = new GroupConvertRequestModel(dataModel);
                    BaseImCallBack<GroupConvertDataModel, ClaimResponseModel> callBack = new BaseImCallBack<GroupConvertDataModel, ClaimResponseModel>(imRequestModel, ClaimResponseModel.class) {
                        @Override
                        public void onImErrorResponse(VolleyError error) {
                            // A NoConnectionError gets a network tip, and every other VolleyError
                            // gets a generic retry tip.
                            if (error instanceof NoConnectionError) {
                                mCallback.onConvertFail("网络出走了，调整姿势再试试");
                            } else {
                                mCallback.onConvertFail("继续回话失败，请重试");
                            }
                            error.printStackTrace();
                        }

                        @Override
                        public void onImResponse(GroupConvertDataModel data, ClaimResponseModel model) {
                            // A null parsed model counts as neither success nor failure, so no
                            // callback method fires.
                            if (model != null){
                                mCallback.onConvertSuccess();
                            }
                        }
                    };
                    ImUniRequest imUniRequest = new ImUniRequest(callBack);
                    // Melon.add queues the request, and the result arrives later through callBack.
                    Melon.add(imUniRequest);
                }
            }
        });
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setConfig(ChatConfigModel config) {
        // Only the exact string "1" shows the view; null, empty or any other value hides it.
        if ("1".equals(config.getCould_convert_to_self())) {
            showConvertView();
        } else {
            hideConvertView();
        }
    }

    @Override
    public void showConvertView() {
        getMContentView().setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host screen, which supplies the customer uid and receives the result of
     * each conversion request.
     */
    public interface Callback{
        void onConvertSuccess();
        void onConvertFail(String tip);
        String getCustomerUid();
    }
}
