package com.calterio.im.sdk.tag.response

/**
 * @description: 移除标签
 *
 */
class RemoveTagResponseModel
