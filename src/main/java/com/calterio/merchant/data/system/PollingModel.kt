/*
 * Holds the polling interval and timeout values read from the system config response.
 */
package com.calterio.merchant.data.system

class PollingModel(val interval: Int, val timeout: Int)
