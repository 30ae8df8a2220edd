package com.calterio.merchant.city;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of the chooser: its tab title, the letters of its groups in order, and per letter the group's rows (a
 * PhoneCodeModel each, or a list drawn as one grid row).
 */
public class ItemPoJo implements Serializable {
    /**
     * 0 for a page that takes the history group.
     */
    public int type;
    public String title;
    public List<String> leter = new ArrayList<>();
    public HashMap<String, List> map = new HashMap<>();
    private String tip;

    /**
     * The note shown above the list (HTML), or null for none.
     */
    public String getTip() {
        return tip;
    }
}
