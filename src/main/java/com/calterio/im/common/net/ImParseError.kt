/*
 * Volley error for malformed IM responses, optionally carrying the cause.
 */
package com.calterio.im.common.net

import com.android.volley.VolleyError

class ImParseError: VolleyError {

    constructor(reason:String):super(reason)

    constructor(reason:String,exceptionMessage:Throwable):super(reason,exceptionMessage)
}
