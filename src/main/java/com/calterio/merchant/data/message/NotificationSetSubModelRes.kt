/*
 * Declares an empty class with no fields, properties or methods.
 */
package com.calterio.merchant.data.message

class NotificationSetSubModelRes {
}
