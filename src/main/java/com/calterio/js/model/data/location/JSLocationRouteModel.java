/*
 * Describes a route between two named points, each given as latitude and longitude strings, with
 * getters only.
 */
package com.calterio.js.model.data.location;

public class JSLocationRouteModel {

    /**
     * No method here assigns these fields, so they stay null unless filled in from outside these
     * methods.
     */
    private String fromName;
    private String fromLat;
    private String fromLng;
    private String toName;
    private String toLat;
    private String toLng;


    public String getFromLat() {
        return fromLat;
    }

    public String getFromLng() {
        return fromLng;
    }

    public String getFromName() {
        return fromName;
    }

    public String getToLat() {
        return toLat;
    }

    public String getToLng() {
        return toLng;
    }

    public String getToName() {
        return toName;
    }


}
