/*
 * Keeps, per push provider, the last registration status and message in the "pre_push_info"
 * preferences so a debug screen can list them. Provider ints map to a key prefix through getName,
 * giving keys such as "oppo_status" and "oppo_message". setPushInfo writes both values
 * asynchronously on the RxJava io scheduler. getPushInfos reads them back in a fixed provider
 * order. Reading and clearing do nothing outside debug builds, but writes happen in every build.
 */
package com.calterio.push.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calterio.core.login.LoginCommon;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import com.calterio.log.Logger;
import com.calterio.core.io.sharedpreferences.SPUtil;

public class PushInfoTools {
    /**
     * Provider type ids used as the type argument throughout; getName turns each into its
     * preference key prefix.
     */
    public static final int XIAOMI = 0;
    public static final int GETUI = 1;
    public static final int HUAWEI = 2;
    public static final int MEIZU = 3;
    public static final int UMENG = 4;
    public static final int OPPO = 5;
    public static final int JPUSH = 6;
    public static final int VIVO = 7;
    public static final int HONOR = 8;


    /**
     * All entries live in this one preferences file, so clear removes every provider's info at
     * once.
     */
    private static String PRE_NAME = "pre_push_info";
    private static String STATUT_SUFFIX = "_status";
    private static String MESSAGE_SUFFIX = "_message";

    static void saveStatus(Context context, int type, String status) {
        setStatus(context, type, status);
    }

    static void saveMessage(Context context, int type, String message) {
        setMessage(context, type, message);
    }

    /**
     * The debug guard means release builds keep whatever was stored.
     */
    public static void clear(Context context) {
        if (!LoginCommon.isDebug()) {
            return;
        }
        SPUtil.clear(context, PRE_NAME);
    }

    /**
     * Any id outside 0 to 8 falls back to "other", so unknown types share the keys "other_status"
     * and "other_message".
     */
    private static String getName(int type) {
        String name = "other";
        switch (type) {
            case XIAOMI:
                name = "xiaomi";
                break;
            case GETUI:
                name = "getui";
                break;
            case HUAWEI:
                name = "huawei";
                break;
            case MEIZU:
                name = "meizu";
                break;
            case UMENG:
                name = "umeng";
                break;
            case OPPO:
                name = "oppo";
                break;
            case JPUSH:
                name = "jpush";
                break;
            case VIVO:
                name = "vivo";
                break;
            case HONOR:
                name = "honor";
                break;
        }
        return name;
    }

    /**
     * Returns an empty list outside debug builds. Otherwise it contains one model per provider
     * that has a stored status, always in the order xiaomi, getui, huawei, meizu, umeng, oppo,
     * jpush, vivo, honor.
     */
    public static ArrayList<PushInfoModel> getPushInfos(Context context) {
        ArrayList<PushInfoModel> models = new ArrayList<>();
        if (!LoginCommon.isDebug()) {
            return models;
        }
        PushInfoModel xiaomi = getPushModel(context, XIAOMI);
        if (xiaomi != null) {
            models.add(xiaomi);
        }
        PushInfoModel getui = getPushModel(context, GETUI);
        if (getui != null) {
            models.add(getui);
        }
        PushInfoModel huawei = getPushModel(context, HUAWEI);
        if (huawei != null) {
            models.add(huawei);
        }
        PushInfoModel meizu = getPushModel(context, MEIZU);
        if (meizu != null) {
            models.add(meizu);
        }
        PushInfoModel umeng = getPushModel(context, UMENG);
        if (umeng != null) {
            models.add(umeng);
        }
        PushInfoModel oppo = getPushModel(context, OPPO);
        if (oppo != null) {
            models.add(oppo);
        }
        PushInfoModel jpush = getPushModel(context, JPUSH);
        if (jpush != null) {
            models.add(jpush);
        }
        PushInfoModel vivo = getPushModel(context, VIVO);
        if (vivo != null) {
            models.add(vivo);
        }
        PushInfoModel honor = getPushModel(context, HONOR);
        if (honor != null) {
            models.add(honor);
        }
        return models;
    }

    /**
     * Presence is decided by the status key alone: with a status but no message, the message reads
     * as "". Without a status the result is null, even if a message is stored.
     */
    private static PushInfoModel getPushModel(Context context, int type) {
        PushInfoModel pushModel = null;
        String name = getName(type);
        String status_key = name + STATUT_SUFFIX;
        String message_key = name + MESSAGE_SUFFIX;
        if (SPUtil.contains(context, PRE_NAME, status_key)) {
            pushModel = new PushInfoModel();
            String status = SPUtil.getString(context, PRE_NAME, name + STATUT_SUFFIX, "");
            String message = SPUtil.getString(context, PRE_NAME, name + MESSAGE_SUFFIX, "");
            pushModel.setType(name);
            pushModel.setStatus(status);
            pushModel.setMessage(message);
        }
        return pushModel;
    }

    /**
     * Any stored getui status counts here, including an error code, because getPushModel only
     * checks whether the key exists.
     */
    public static boolean hasGetuiToken(Context context) {
        return getPushModel(context, GETUI) != null;
    }

    /**
     * GETUI once a GeTui result has been stored (the device registered through GeTui), otherwise -1.
     */
    public static int getPushChannelGetui(Context context) {
        return hasGetuiToken(context) ? GETUI : -1;
    }

    /**
     * Overwrites the previous status, so only the latest result per provider is kept.
     */
    private static void setStatus(Context context, int type, String status) {
        String name = getName(type);
        String key = name + STATUT_SUFFIX;
        SPUtil.putString(context, PRE_NAME, key, status);
    }

    private static void setMessage(Context context, int type, String message) {
        String name = getName(type);
        String key = name + MESSAGE_SUFFIX;
        SPUtil.putString(context, PRE_NAME, key, message);
    }

    @SuppressLint("CheckResult")
    public static void setPushInfo(final Context context, final int type, final String status, final String message) {
        // The callable returns null, which RxJava 2 treats as an error, so the failure consumer
        // runs after both writes have already completed. Callers return before the write happens,
        // so an immediate read may still see old values.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (LoginCommon.DEBUG) {
                    Logger.log("PushInfoActivity", "call set = " + Thread.currentThread().getName());
                }
                // Status is written before message; getPushModel keys on status, so a model can
                // briefly appear with the old message.
                saveStatus(context, type, status);
                saveMessage(context, type, message);
                return null;
            }
        })   .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                new Consumer<Void>() {
                    @Override
                    public void accept(Void aVoid) throws Exception {
                        if (LoginCommon.DEBUG) {
                            Logger.log("PushInfoTools", "call set = ok");
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged in debug builds and otherwise dropped; nothing is
                        // retried.
                        if (LoginCommon.DEBUG) {
                            Logger.log("PushInfoTools", "call set = failure");
                        }
                    }
                }
        );
    }

}
