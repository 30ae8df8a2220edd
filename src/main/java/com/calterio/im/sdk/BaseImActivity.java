package com.calterio.im.sdk;

import com.calterio.base.sdk.activity.BaseActivity;

/**
 * The base of the IM screens: the app's screen base (page events with the click trigger, back handling, the
 * activity stack), which each screen completes with its page name.
 */
public abstract class BaseImActivity extends BaseActivity {
}
