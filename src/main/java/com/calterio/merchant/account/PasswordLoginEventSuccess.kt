package com.calterio.merchant.account

/**
 * 密码登录成功事件
 */
class PasswordLoginEventSuccess
