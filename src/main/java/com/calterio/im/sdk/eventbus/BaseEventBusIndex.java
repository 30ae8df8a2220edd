/*
 * Maps subscriber classes to precomputed EventBus subscription data, so EventBus can find handler
 * methods by name instead of scanning each class by reflection. A static initializer fills one
 * shared map once, when the class loads. After that, getSubscriberInfo only reads the map. Each
 * entry lists the handler method name, event type and delivery thread for one activity or
 * fragment.
 */
package com.calterio.im.sdk.eventbus;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class BaseEventBusIndex implements SubscriberInfoIndex {
   /**
    * Keyed by subscriber class. It is written only in the static block and only read afterwards.
    */
   private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag asks EventBus to also look up superclass info for this subscriber. Each
        // SubscriberMethodInfo must name a method that exists on the class with exactly this
        // parameter type, so renaming a handler or changing its event type means updating the
        // matching entry here.
        putIndex(new SimpleSubscriberInfo(com.calterio.im.sdk.activity.IMEditUserInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMSaveTagEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.calterio.im.sdk.activity.IMConversationSingleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMUserUnreadEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.calterio.im.sdk.fragment.ConversationHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showMessageHint", com.calterio.im.sdk.event.IMConversationEvent.MessageHint.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeServiceStatusByEventBus", com.calterio.im.sdk.event.IMConversationEvent.UserStatus.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.calterio.im.sdk.fragment.IMUserInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMModifyUserInfoEvent.class, ThreadMode.MAIN),
        }));

        // Several handlers share the name onEventMainThread, and EventBus tells them apart by
        // event class. A posted IMUserUnreadEvent reaches only the first overload listed. All nine
        // handlers run on the main thread.
        putIndex(new SimpleSubscriberInfo(com.calterio.im.sdk.activity.IMChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMUserUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMKnowledgeSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.knowledge.event.KnowledgeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCouponClick", com.calterio.im.sdk.event.IMCouponClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProductClick", com.calterio.im.sdk.event.IMSendProductEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMModifyUserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMFileDownloadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMMsgUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", com.calterio.im.sdk.event.IMSendOrderDetailEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * HashMap.put replaces any existing value, so a second entry for the same subscriber class
     * would drop the first entry's methods.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not registered above, and EventBus then falls back to finding
        // that class's subscriber methods by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
