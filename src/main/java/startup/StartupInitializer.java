package startup;

import android.content.Context;

/**
 * The start-up hook that MerchantInitial calls after Filer.init; nothing in the app registers work with it, so,
 * like ProReflectTools.init, it has no effect.
 */
public class StartupInitializer {
    /**
     * Empty body: context is never read, and repeat calls change nothing.
     */
    public static void init(Context context) {
    }
}
