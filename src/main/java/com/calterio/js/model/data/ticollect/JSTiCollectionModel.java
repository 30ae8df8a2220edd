package com.calterio.js.model.data.ticollect;

public class JSTiCollectionModel {

    /**
     * collection state change call back name
     */
    private String state_change_handler_name;

    //item info to be collect.
    public String item_type;
    public String item_id;
    public String pos_id;

    /**
     * 1 collected, 0 not collect.
     */
    public int current_state;

    /**
     * Count shown with the collected state.
     */
    public int current_state_num;

    /**
     * the pos id prefix of collection toast
     */
    public String toast_pos_id_prefix;

    /**
     * Name of the page-side function notified when the collection state changes.
     */
    public String getHandlerName() {
        return state_change_handler_name;
    }

}
