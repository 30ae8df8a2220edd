package com.calterio.core.eventsdk;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * The event engine. Events are built by EventFactory and queued on EventSender, which sends them
 * in batches every second while the app is in front. Events that come before the SDK is started
 * wait in DelayEventManager; batches that failed to send wait in DataCache and are sent again
 * on start and whenever a page resumes.
 */
class MfwClickAgent implements EventCommonFields {
    private static final String PAGE_IN = "page_in";
    private static final String PAGE_OUT = "page_out";
    private static final String LAUNCH_COLD = "cold";
    private static final String LAUNCH_HOT = "hot";

    /**
     * This stays null until preInit runs.
     */
    private static String launchGuid;
    private static long launchTime;
    private static boolean started;
    // in the background until the first page resumes, and again after a page leaves to it
    private static boolean inBackground = true;
    /**
     * This is set on the first resume. Only resumes after it count as hot launches.
     */
    private static boolean launched;
    private static boolean deviceInfoSent;

    /**
     * A new launch: its guid and start time.
     */
    static void preInit() {
        // preInit must come before init, which reports launchTime; otherwise the launch time is 0.
        launchGuid = UUID.randomUUID().toString();
        launchTime = System.currentTimeMillis();
    }

    /**
     * Starts sending, once, when the first page is created: the events held so far go first,
     * then launch_begin.
     */
    static synchronized void init(Context context) {
        if (started) {
            return;
        }
        // Setting this first makes sendGeneralEvent queue events from here on instead of holding
        // them.
        started = true;
        DelayEventManager.sendDelayEvent();
        GeneralLaunchBeginEvent.send(context, LAUNCH_COLD, launchTime);
        EventSender.getInstance().startNextTask();
        resendCache();
    }

    static synchronized void destroy() {
        started = false;
        // The queue is flushed before the sender stops, so no events are left waiting.
        EventSender.getInstance().flush();
        EventSender.getInstance().stopNextSender();
    }

    static String getLaunchGuid() {
        return launchGuid;
    }

    /**
     * A page comes to the front. Coming back from the background is a new (hot) launch; the
     * first page of each launch reports it, and the first activity after privacy consent
     * reports the device.
     */
    static void onResume(Context context, long startTime) {
        // This restarts the sender that onPause stopped when the app went to the background.
        EventSender.getInstance().onResumeSenderIfStop();
        if (inBackground) {
            inBackground = false;
            // init has already sent the cold launch_begin, so only later returns from the
            // background send a hot one, timed at this resume.
            if (launched) {
                launchTime = startTime;
                GeneralLaunchBeginEvent.send(context, LAUNCH_HOT, launchTime);
            }
            launched = true;
            // A launch event goes out on every return to the front, with that launch's time.
            GeneralLaunchEvent.send(context, launchTime);
        }
        // The flag is only set when the event is sent. A resume without consent, or from a
        // non-Activity, tries again next time.
        if (!deviceInfoSent && context instanceof Activity && EventSDK.isPrivacyAgree()) {
            deviceInfoSent = true;
            GeneralDeviceEvent.send((Activity) context);
        }
        resendCache();
    }

    /**
     * An activity leaves the front: its page event, and when it leaves to the background the
     * queue is sent at once and the sender waits for the next resume.
     */
    static void onPause(Context context, boolean needPageEvent, ClickTriggerModel trigger,
                        ClickTriggerModel preTrigger, String refer, String referName,
                        PageDirection pageIn, PageDirection pageOut, long pageDuration,
                        long startTime, long createTime, HashMap<String, String> extraParams) {
        onPageEnd(context, needPageEvent, trigger, preTrigger, refer, referName, pageIn, pageOut,
                pageDuration, startTime, createTime, extraParams);
        // Only a move to the background stops the sender; moves between pages leave it running.
        if (pageOut == PageDirection.BACKGROUND) {
            inBackground = true;
            EventSender.getInstance().flush();
            EventSender.getInstance().stopNextSender();
        }
    }

