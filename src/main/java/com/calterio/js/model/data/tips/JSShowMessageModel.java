/*
 * Holds one message text string, read through getText and never set here.
 */
package com.calterio.js.model.data.tips;

public class JSShowMessageModel {
  private String text;

  public String getText() {
    return this.text;
  }
}
