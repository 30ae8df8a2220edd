package com.calterio.merchant.account

/**
 * 密码登录失败事件
 */
class PasswordLoginEventFailed(var msg: String = "登录失败请重试")
