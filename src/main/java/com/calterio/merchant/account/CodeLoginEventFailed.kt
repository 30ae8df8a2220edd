/*
 * Carries a mutable failure message that defaults to a fixed retry prompt.
 */
package com.calterio.merchant.account

class CodeLoginEventFailed(var msg: String = "登录失败请重试")
