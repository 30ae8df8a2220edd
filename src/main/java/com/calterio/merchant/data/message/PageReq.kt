/*
 * Carries a page size that defaults to 10 and a settable boundary string.
 */
package com.calterio.merchant.data.message

class PageReq (var num:Int = 10,var boundary:String = "", )
