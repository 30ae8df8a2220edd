package com.calterio.core.eventsdk;

/**
 * One attribute of a click event: a key and its value.
 */
public class EventItemModel {
    private final String key;
    /**
     * The value is handed to the event's private params as it is.
     */
    private final Object value;

    public EventItemModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
