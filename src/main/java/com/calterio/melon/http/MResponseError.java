/*
 * A VolleyError subtype with no fields of its own; its constructors pass a network response or a
 * cause to VolleyError.
 */
package com.calterio.melon.http;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class MResponseError extends VolleyError {

    public MResponseError() {
    }

    public MResponseError(NetworkResponse response) {
        super(response);
    }

    public MResponseError(Throwable cause) {
        super(cause);
    }
}
