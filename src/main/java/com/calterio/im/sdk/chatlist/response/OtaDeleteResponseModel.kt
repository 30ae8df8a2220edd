package com.calterio.im.sdk.chatlist.response

/**
 * Empty body: a delete is answered with no payload read here.
 */
class OtaDeleteResponseModel
