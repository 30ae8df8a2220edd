/*
 * Shows a knowledge-base list that the user can search and pick one entry from. onCreate wires the
 * views, then requests the recommended entries. The first successful reply is kept in
 * recommendModel, so clearing a search can show it again without another request. Pressing the
 * keyboard's search action sends the typed text to searchKnowledgeBase and replaces the adapter's
 * list with the results. Tapping a row posts an IMKnowledgeSelectEvent carrying that entry on the
 * event bus and then calls popSingle on this activity, while the cancel button calls popSingle
 * without posting anything.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.utils.MfwActivityManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.KnowledgeLibAdapter;
import com.calterio.im.sdk.event.IMKnowledgeSelectEvent;
import com.calterio.im.sdk.knowledgebase.base.BaseKnowledgeBaseResponseModel;
import com.calterio.im.sdk.knowledgebase.response.QueryKnowledgeBaseResponseModel;
import com.calterio.im.sdk.knowledgebase.response.SearchKnowledgeBaseResponseModel;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.ui.sdk.listview.XListView;

/**
 * Registers itself both as the row click listener and as the click listener for the cancel and
 * clear buttons.
 */
public class IMKnowledgeLibActivity extends BaseImActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private XListView mListView;
    private KnowledgeLibAdapter mAdapter;

    /**
     * Holds the last successful recommendation reply. It is null until the first request succeeds,
     * and showDefault reads it.
     */
    private QueryKnowledgeBaseResponseModel recommendModel;
    /**
     * Replaced on every successful search reply.
     */
    private SearchKnowledgeBaseResponseModel searchModel;
    private EditText searchEdt;
    private TextView cancelText;
    private ImageView clearImg;

    /**
     * The trigger goes under the "click_trigger_model" extra, the same key the coupon and preview
     * activities use.
     */
    public static void launch(Context context, ClickTriggerModel trigger) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, IMKnowledgeLibActivity.class);
        mIntent.putExtra("click_trigger_model", trigger);
        context.startActivity(mIntent);
    }

    public void getViews() {
        mListView = (XListView) findViewById(R.id.listview);
        // Both pull gestures are turned off, so the list changes only through cleanAndRefreshData
        // calls.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(this);
        mAdapter = new KnowledgeLibAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        searchEdt = findViewById(R.id.search_edt);
        cancelText = findViewById(R.id.search_cancel);
        cancelText.setOnClickListener(this);
        clearImg = findViewById(R.id.search_clear);
        clearImg.setOnClickListener(this);

        searchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // The clear icon shows only while the box holds text. It hides again when onClick
                // empties the box, because setText("") fires this watcher.
                if (!TextUtils.isEmpty(key) && (key.length() > 0)) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.GONE);
                }
            }
        });
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action starts a query, and an empty box sends none. The keyboard
                // is hidden before the text is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showInput(false);
                    String key = searchEdt.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        getSearchList(key);
                    }
                }
                // Returning true consumes every editor action, including ones other than search.
                return true;
            }
        });
    }

    public void showInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            searchEdt.requestFocus();
            imm.showSoftInput(searchEdt, 0);
        } else {
            imm.hideSoftInputFromWindow(searchEdt.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The reply arrives through the listener. On error nothing is changed, so the list keeps
     * whatever it showed.
     */
    public void getKnowledgeLib() {
        IMOperateUtil.getKnowledgeBase(new IMOperateUtil.OnImResponseListener<QueryKnowledgeBaseResponseModel>() {
            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public void onSuccess(QueryKnowledgeBaseResponseModel queryKnowledgeBaseResponseModel) {
                if (queryKnowledgeBaseResponseModel != null) {
                    recommendModel = queryKnowledgeBaseResponseModel;
                    // A null list leaves the adapter untouched. Otherwise converseTitle is called
                    // on each entry before the adapter's data is swapped for this list.
                    if (recommendModel.getKnowledge().getList() != null) {
                        for (BaseKnowledgeBaseResponseModel.KnowledgeData data : recommendModel.getKnowledge().getList()) {
                            data.converseTitle();
                        }
                        mAdapter.cleanAndRefreshData(recommendModel.getKnowledge().getList());
                    }
                }
            }
        });
    }


    /**
     * Works like getKnowledgeLib, but the results replace the list on screen without touching
     * recommendModel, so showDefault can still restore the recommendations.
     */
    public void getSearchList(String key) {
        IMOperateUtil.searchKnowledgeBase(key, new IMOperateUtil.OnImResponseListener<SearchKnowledgeBaseResponseModel>() {
            @Override
            public void onError(VolleyError e) {

            }

            @Override
            public void onSuccess(SearchKnowledgeBaseResponseModel searchKnowledgeBaseResponseModel) {
                if (searchKnowledgeBaseResponseModel != null) {
                    searchModel = searchKnowledgeBaseResponseModel;
                    if (searchModel.getKnowledge().getList() != null) {
                        for (BaseKnowledgeBaseResponseModel.KnowledgeData data : searchModel.getKnowledge().getList()) {
                            data.converseTitle();
                        }
                        mAdapter.cleanAndRefreshData(searchModel.getKnowledge().getList());
                    }
                }
            }
        });
    }


    @Override
    public String getPageName() {
        return "IM知识库";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_knowledge_lib);
        getViews();
        getKnowledgeLib();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of the adapter index: position 1 reads
        // getmList().get(0).
        BaseKnowledgeBaseResponseModel.KnowledgeData data = (BaseKnowledgeBaseResponseModel.KnowledgeData) mAdapter.getmList().get(position - 1);
        if (data != null) {
            EventBusManager.getInstance().post(new IMKnowledgeSelectEvent(data));
        }
        // The activity is popped even when data is null, so every row tap ends this screen.
        MfwActivityManager.getInstance().popSingle(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_cancel) {
            MfwActivityManager.getInstance().popSingle(this);
        } else if (id == R.id.search_clear) {
            searchEdt.setText("");
            // Clearing the text brings back the recommended list in place of the search results.
            showDefault();
        }
    }

    /**
     * If the recommendation request has not yet succeeded, recommendModel is null and the screen
     * is left as it is.
     */
    public void showDefault() {
        if (recommendModel != null) {
            if (recommendModel.getKnowledge().getList() != null) {
                mAdapter.cleanAndRefreshData(recommendModel.getKnowledge().getList());
            }
        }
    }
}
