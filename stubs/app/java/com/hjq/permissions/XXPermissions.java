// Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves: only the
// members that core/permission/MPermission.kt calls, written from that caller. Not the library's
// code. Requests go through the framework's runtime-permission API: the activity's result registry
// (RequestMultiplePermissions, i.e. ActivityCompat.requestPermissions and onRequestPermissionsResult).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Context context, String[] permissions) {
        startPermissionActivity(context, Arrays.asList(permissions));
    }

    /**
     * Opens the app's page in the system settings, where every permission of the app is switched.
     */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * The library checks in debug builds that the manifest declares each permission; this stand-in
     * makes no such check, so there is nothing to turn off.
     */
    public XXPermissions unchecked() {
        return this;
    }

    /**
     * Permissions already granted are reported at once; else the system asks the user and the
     * answer is reported: onGranted for the granted ones, onDenied for the refused ones, then
     * onFinished. Without an activity to ask from, the missing permissions are reported refused.
     */
    public void request(OnPermissionCallback callback, Runnable onFinished) {
        final String[] asked = permissions.toArray(new String[0]);
        final ComponentActivity activity = findActivity(context);
        if (isGranted(context, asked) || activity == null) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : asked) {
                (isGranted(context, permission) ? granted : denied).add(permission);
            }
            report(null, granted, denied, callback, onFinished);
            return;
        }
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
        launcher.add(activity.getActivityResultRegistry().register(
                "com.hjq.permissions#" + SEQUENCE.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher.get(0).unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    for (String permission : asked) {
                        (Boolean.TRUE.equals(result.get(permission)) ? granted : denied).add(permission);
                    }
                    report(activity, granted, denied, callback, onFinished);
                }));
        launcher.get(0).launch(asked);
    }

    private static void report(Activity activity, List<String> granted, List<String> denied,
                               OnPermissionCallback callback, Runnable onFinished) {
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean doNotAskAgain = false;
            // Right after a refusal the system offers a rationale unless the user chose not to be
            // asked again.
            for (String permission : denied) {
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    doNotAskAgain = true;
                }
            }
            callback.onDenied(denied, doNotAskAgain);
        }
        if (onFinished != null) {
            onFinished.run();
        }
    }

    private static ComponentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) {
                return (ComponentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
