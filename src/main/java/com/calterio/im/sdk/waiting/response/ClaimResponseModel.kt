/*
 * Declares an empty response type with no fields or members.
 */
package com.calterio.im.sdk.waiting.response

class ClaimResponseModel() {

}
