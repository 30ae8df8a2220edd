/*
 * Shows one event's code, time, attribute parameters and basic parameters in a window-filling
 * popup. The constructor stores the event and context and then calls initViews, which inflates the
 * layout, configures the popup window and fills six text views. buildParamsText renders each
 * parameter map as one "key = value" line per entry, with the key styled bold and coloured, so the
 * two maps share the same formatting.
 */
package eventcheck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.calterio.core.eventsdk.DebugEventModel;
import com.calterio.base.sdk.events.EventModelForCheck;
import com.calterio.thanos.core.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class EventDetailPopup extends PopupWindow {

    private Context context;
    private TextView codeView;
    private TextView timeView;
    private TextView attributeLabelView;
    private TextView attributeContentView;
    private TextView basicLabelView;
    private TextView basicContentView;
    private LayoutInflater inflater;
    private EventModelForCheck event;

    public EventDetailPopup(Context context, EventModelForCheck event) {
        super(context);
        // event and context must be assigned before initViews runs, because it reads both.
        this.event = event;
        this.context = context;
        initViews();
    }

    /**
     * 按 key 排序拼接参数，JSONObject 类型的值经 Gson 重新格式化
     */
    private <T> SpannableStringBuilder buildParamsText(HashMap<String, T> params) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Object[] keys = params.keySet().toArray();
        // Keys are sorted in natural String order. The cast to String below relies on the map
        // being keyed by String.
        Arrays.sort(keys);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            T value = params.get(key);
            sb.append(key);
            sb.append(" = ");
            String result;
            if (value != null) {
                // The JSONObject's text is parsed into a Gson JsonObject and printed again with
                // pretty printing, so nested objects appear indented over several lines.
                if (value instanceof JSONObject) {
                    result = gson.toJson(gson.fromJson(value.toString(), JsonObject.class));
                } else {
                    String paramsValue = value.toString();
                    paramsValue.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
                    result = value.toString();
                }
            } else
                result = "";
            sb.append("" + result);
            // The appended text is key, then " = " (3 chars), then result, so the key starts at
            // length minus those three parts. For example, with 10 chars before, key "id" and
            // result "7", the length becomes 16 and start = 16 - 2 - 1 - 3 = 10.
            int start = sb.length() - key.length() - result.length() - 3;

            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mt_color_474747)),
                    start, key.length() + start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.setSpan(new StyleSpan(Typeface.BOLD),
                    start, key.length() + start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The newline is appended after the spans are set, so each span covers only its key.
            sb.append("\n");
        }
        return sb;
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.mt_event_detail_layout, null);
        setContentView(contentView);
        // Matching the parent in both dimensions, with an opaque white background, makes the popup
        // cover whatever it is shown over. Being focusable lets it receive key input.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        codeView = contentView.findViewById(R.id.eventCode);
        timeView = contentView.findViewById(R.id.eventTime);
        attributeLabelView = contentView.findViewById(R.id.attributeLabel);
        attributeContentView = contentView.findViewById(R.id.attributeContent);
        basicLabelView = contentView.findViewById(R.id.basicLabel);
        basicContentView = contentView.findViewById(R.id.basicContent);

        DebugEventModel eventModel = event.getEventModel();
        codeView.setText("Event Code: " + event.getEventCode());
        // The detail time is shown to the second, while the list row shows milliseconds.
        timeView.setText("Time: " + com.calterio.base.sdk.utils.DateTimeUtils.getSimpleDateInMillis(
                event.getTime(), "yyyy-MM-dd HH:mm:ss"));
        attributeContentView.setText(buildParamsText(eventModel.getAttributeParams()));
        basicContentView.setText(buildParamsText(eventModel.getBasicParams()));
    }
}
