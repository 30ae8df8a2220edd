package com.calterio.merchant.account

/**
 * 登出事件
 */
class LogoutEvent
