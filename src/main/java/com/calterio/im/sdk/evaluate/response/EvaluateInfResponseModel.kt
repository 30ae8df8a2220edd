package com.calterio.im.sdk.evaluate.response

/**
 * 查询接口返回的字段
 * */
class EvaluateInfResponseModel(val evaluate: Map<String, String>)
