package com.calterio.im.sdk.chatlist.response

/**
 * Empty body: the new status arrives through polling, not in this answer.
 */
class ServiceStatusResponseModel
