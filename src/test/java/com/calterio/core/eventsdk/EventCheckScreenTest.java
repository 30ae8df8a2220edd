/*
 * Sends one click event with the SDK in debug mode, launches the event check screen through
 * EventCheckService, and reads the list row and the detail popup shown for that event. The SDK
 * must be initialised and started before sendEvent, and the activity is built from the intent that
 * launch() started.
 */
package com.calterio.core.eventsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.base.sdk.events.EventCallBack;
import com.calterio.melon.Melon;
import com.calterio.thanos.core.R;
import com.calterio.thanos.core.ui.ThanosMenuActivity;

import eventcheck.EventCheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The event check screen (eventcheck), opened from the Thanos menu, lists what the event SDK sent in debug. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventCheckScreenTest {

    @Test
    public void listsTheSentEventsWithTheirFieldsAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        Melon.init(new Melon.Builder(app));
        MfwEventFacade.init(new MfwEventConfig.Builder(app, EventCallBack.getInstance()).setPrivacyAgree(true)
                .setOpenUuid("test-udid").debugEnable(true).build());
        EventSDK.start();
        // nanoTime makes the code unique, so row 0 can be tied to this send.
        String code = "check_" + System.nanoTime();
        ArrayList<EventItemModel> items = new ArrayList<>();
        items.add(new EventItemModel("shop_id", "42"));
        items.add(new EventItemModel("_tpos", "shop.list.3"));
        MfwEventFacade.sendEvent(code, items, new ClickTriggerModel("店铺", "mfwmerchant://merchant.app.example/shop",
                "tab", null, null, null, null));
        MfwEventFacade.flush();

        new EventCheckService().launch(app);
        ThanosMenuActivity screen = Robolectric.buildActivity(ThanosMenuActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.eventsList);
        // Row 0 holds the newest event, which is the one just sent.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(code, text(row, R.id.eventCode));
        assertEquals("店铺", text(row, R.id.eventLabel));
        // The row shows the _tpos item in the form key: value.
        assertEquals("_tpos: shop.list.3", text(row, R.id.posId));

        // Clicking the row opens a popup window that lists the event's fields.
        list.performItemClick(row, 0, 0);
        View detail = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Event Code: " + code, text(detail, R.id.eventCode));
        assertTrue(text(detail, R.id.attributeContent).contains("shop_id = 42"));
        // The basic fields include the open uuid set in the config.
        assertTrue(text(detail, R.id.basicContent).contains("open_udid = test-udid"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
