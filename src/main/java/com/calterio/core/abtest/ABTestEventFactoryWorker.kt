/*
 * Event pipeline hook that adds an "abtest" entry, the JSON of all unexpired strategies, to an
 * event's basic map. It acts only when both maps are non-empty and the result is non-empty.
 */
package com.calterio.core.abtest

import com.calterio.core.eventsdk.EventFactoryWorker

class ABTestEventFactoryWorker : EventFactoryWorker {

    companion object {
        private const val ABTEST = "abtest"
    }

    override fun handledBasicMap(basicMap: HashMap<String, String>?, privateMap: HashMap<String, Any>?) {
        if (!basicMap.isNullOrEmpty() && !privateMap.isNullOrEmpty()) {
            val abTest = ABTest.instance.checkEvent(basicMap, privateMap)
            if (!abTest.isNullOrEmpty()) {
                basicMap[ABTEST] = abTest
            }
        }
    }
}
