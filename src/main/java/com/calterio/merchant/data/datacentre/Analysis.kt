/*
 * Holds a title with its list of parsed analysis entries.
 */
package com.calterio.merchant.data.datacentre

import java.util.ArrayList

data class Analysis(
    val title: String,
    val contents: ArrayList<AnalysisContent>
)
