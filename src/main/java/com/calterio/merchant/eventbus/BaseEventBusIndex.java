/*
 * Supplies EventBus with a prebuilt table of which methods on each screen class receive which
 * event types, so registration can look handlers up instead of scanning classes by reflection. The
 * static initializer fills one shared map once, keyed by subscriber class. getSubscriberInfo is
 * the read path EventBus calls when an object registers. Every listed handler is delivered on the
 * main thread.
 */
package com.calterio.merchant.eventbus;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import com.calterio.base.sdk.jump.JumpEvent;
import com.calterio.im.sdk.event.IMUserUnreadEvent;
import com.calterio.merchant.account.ClickCodeLoginEvent;
import com.calterio.merchant.account.ClickPasswordLoginEvent;
import com.calterio.merchant.account.CodeLoginEventFailed;
import com.calterio.merchant.account.CodeLoginEventSuccess;
import com.calterio.merchant.account.LoginActivity;
import com.calterio.merchant.account.LogoutEvent;
import com.calterio.merchant.account.PasswordLoginEventFailed;
import com.calterio.merchant.account.PasswordLoginEventSuccess;
import com.calterio.merchant.city.CityChooseActivity;
import com.calterio.merchant.city.CityChooseEvent;
import com.calterio.merchant.home.HomepageFragment;
import com.calterio.merchant.home.IMHomepageFragment;
import com.calterio.merchant.home.MineHomepageFragment;
import com.calterio.merchant.main.MainActivity;
import com.calterio.merchant.userauth.UserAuthStatus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class BaseEventBusIndex implements SubscriberInfoIndex {
    /**
     * Filled only during class initialization and only read afterward; keys are exact subscriber
     * classes, not their supertypes.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also look at MainActivity's superclasses for handlers;
        // each SubscriberMethodInfo pairs a method name with the one event type it accepts.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUnReadNumEvent", IMUserUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("jumpToPage", JumpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAuthStatus", UserAuthStatus.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CityChooseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventPhoneCodeItemClick", CityChooseEvent.PhoneCodeItemClick.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventPhoneCodeSuggestItemClick", CityChooseEvent.PhoneCodeSuggestItemClick.class, ThreadMode.MAIN),
        }));

        // onLoginSuccess and onLoginFailed each appear twice with different event types, matching
        // overloaded methods resolved by name plus parameter type, so both code and password login
        // results reach a handler.
        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("goPasswordLogin", ClickPasswordLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("goCodeLogin", ClickCodeLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccess", CodeLoginEventSuccess.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginFailed", CodeLoginEventFailed.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccess", PasswordLoginEventSuccess.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginFailed", PasswordLoginEventFailed.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAuthStatus", UserAuthStatus.class, ThreadMode.MAIN),
        }));

        // The three homepage fragments share the same onAuthDataEvent entry, so one UserAuthStatus
        // post reaches each registered fragment as well as MainActivity and LoginActivity.
        putIndex(new SimpleSubscriberInfo(IMHomepageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthDataEvent", UserAuthStatus.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HomepageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthDataEvent", UserAuthStatus.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MineHomepageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthDataEvent", UserAuthStatus.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Putting the same class twice would keep only the later entry, so each class must be
        // listed in a single block.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class missing from the map, such as an unlisted screen, yields null, meaning this
        // index has no entry for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
