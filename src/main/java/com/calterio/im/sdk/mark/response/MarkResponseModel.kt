/*
 * An empty model with no fields or members, so it holds no response data.
 */
package com.calterio.im.sdk.mark.response

class MarkResponseModel {
}
