/*
 * Turns a page name into a full URI by looking it up in the page attributes and prefixing the
 * matching entry's URI with PageEventCollection.MFW_URI_HEAD.
 */
package com.calterio.base.sdk.jump

import com.calterio.base.sdk.events.PageEventCollection
import com.calterio.core.eventsdk.PageAttributeModel

object PageUtils {

    /**
     * Fetched once, when the object is first used, and kept for its lifetime.
     */
    private val copyPageAttributes= PageEventCollection.copyPageAttributes()

    fun getPageUri(pageName: String): String {
        // The first entry with an equal name wins, and no match returns an empty result.
        val pageEvent = copyPageAttributes.find { it.pageName == pageName }
        return (if (pageEvent != null) {
            PageEventCollection.MFW_URI_HEAD + pageEvent.pageUri
        } else "")
    }
}
