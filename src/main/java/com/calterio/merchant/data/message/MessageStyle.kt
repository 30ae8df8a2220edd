/*
 * Style strings as plain vals, read through getters rather than compile-time constants.
 */
package com.calterio.merchant.data.message

object MessageStyle {
  val TYPE_ORDER = "order_notice"
  val TYPE_PRODUCT = "product_notice"
  val TYPE_USER_INTERACTION = "user_interaction"
  val TYPE_SYSTEM = "system_notice"
  val TYPE_DALIY_REPORT = "data_panel"
  val TYPE_GRAB = "grab_order"
}
