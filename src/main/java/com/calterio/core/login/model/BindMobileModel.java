package com.calterio.core.login.model;

/**
 * The answer of binding a phone number (BindMobileRequestModel); the app reads none of its fields.
 */
public class BindMobileModel {
}
