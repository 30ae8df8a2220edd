package com.calterio.im.common.polling.model.gloable

/**
 * Body of "res.polling" and of the polling status answers: the polling settings of the connection, in seconds.
 */
class PollingConfigResModel {
    /**
     * Both values stay 0 when the answer leaves them out.
     */
    var interval = 0
    var timeout = 0
}
