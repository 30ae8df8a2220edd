/*
 * Shared string keys for request lifecycle stages. POST_OVER uses an underscore while the other
 * values use hyphens, so match its value exactly.
 */
package com.calterio.melon.util;

public interface MelonConstant {
    public static final String POST_RESPONSE = "post-response";
    public static final String POST_ERROR = "post-error";
    public static final String POST_OVER = "post_over";
    public static final String ADD_MELON = "add-melon";
    public static final String PERFORM_REQUEST = "perform-request";
    public static final String MELON_OVER = "over-melon";
}
