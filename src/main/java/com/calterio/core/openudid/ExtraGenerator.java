/*
 * Contract for producing an OpenUDID string from an Android Context.
 */
package com.calterio.core.openudid;

import android.content.Context;

public interface ExtraGenerator {

    String invalidOpenUDID(Context context);

}
