/*
 * List cell holding a score entry; requestKey defaults to ota_grade and may be reassigned, and
 * detail may be null.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

data class OtaGrade(val title: String, @SerializedName("request_key") var requestKey:String="ota_grade",
               @SerializedName("count_date") val countDate:String, val score:String,val change:String,
               val up:Int, val detail:ArrayList<OtaGradeDetail>?) : Item()
