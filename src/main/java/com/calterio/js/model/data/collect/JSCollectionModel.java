/*
 * Gson maps the snake_case keys assistant_id, business_id and business_type onto these fields;
 * left and top use their own field names as keys.
 */
package com.calterio.js.model.data.collect;

import com.google.gson.annotations.SerializedName;

public class JSCollectionModel {
    @SerializedName("assistant_id")
    public String assistantId;
    @SerializedName("business_id")
    public String businessId;
    @SerializedName("business_type")
    public String businessType;
    public String left;
    public String top;
}
