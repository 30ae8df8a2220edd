/*
 * Package-private class whose static init takes a Context and does nothing with it.
 */
package com.calterio.merchant;

import android.content.Context;

class ProReflectTools {
    public static void init(Context context) {
    }
}
