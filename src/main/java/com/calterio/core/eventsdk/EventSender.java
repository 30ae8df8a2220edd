/*
 * Batches tracking events and posts them to the event-log endpoint on a dedicated HandlerThread.
 * send(JSONObject) adds each event to a static list, and a task repeated every second drains the
 * whole list into one JSON array request; flush sends at once. Failed immediate batches are
 * written to DataCache, and sendCache resends such text flagged as cached. Each reply adds the
 * batch size to the per-launch success or failure counter.
 */
package com.calterio.core.eventsdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseRequest;
import com.calterio.melon.http.MHttpCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class EventSender {
    private static final String TAG = "EventSender";

    static final int SEND_MODE_CACHE = 1;
    static final int SEND_MODE_IMMEDIATELY = 2;
    static final int SEND_MODE_DEBUG = 3;

    /**
     * Guards the shared EventCommon counters, which the reply callbacks update.
     */
    private final Object lock = new Object();

    private static final long EVENT_SEND_INTERVAL = 1000;
    private static EventSender mInstance;

    private boolean mHasSenderStop = false;
    private Handler mSender;

    private static final ArrayList<JSONObject> mEventsCache = new ArrayList<>();

    /**
     * After each send, the task posts itself again one second later until stopNextSender sets the
     * flag. A run that is already queued still sends once, then stops rescheduling.
     */
    private Runnable mEventTask = new Runnable() {
        @Override
        public void run() {
            send(SEND_MODE_IMMEDIATELY);
            if (!mHasSenderStop) {
                startNextTask();
            }
        }
    };

    private EventSender() {
        HandlerThread hangThread = new HandlerThread("EventSender");
        hangThread.start();
        mSender = new Handler(hangThread.getLooper());
    }

    static EventSender getInstance() {
        if (mInstance == null) {
            mInstance = new EventSender();
        }
        return mInstance;
    }

    synchronized void send(JSONObject jo) {
        if (jo == null) return;
        addTask(jo);
    }

    /* 发送数据 */
    @SuppressLint("StaticFieldLeak")
    void sendCache(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Sent with count 0, so this batch adds nothing to the success or failure counters.
        postEventLog(SEND_MODE_CACHE, content, 0);
    }

    /* 立即发送缓存中的事件 */
    void flush() {
        send(SEND_MODE_IMMEDIATELY);
    }

    /**
     * 延迟发送
     *
     * @param delay 延迟毫秒数
     */
    void flushDelay(long delay) {
        mSender.postDelayed(mEventTask, delay);
    }

    void onResumeSenderIfStop() {
        if (mHasSenderStop) {
            mHasSenderStop = false;
            // Clearing pending posts first leaves a single repeating chain once it is restarted.
            mSender.removeCallbacksAndMessages(null);
            startNextTask();
        }
    }

    void startNextTask() {
        mSender.postDelayed(mEventTask, EVENT_SEND_INTERVAL);
    }

    void stopNextSender() {
        mHasSenderStop = true;
    }

    private void addTask(JSONObject jo) {
        synchronized (mEventsCache) {
            mEventsCache.add(jo);
        }
    }

    private void send(final int type) {

        synchronized (mEventsCache) {
            if (mEventsCache.size() > 0) {
                JSONArray eventArray = new JSONArray();
                // Null entries are skipped, so count is the array length. Three queued events with
                // one null are posted with count 2.
                for (JSONObject json : mEventsCache) {
                    if (json != null) {
                        eventArray.put(json);
                    }
                }
                try {
                    postEventLog(type, eventArray.toString(), eventArray.length());
                } catch (Throwable ignore) {

                } finally {
                    // The list is cleared even if posting throws or is skipped for privacy, so
                    // those events are not retried from here.
                    mEventsCache.clear();
                }
            }
        }
    }

    private void postEventLog(int type, String data, int count) {
        if (TextUtils.isEmpty(data) || !EventSDK.isPrivacyAgree()) {
            return;
        }
        // is_cache is "1" only for SEND_MODE_CACHE.
        EventRequestModel event = new EventRequestModel(SEND_MODE_CACHE == type, data, count);
        MBaseRequest<Object> request = new EventRequest(event, new MHttpCallBack<Object>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 数据写文件
                if (SEND_MODE_IMMEDIATELY == type && !TextUtils.isEmpty(data)) {
                    DataCache.getInstance().write(data);
                }
                synchronized (lock) {
                    EventCommon.EventFailureCountByLaunch += count;
                }
            }

            @Override
            public void onResponse(Object model, boolean fromCache) {
                synchronized (lock) {
                    EventCommon.EventSuccessCountByLaunch += count;
                }
            }
        });
        //开启请求的Gzip压缩功能
        request.enableRequestGzip(true);
        Melon.sendEvent(request);
    }
}
