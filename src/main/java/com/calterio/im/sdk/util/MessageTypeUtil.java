/*
 * Classifies integer message types using two fixed sets, common types 1 to 10 plus 20 and share
 * types 11 to 18. The sets are filled once in the static initializer and only read afterwards. Any
 * type in either set counts as supported.
 */
package com.calterio.im.sdk.util;

import java.util.HashSet;

public class MessageTypeUtil {

    private static HashSet<Integer> commonTypeSet=new HashSet<>();
    private static HashSet<Integer> shareTypeSet=new HashSet<>();

    static {
        commonTypeSet.add(1);
        commonTypeSet.add(2);
        commonTypeSet.add(3);
        commonTypeSet.add(4);
        commonTypeSet.add(5);
        commonTypeSet.add(6);
        commonTypeSet.add(7);
        commonTypeSet.add(8);
        commonTypeSet.add(9);
        commonTypeSet.add(10);
        commonTypeSet.add(20);

        shareTypeSet.add(11);
        shareTypeSet.add(12);
        shareTypeSet.add(13);
        shareTypeSet.add(14);
        shareTypeSet.add(15);
        shareTypeSet.add(16);
        shareTypeSet.add(17);
        shareTypeSet.add(18);
    }

    public static boolean isSupported(int type){
        return commonTypeSet.contains(type)||shareTypeSet.contains(type);
    }

    public static boolean isCommonMessageType(int type){
        return commonTypeSet.contains(type);
    }

    /**
     * Supported types other than 6, 8 and 10 return true. For example, 7 and 12 give true, 8 gives
     * false, and 19 gives false because it is in neither set.
     */
    public static boolean isHandleReport(int type){
        if (isSupported(type)&&type!=6&&type!=8&&type!=10)
            return true;
        return false;
    }

}
