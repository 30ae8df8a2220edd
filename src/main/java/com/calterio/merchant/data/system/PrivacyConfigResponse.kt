package com.calterio.merchant.data.system

import com.google.gson.annotations.SerializedName as JsonName

/**
 * privacyVersion stays 0 when the field is absent from the JSON.
 */
class PrivacyConfigResponse {
    @JsonName("privacy_version")
    var privacyVersion : Int = 0
}
