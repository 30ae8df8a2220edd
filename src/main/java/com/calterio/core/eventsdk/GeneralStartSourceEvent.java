/*
 * Reports where an app launch came from as a status_launch_source event, sent through
 * MfwEventFacade with a list of item fields and a click trigger. The public constants name source
 * ways, a weight key and deeplink jump statuses for callers building those values.
 */
package com.calterio.core.eventsdk;

import java.util.ArrayList;

public class GeneralStartSourceEvent {
    private static final String START_SOURCE_STATUS_CODE = "status_launch_source";

    public static final String _SOURCE_WAY = "_source_way";
    public static final String _DEEPLINK_JUMP_STATUS = "_deeplink_jump_status";
    public static final String WEIGHT = "weight";
    /**直接打开**/
    public static final String URI_SCHEME = "uri_scheme";
    /**推送**/
    public static final String PUSH = "push";
    public static final String DEEPLINK = "deeplink";
    public static final String WXMINI = "wxmini";

    /**
     * This sentinel is the only value that leaves cd1 out; 3 and 4 are passed through unchanged as
     * cd1.
     */
    public static final int _DEEPLINK_JUMP_NONE= -1;
    public static final int _DEEPLINK_JUMP_SUCCESS= 3;
    public static final int _DEEPLINK_JUMP_ERROR= 4;

    /**
     * Reports where the app launch came from. The clickKey is sent as item_info and cd3RequestId
     * under cd3.
     */
    public static void sendStatusLaunchSource(String clickUrl,String clickKey,
                                                String cd3RequestId,
                                                int cd1ItemId,
                                                ClickTriggerModel triggerModel) {

        // 顶层参数
        ArrayList<EventItemModel> items = new ArrayList<>();
        // These four items are added on every call in this fixed order, even when a value is null;
        // only cd1 is conditional.
        items.add(new EventItemModel("item_id",clickUrl));
        items.add(new EventItemModel("item_type","launch_source"));
        items.add(new EventItemModel("item_info",clickKey));
        items.add(new EventItemModel("cd3",cd3RequestId));

        // 无跳转状态时不带 cd1
        if (cd1ItemId != GeneralStartSourceEvent._DEEPLINK_JUMP_NONE) {
            // For example, a cd1ItemId of 3 adds cd1 = 3 as a fifth item, while -1 leaves the list
            // at four items.
            items.add(new EventItemModel("cd1",cd1ItemId));
        }
        MfwEventFacade.sendEvent(START_SOURCE_STATUS_CODE, items,triggerModel);
    }
}
