/*
 * Lists waiting users and lets the current user claim one of them. onCreate binds the list and
 * adapter, and then getWaittingList fetches the users once; pull-to-refresh and load-more are
 * switched off, and their callbacks are empty. A claim tap reaches onClaimClick from the adapter,
 * which passes the user to clainUser. A successful claim removes that user from the list and opens
 * the user's URL.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.calterio.im.common.net.BaseImCallBack;
import com.calterio.im.common.net.ImUniRequest;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.WaittingListAdapter;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.util.QAEmptyTip;
import com.calterio.im.sdk.waiting.request.ClaimRequestModel;
import com.calterio.im.sdk.waiting.request.WaitingListRequestModel;
import com.calterio.im.sdk.waiting.response.ClaimResponseModel;
import com.calterio.im.sdk.waiting.response.WaitingListReponseModel;
import com.calterio.melon.Melon;
import com.calterio.ui.sdk.listview.XListView;
import com.calterio.ui.sdk.progress.ProgressWheel;
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView;

public class IMWaittingListActivity extends BaseImActivity implements WaittingListAdapter.OnClaimClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView mListView;
    private WaittingListAdapter mAdapter;
    private WaitingListReponseModel mModel;
    private ProgressWheel progressWheel;
    private DefaultEmptyView emptyView;

    public static void launch(Context context) {
        Intent intent = new Intent(context, IMWaittingListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends a claim for the user's id while the progress wheel shows. On success, the same User
     * object is removed from the adapter's list, the list redraws, and the user's URL opens with a
     * copy of the trigger. On error only the wheel is hidden, and the list stays as it was.
     */
    public void clainUser(final User user) {
        progressWheel.setVisibility(View.VISIBLE);
        ClaimRequestModel.ClaimRequestDataModel dataModel = new ClaimRequestModel.ClaimRequestDataModel();
        dataModel.getUser().setUid(user.getUser_info().getId());
        BaseImCallBack callback =
                new BaseImCallBack<ClaimRequestModel.ClaimRequestDataModel, ClaimResponseModel>(
                        new ClaimRequestModel(dataModel),
                        ClaimResponseModel.class) {
            @Override
            public void onImResponse(ClaimRequestModel.ClaimRequestDataModel request,
                                     ClaimResponseModel response) {
                progressWheel.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mAdapter.getmList().remove(user);
                mAdapter.notifyDataSetChanged();
                UrlJump.parseUrl(IMWaittingListActivity.this, user.getUrl(), trigger.clone());
            }

            @Override
            public void onImErrorResponse(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
                error.printStackTrace();
            }
        };
        // The callback does nothing until the request wrapping it is submitted here through
        // Melon.add.
        Melon.add(new ImUniRequest(callback));
    }

    @Override
    public String getPageName() {
        return "IM无服务客人列表";
    }

    /**
     * Must run before getWaittingList, whose callback uses progressWheel, emptyView and mAdapter.
     */
    public void getViews() {
        mListView = (XListView) findViewById(R.id.list_waitting);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        progressWheel = (ProgressWheel) findViewById(R.id.progress);
        mAdapter = new WaittingListAdapter(this, this);
        mListView.setAdapter(mAdapter);
        emptyView = (DefaultEmptyView) findViewById(R.id.empty_view);
    }

    /**
     * A non-empty user list replaces the adapter's contents. An empty or missing list shows the
     * empty view with a no-data image and a tip from QAEmptyTip. A null response hides the wheel
     * and the empty view but leaves the old list in place.
     */
    public void getWaittingList() {
        progressWheel.setVisibility(View.VISIBLE);
        BaseImCallBack callback = new BaseImCallBack<Object, WaitingListReponseModel>(
                new WaitingListRequestModel(),
                WaitingListReponseModel.class) {
            @Override
            public void onImResponse(Object request, WaitingListReponseModel response) {
                progressWheel.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                if (response != null) {
                    mModel = response;
                    if (response.getUser() != null && response.getUser().size() > 0) {
                        mAdapter.cleanAndRefreshData(response.getUser());
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setImageType(DefaultEmptyView.EmptyType.NO_DATA);
                        emptyView.setEmptyTip(QAEmptyTip.getTips());
                    }
                }
            }

            @Override
            public void onImErrorResponse(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
                error.printStackTrace();

            }
        };

        Melon.add(new ImUniRequest(callback));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_waiting_list);
        getViews();
        getWaittingList();
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Checks the position against the adapter's current list, which shrinks as users are claimed,
     * and ignores positions past its end and null entries. For example, with two users left, a
     * position of 2 is dropped.
     */
    @Override
    public void onClaimClick(int position) {
        if (mAdapter.getmList() != null && mAdapter.getmList().size() > 0 && position < mAdapter.getmList().size()) {
            User waitter =
                    mAdapter.getmList().get(position);
            if (waitter != null) {
                clainUser(waitter);
            }
        }
    }
}
