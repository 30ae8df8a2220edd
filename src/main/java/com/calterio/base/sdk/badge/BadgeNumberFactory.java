/*
 * Maps a device manufacturer name to a badge strategy. Comparison ignores case, so "HUAWEI" and
 * "Huawei" both give HuaweiBadgeNumber. Only five of the eleven constants are checked. Any other
 * name, including null, falls through to NullBadgeNumber.
 */
package com.calterio.base.sdk.badge;

/*package*/ class BadgeNumberFactory {
    public static final String OPPO = "oppo";
    public static final String MEIZU = "meizu";
    public static final String VIVO = "vivo";
    public static final String XIAOMI = "xiaomi";
    public static final String HUAWEI = "huawei";
    public static final String SAMSUNG = "samsung";
    public static final String ZTE = "zte";
    public static final String SONY = "sony";
    public static final String LETV = "letv";
    public static final String LENOVO = "lenovo";
    public static final String LG = "lg";

    /**
     * Checks run top to bottom and the first match wins. The constant is the receiver, so a null
     * manufacturer yields false instead of throwing.
     */
    public static BadgeNumberManager.IBadgeNumber getBadgeNumber(String manufacturer) {
        if (HUAWEI.equalsIgnoreCase(manufacturer)) {//huawei
            return new HuaweiBadgeNumber();
        } else if (XIAOMI.equalsIgnoreCase(manufacturer)) {//小米
            return new XiaomiBadgeNumber();
        } else if (OPPO.equalsIgnoreCase(manufacturer)) {//OPPO
            return new OPPOBadgeNumber();
        } else if (VIVO.equalsIgnoreCase(manufacturer)) {//VIVO
            return new VivoBadgeNumber();
        } else if (SAMSUNG.equalsIgnoreCase(manufacturer)) {//三星
            return new SamsungBadgeNumber();
        } else {//未知适配
            return new NullBadgeNumber();
        }
    }
}
