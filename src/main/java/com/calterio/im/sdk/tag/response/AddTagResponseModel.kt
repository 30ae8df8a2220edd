package com.calterio.im.sdk.tag.response

/**
 * @description: 添加标签
 *
 */
class AddTagResponseModel
