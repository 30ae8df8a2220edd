package com.calterio.core.eventsdk;

/**
 * Where a page came from (page in) or went to (page out), reported with its page event.
 */
public enum PageDirection {
    // back from or out to the page before
    PARENT,
    // from or to a page opened by this one
    CHILD,
    // from or to outside the app
    BACKGROUND,
    // a tab switch inside one screen
    TAB
}
