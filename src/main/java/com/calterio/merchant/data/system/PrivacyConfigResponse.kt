/*
 * Carries the privacy_version number; it stays 0 when the response omits the field.
 */
package com.calterio.merchant.data.system

import com.google.gson.annotations.SerializedName

class PrivacyConfigResponse {
    @SerializedName("privacy_version")
    var privacyVersion : Int = 0
}
