package com.calterio.im.common.net;

/**
 * One event of the IM protocol: the event name ("req.*" sent, "res.*" received), its body, the time it was made and
 * the protocol version. Requests carry one under jsondata's "filter" (GET) or "update" (POST); answers and polling
 * results carry them in data.list / data.after.
 */
public class ImEventEntity<T> {
    private String event;
    private T body;
    private String time;
    private String version;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The body is printed through its own toString (or as "null"), so a body class without one
        // shows as a class name and hash.
        return "ImEventEntity{event='" + event + "', body=" + body + ", time='" + time + "', version='" + version + "'}";
    }
}
