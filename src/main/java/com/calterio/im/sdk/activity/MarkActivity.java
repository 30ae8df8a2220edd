/*
 * Lets the user pick color marks for a contact and saves them to the server. launch passes the
 * previously chosen marks and the contact's uid and ota id. init builds one checkable MarkViewBig
 * per entry of BaseMarkView.colors, pre-checks the old marks and keeps the current choice in
 * selectedMarks. Tapping the top bar's right button calls saveMarks, which sends the set; on
 * success it posts the response on the event bus, shows a toast and closes the screen.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.common.net.BaseImCallBack;
import com.calterio.im.common.net.ImUniRequest;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.mark.request.MarkRequestModel;
import com.calterio.im.sdk.mark.response.MarkResponseModel;
import com.calterio.im.sdk.view.mark.BaseMarkView;
import com.calterio.im.sdk.view.mark.MarkViewBig;
import com.calterio.melon.Melon;
import com.calterio.ui.sdk.MfwToast;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.calterio.ui.sdk.utils.StatusBarUtils;

import java.util.TreeSet;

public class MarkActivity extends BaseImActivity {

    private static final String OLD_SELECTED_MARKS = "current_marks";
    private static final String UID = "uid";
    private static final String OTA_ID = "ota_id";
    private MoreMenuTopBar navigation;
    private LinearLayout ll;
    private String[] oldSelectedMarks;
    /**
     * Mark ids as strings. The TreeSet drops duplicates and keeps string order, so "10" would sort
     * before "2".
     */
    private TreeSet<String> selectedMarks = new TreeSet<>();
    private String uid;
    private String otaId;

    public static void launch(Context context, ClickTriggerModel trigger, String[] oldSelectedMarks, String uid, String otaId){
        Intent intent = new Intent(context,MarkActivity.class);
        intent.putExtra("click_trigger_model",trigger);
        intent.putExtra(OLD_SELECTED_MARKS,oldSelectedMarks);
        intent.putExtra(UID,uid);
        intent.putExtra(OTA_ID,otaId);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean needPageEvent() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this,R.color.c_ffffff));
        StatusBarUtils.setLightStatusBar(this, true);
        init();
    }

    private void init() {
        oldSelectedMarks = getIntent().getStringArrayExtra(OLD_SELECTED_MARKS);
        uid = getIntent().getStringExtra(UID);
        otaId = getIntent().getStringExtra(OTA_ID);
        navigation = (MoreMenuTopBar) findViewById(R.id.navigation);
        navigation.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMarks();
            }
        });
        ll = (LinearLayout) findViewById(R.id.ll);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        // The view at index i in ll belongs to mark id i+1, and the old-mark loop below relies on
        // this when it calls getChildAt.
        int markCount = BaseMarkView.colors.length;
        for (int i = 0; i < markCount; i++) {
            MarkViewBig markView = new MarkViewBig(this);
            markView.setType(i);
            ll.addView(markView,layoutParams);

            // marks are stored 1-based
            final String finalI = String.valueOf(i+1);
            markView.setOnCheckedListener(new MarkViewBig.OnCheckedListener() {
                @Override
                public void onChecked(boolean isChecked) {
                    if(isChecked){
                        selectedMarks.add(finalI);
                    }else {
                        selectedMarks.remove(finalI);
                    }
                }
            });
        }
        // Old marks are 1-based strings, so "3" checks child 2. Ids outside 1..markCount are
        // skipped, and a non-numeric entry makes parseInt throw NumberFormatException. Adding an
        // id that is already present leaves the set unchanged.
        if(oldSelectedMarks != null){
            int oldSelectedCount = oldSelectedMarks.length;
            for (int j = 0; j < oldSelectedCount; j++) {
                int index = Integer.parseInt(oldSelectedMarks[j]) - 1;
                if(index >= 0 && index < markCount){
                    MarkViewBig markViewBig = (MarkViewBig) ll.getChildAt(index);
                    markViewBig.setChecked(true);
                    selectedMarks.add(oldSelectedMarks[j]);
                }
            }
        }
    }


    /**
     * Sends the full current set rather than the changes, so unchecking every mark sends an empty
     * array. toArray fills the existing colormarks array if it is large enough and otherwise
     * allocates a new one of the same type. Errors are ignored, and the screen stays open.
     */
    public void saveMarks(){
        MarkRequestModel.MarkRequestDataModel  dataModel = new MarkRequestModel.MarkRequestDataModel();
        dataModel.getUser().setC_uid(uid);
        dataModel.getUser().setOta_id(otaId);
        dataModel.getUser().setColormarks(selectedMarks.toArray(dataModel.getUser().getColormarks()));
        BaseImCallBack markCallBack = new BaseImCallBack<MarkRequestModel.MarkRequestDataModel, MarkResponseModel>(new MarkRequestModel(dataModel),MarkResponseModel.class) {
            @Override
            public void onImResponse(MarkRequestModel.MarkRequestDataModel request, MarkResponseModel response) {
                // A null response neither posts the event nor closes the screen.
                if(response != null){
                    EventBusManager.getInstance().post(response);
                    MfwToast.show("保存成功");
                    finish();
                }
            }

            @Override
            public void onImErrorResponse(VolleyError error) {

            }
        };
        Melon.add(new ImUniRequest(markCallBack));
    }
}
