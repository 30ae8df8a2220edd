/*
 * Lists recorded sent events so they can be inspected, and opens a detail popup for any one of
 * them. When the view is created, it copies EventCallBack's sent events into its own list,
 * skipping nulls and three monitoring event codes. It then binds that list through an anonymous
 * BindingAdapter subclass that fills each row by hand: code, page name, millisecond timestamp, a
 * count of suspicious parameters and the _tpos attribute, with colours that depend on whether the
 * event has been read. Tapping a row marks the event read, opens EventDetailPopup over the window
 * and refreshes the list so the row's colour changes.
 */
package eventcheck;

import com.calterio.base.sdk.utils.DateTimeUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.core.eventsdk.DebugEventModel;
import com.calterio.base.sdk.events.EventCallBack;
import com.calterio.base.sdk.events.EventModelForCheck;
import com.calterio.thanos.core.R;
import com.calterio.thanos.core.ui.base.ThanosFragment;
import com.calterio.thanos.core.ui.widget.titlebar.HomeTitleBar;

import java.util.ArrayList;

public class EventCheckFragment extends ThanosFragment {

    /**
     * This is the filtered copy the adapter is built on. Row rendering and clicks index into it by
     * position, so its order defines the adapter positions.
     */
    private ArrayList<EventModelForCheck> events = new ArrayList<>();
    private ListView eventList;
    private EventDetailPopup detailPopup;

    @Override
    protected int getLayoutResId() {
        return R.layout.mt_fragment_events_test_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {

        // The title bar's icon closes the whole hosting activity, not just this fragment.
        HomeTitleBar titleBar = (HomeTitleBar) findViewById(R.id.title_bar);
        titleBar.setListener(new HomeTitleBar.OnIconClickListener() {
            @Override
            public void onIconClick() {
                requireActivity().finish();
            }
        });

        eventList = (ListView) findViewById(R.id.eventsList);

        // The sent events are copied once, at view creation. Events sent later only appear after
        // the view is created again.
        for (EventModelForCheck event : EventCallBack.getInstance().getEventsSent()) {
            if (event == null) {
                continue;
            }
            // Three codes are excluded: the two held in IgnoredEventNames and the literal HTTP
            // request code.
            if (IgnoredEventNames.mfwMonitorEvent.equals(event.getEventCode()) ||
                    IgnoredEventNames.sdkMonitorEvent.equals(event.getEventCode()) ||
                    "monitor_http_api_request".equals(event.getEventCode())) {
                continue;
            }
            events.add(event);
        }

        BindingAdapter eventListAdapter =
                new BindingAdapter(getContext(), events, R.layout.mt_events_test_item_title_layout) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        convertView = super.getView(position, convertView, parent);
                        EventModelForCheck eventModel = events.get(position);
                        TextView eventCodeText = convertView.findViewById(R.id.eventCode);
                        TextView unusualNums = convertView.findViewById(R.id.unusualNums);
                        TextView label = convertView.findViewById(R.id.eventLabel);
                        TextView eventTime = convertView.findViewById(R.id.eventTime);
                        TextView posIdView = convertView.findViewById(R.id.posId);

                        // Rows are recycled, so visibility is set in both branches. Otherwise a
                        // label hidden for one event could stay hidden for the next event shown in
                        // that view.
                        if (TextUtils.isEmpty(eventModel.getPageName())) {
                            label.setVisibility(View.GONE);
                        } else {
                            label.setVisibility(View.VISIBLE);
                            label.setText(eventModel.getPageName());
                        }

                        int color;
                        // Read and unread events use different colours for the code and the label.
                        // The colour is set on every bind because a reused row may carry the other
                        // state.
                        if (eventModel.hasRead()) {
                            color = getContext().getResources().getColor(R.color.mt_color_fbd497);
                        } else {
                            color = getContext().getResources().getColor(R.color.mt_color_000000);
                        }
                        eventCodeText.setTextColor(color);
                        label.setTextColor(color);
                        eventTime.setText(DateTimeUtils.getSimpleDateInMillis(eventModel.getTime(),
                                "yyyy-MM-dd HH:mm:ss.SSS"));
                        // Count parameters whose value is empty or contains "null"
                        int abnormalCount = 0;
                        DebugEventModel eventModelForCheck = eventModel.getEventModel();
                        for (String key : eventModelForCheck.getKeys()) {
                            Object object = eventModelForCheck.getAllParamsWithNull().get(key);
                            String value = null == object
                                    ? "" : object.toString();

                            // For example, the values null, "" and "nullable" each count, so a row
                            // with those three parameters shows "3个异常". A value such as "0" does
                            // not count.
                            if (TextUtils.isEmpty(value) || value.contains("null")) {
                                abnormalCount += 1;
                            }
                        }
                        eventCodeText.setText(events.get(position).getEventCode());
                        if (abnormalCount > 0) {
                            unusualNums.setText(abnormalCount + "个异常");
                        } else {
                            // Clearing the text on zero stops a recycled row from showing an
                            // earlier event's count.
                            unusualNums.setText(null);
                        }
                        // When the attribute is absent, only the "_tpos: " prefix is shown.
                        if (eventModelForCheck.getAttributeParams().containsKey("_tpos")) {
                            posIdView.setText("_tpos: " + eventModelForCheck.getAttributeParams().get("_tpos"));
                        } else {
                            posIdView.setText("_tpos: ");
                        }

                        return convertView;
                    }
                };
        eventList.setAdapter(eventListAdapter);
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on this same list, so the clicked position indexes it
                // directly.
                EventModelForCheck eventModel = events.get(position);
                // The read flag is set before notifyDataSetChanged, so the rebind picks the read
                // colour for this row.
                eventModel.setHasRead(true);
                detailPopup = new EventDetailPopup(getContext(), eventModel);
                // The popup is anchored to the activity's decor view at 0,0. Because it is
                // match-parent in both dimensions, it covers the window.
                detailPopup.showAtLocation(getActivity().getWindow().peekDecorView(), Gravity.NO_GRAVITY,
                        0, 0);
                ((BindingAdapter) eventList.getAdapter()).notifyDataSetChanged();
            }
        });
    }
}
