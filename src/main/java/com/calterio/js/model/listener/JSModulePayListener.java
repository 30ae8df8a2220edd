/*
 * A pair of callbacks for the start and end of a payment, taking no arguments and returning
 * nothing.
 */
package com.calterio.js.model.listener;

/**
 * Description：MfwModulePlugin pay 使用
 */
public interface JSModulePayListener {

    void onPayStart();

    void onPayEnd();

}
