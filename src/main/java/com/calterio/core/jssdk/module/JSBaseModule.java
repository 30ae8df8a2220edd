/*
 * Base module whose release hook does nothing until a subclass overrides it.
 */
package com.calterio.core.jssdk.module;

public class JSBaseModule {

    public void release() {
    }

}
