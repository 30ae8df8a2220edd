/*
 * Wraps a message in a checked exception; the nested factory lets code outside this package reach
 * the package-private constructor.
 */
package com.calterio.sharesdk;

public class ShareErrorException extends Exception {

    ShareErrorException(String detailMessage) {
        super(detailMessage);
    }
    
    public static class ShareErrorFactory {
        public static ShareErrorException create(String detailMessage) {
            return new ShareErrorException(detailMessage);
        }
    }
}
