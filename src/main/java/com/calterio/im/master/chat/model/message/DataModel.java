package com.calterio.im.master.chat.model.message;

import java.io.Serializable;

/**
 * An action of a robot suggestion or an injected card: type 0 asks the title as a question (data goes along), 1
 * opens the link in data, 3 sends data as a reply.
 */
public class DataModel implements Serializable {
    private int type;
    private String title;
    /**
     * Read it only together with type: the same string is a link for 1 and the reply text for 3.
     */
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
