package com.calterio.core.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calterio.core.MFWCore;
import com.calterio.melon.http.MBusinessError;
import com.calterio.melon.http.MDefaultDisposeError;
import com.calterio.melon.http.MExceptionHandler;
import com.calterio.melon.http.MResponseError;
import com.calterio.melon.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Melon's global error handler: reads rc/rm of each answer. rc 0 passes; the session codes (logged out, token
 * expired, kicked out) are left to the default handling (MDefaultDisposeError, shown through the listeners of
 * MFWCore.InitConfig); any other rc is an MBusinessError for the caller.
 */
public class UniExceptionManager extends MExceptionHandler {
    /**
     * Any code added here goes to the default handling and no longer reaches the caller as an
     * MBusinessError.
     */
    private static final int[] DEFAULT_DISPOSE_CODES = {90001, 90009, 90010};
    private final Context context;
    private final MFWCore.InitConfig initConfig;

    public UniExceptionManager(Context context, MFWCore.InitConfig initConfig) {
        this.context = context;
        this.initConfig = initConfig;
    }

    @Override
    public <T> boolean canParse(T body) {
        // Only these bodies carry the rc/rm envelope; other results skip the check.
        return body instanceof BaseModel || body instanceof JSONObject;
    }

    /**
     * Called by the requests as parse(raw json, JSONObject or null, parsed object or null, url).
     */
    @Override
    public <T> void parse(String json, JSONObject response, T result, String url)
            throws MBusinessError, MDefaultDisposeError, MResponseError {
        int rc;
        String rm;
        if (result instanceof BaseModel) {
            rc = ((BaseModel<?>) result).getRc();
            rm = ((BaseModel<?>) result).getRm();
        } else {
            try {
                // Reuses the already-parsed object when there is one. new JSONObject throws on a
                // JSON array, which returns below without a check.
                JSONObject object = response != null ? response : new JSONObject(json);
                // optInt gives 0 when rc is missing, so an object without rc passes as success.
                rc = object.optInt("rc");
                rm = object.optString("rm");
            } catch (JSONException e) {
                // not the response envelope (a plain list or value): nothing to check
                return;
            }
        }
        if (rc == 0) {
            return;
        }
        for (int code : DEFAULT_DISPOSE_CODES) {
            if (rc == code) {
                throw new MDefaultDisposeError(rc, rm, result);
            }
        }
        throw new MBusinessError(rc, rm, result);
    }

    @Override
    public void showDefaultDisposeException(MDefaultDisposeError e) {
        GlobalDisposeListener global = initConfig != null ? initConfig.getGlobalDisposeListener() : null;
        if (global != null) {
            global.onDispose(e);
        }
        // The global listener has already heard of the error; only the message is skipped when rm
        // is empty.
        if (TextUtils.isEmpty(e.getRm())) {
            return;
        }
        ToastDisposeListener toast = initConfig != null ? initConfig.getToastDisposeListener() : null;
        if (toast != null) {
            toast.showToast(e.getRm());
        } else {
            // Fallback when no listener is set. Toast.makeText throws on a thread without a
            // Looper.
            Toast.makeText(context, e.getRm(), Toast.LENGTH_SHORT).show();
        }
    }
}
