package com.calterio.merchant.data.message

/**
 * empty result
 */
class MessageSetReadModelRes
