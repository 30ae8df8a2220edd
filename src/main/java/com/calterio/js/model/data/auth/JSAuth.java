/*
 * Carries a single public name field and nothing else.
 */
package com.calterio.js.model.data.auth;

public class JSAuth {

    public String name;

}
