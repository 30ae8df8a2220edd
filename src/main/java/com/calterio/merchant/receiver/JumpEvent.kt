/*
 * Immutable holder for a single URL, set at construction.
 */
package com.calterio.merchant.receiver

class JumpEvent(
    val url: String
)
