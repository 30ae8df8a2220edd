/*
 * Holds one URL string as an immutable payload for a jump event.
 */
package com.calterio.base.sdk.jump

class JumpEvent constructor(val url: String)
