package env;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context at hand. MerchantApplication.init calls
 * init before the SDKs are set up.
 */
public class AppEnv {

    /**
     * Null until init runs; before then the getters return null and the screen sizes throw.
     */
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static int getScreenWidth() {
        // In pixels, for the current orientation.
        return application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return application.getResources().getDisplayMetrics().heightPixels;
    }
}
