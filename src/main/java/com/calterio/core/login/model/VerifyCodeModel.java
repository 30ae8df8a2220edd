package com.calterio.core.login.model;

/**
 * The answer of sending an SMS verify code (VerifyCodeRequestModel); the app reads none of its fields.
 */
public class VerifyCodeModel {
}