    /**
     * A fragment page ends (or, through onPause, an activity page).
     */
    static void onPageEnd(Context context, boolean needPageEvent, ClickTriggerModel trigger,
                          ClickTriggerModel preTrigger, String refer, String referName,
                          PageDirection pageIn, PageDirection pageOut, long pageDuration,
                          long startTime, long createTime, HashMap<String, String> extraParams) {
        if (needPageEvent) {
            sendPageEvent(EventFactory.TYPE_NATIVE, trigger, preTrigger, refer, referName, pageIn,
                    pageOut, pageDuration, startTime, createTime, extraParams);
        }
    }

    /**
     * The "page" event of one visit: its duration in ms, start time, init time (first visit
     * only), directions, the page's trigger chain and extra page params, in the page's context.
     */
    static void sendPageEvent(String type, ClickTriggerModel trigger, ClickTriggerModel preTrigger,
                              String refer, String referName, PageDirection pageIn,
                              PageDirection pageOut, long pageDuration, long startTime,
                              long createTime, HashMap<String, String> extraParams) {
        // Without a trigger there is no page name, so no page event is sent.
        if (trigger == null) {
            return;
        }
        EventModel model = EventFactory.generatePageEventModel(trigger.getPageName());
        model.addPrivateParams(EventFactory.TYPE, type);
        model.addPrivateParams(DURATION, pageDuration);
        model.addPrivateParams(EventFactory.START, startTime);
        // A value of 0 or less marks a later visit, and the init time is omitted.
        if (createTime > 0) {
            model.addPrivateParams(EventFactory.CREATE_TIME, createTime);
        }
        // Locale.US gives "background" for BACKGROUND on any device language; a Turkish locale,
        // for example, would change the "i".
        model.addPrivateParams(PAGE_IN, pageIn == null ? null : pageIn.name().toLowerCase(Locale.US));
        model.addPrivateParams(PAGE_OUT, pageOut == null ? null : pageOut.name().toLowerCase(Locale.US));
        EventFactory.parseTrigger(trigger, model);
        model.addAllParams(extraParams);
        setEvent(model, trigger.getPageUri(), trigger.getPageName(), refer, referName,
                preTrigger == null ? null : preTrigger.getPageUri(),
                preTrigger == null ? null : preTrigger.getPageName());
    }

    /**
     * Sends the event in the given page context.
     */
    static void setEvent(EventModel model, String pageUri, String pageName, String refer,
                         String referName, String parentPageUri, String parentPageName) {
        model.setPageUri(pageUri);
        model.setBasicPageName(pageName);
        model.setRefer(refer);
        model.setBasicReferPageName(referName);
        model.setParentPageUri(parentPageUri);
        model.setBasicParentPageName(parentPageName);
        sendGeneralEvent(model);
    }

    /**
     * Queues the event for the next batch, or holds it until the SDK is started.
     */
    static synchronized void sendGeneralEvent(EventModel model) {
        if (model == null) {
            return;
        }
        // This method and init both lock the class, so no event is held after init has sent the
        // held ones.
        if (!started) {
            DelayEventManager.addDelayEvent(model);
            return;
        }
        EventSender.getInstance().send(EventFactory.process(model));
    }

    /**
     * Sends the kept batches again and empties the cache (only with privacy consent, since
     * nothing is sent without it).
     */
    private static void resendCache() {
        final DataCache cache = DataCache.getInstance();
        // Without consent the kept batches stay in the file.
        if (!EventSDK.isPrivacyAgree() || !cache.hasCache()) {
            return;
        }
        cache.readAll(new DataCache.CacheRunnable() {
            @Override
            public void run(String content) {
                // null after a read error: the file stays for the next try
                if (content != null) {
                    // The cache is cleared before sending, so the next resume does not send the
                    // same batches again.
                    cache.clearCache();
                    EventSender.getInstance().sendCache(content);
                }
            }
        });
    }
}
