package com.calterio.core.permission

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * 检测单个权限是否授予
 * @param permission 单个权限
 */
fun Context.hasPermission(permission: String): Boolean {
    return XXPermissions.isGranted(this, permission)
}

/**
 * 检测多个权限是否授予
 * @param permissions 需要检测的多个权限
 */
fun Context.hasPermissions(permissions: Array<String>): Boolean {
    return XXPermissions.isGranted(this, permissions)
}

/**
 * 检测单个权限是否授予
 * @param permission 单个权限
 */
fun Fragment.hasPermission(permission: String): Boolean {
    // requireContext throws IllegalStateException if the fragment is not attached, so call this
    // only while it is attached.
    return XXPermissions.isGranted(requireContext(), permission)
}

/**
 * 检测单个权限是否授予
 * @param permission 单个权限
 */
fun Activity.hasPermission(permission: String): Boolean {
    return XXPermissions.isGranted(this, permission)
}

/**
 * 检测多个权限是否授予
 * @param permissions 需要检测的多个权限
 */
fun Fragment.hasPermissions(permissions: Array<String>): Boolean {
    return XXPermissions.isGranted(requireContext(), permissions)
}

/**
 * 检测多个权限是否授予
 * @param permissions 需要检测的多个权限
 */
fun Activity.hasPermissions(permissions: Array<String>): Boolean {
    return XXPermissions.isGranted(this, permissions)
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 */
fun Context.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
) {
    // Passing null for onDenied and onRequesting means a refusal is not reported to the caller at
    // all.
    permission(permission, onGranted, onRequestGranted, null, null)
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Context.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    permission(permission, onGranted, onRequestGranted, onDenied, null)
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequesting 开始请求权限
 */
fun Context.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequesting: (() -> Unit)?,
) {

    // The single permission is wrapped in a one-element array so the same flow as the
    // multi-permission overloads runs.
    corePermissions(
        this, arrayOf(permission), onGranted, onRequesting, onDenied, onRequestGranted
    )

}

/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 */
fun Context.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
) {
    permissions(
        permissions,
        onGranted,
        onRequestGranted,
        null,
        null
    )
}


/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Context.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    permissions(
        permissions, onGranted, onRequestGranted, onDenied, null
    )

}

/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequesting 开始请求权限
 */
fun Context.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequesting: (() -> Unit)?,
) {
    corePermissions(
        this, permissions, onGranted, onRequesting, onDenied, onRequestGranted
    )
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 */
fun Activity.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
) {
    // An Activity is also a Context; these overloads are more specific, so they are chosen for an
    // Activity receiver and follow the same flow.
    permission(permission, onGranted, onRequestGranted, null, null)
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Activity.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    permission(permission, onGranted, onRequestGranted, onDenied, null)
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequesting 开始请求权限
 */
fun Activity.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequesting: (() -> Unit)?,
) {
    corePermissions(
        this, arrayOf(permission), onGranted, onRequesting, onDenied, onRequestGranted
    )
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 */
fun Fragment.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
) {
    permission(permission, onGranted, onRequestGranted, null, null)
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Fragment.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    permission(permission, onGranted, onRequestGranted, onDenied, null)
}

/**
 * @param permission 单个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequesting 开始请求权限
 */
fun Fragment.permission(
    permission: String,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequesting: (() -> Unit)?,
) {
    // context!! throws NullPointerException when the fragment is not attached, whereas the request
    // overloads use requireContext, which throws IllegalStateException.
    corePermissions(
        this.context!!, arrayOf(permission), onGranted, onRequesting, onDenied, onRequestGranted
    )
}

/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 */
fun Activity.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
) {
    permissions(permissions, onGranted, onRequestGranted, null, null)
}

/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Activity.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    permissions(
        permissions, onGranted, onRequestGranted, onDenied, null
    )
}

/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequesting 开始请求权限
 */
fun Activity.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequesting: (() -> Unit)?,
) {
    corePermissions(
        this, permissions, onGranted, onRequesting, onDenied, onRequestGranted
    )

}

/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 */
fun Fragment.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
) {
    permissions(
        permissions,
        onGranted,
        onRequestGranted,
        null,
        null
    )
}

/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Fragment.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    permissions(
        permissions, onGranted, onRequestGranted, onDenied, null
    )

}

/**
 * @param permissions 多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequesting 开始请求权限
 */
fun Fragment.permissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequesting: (() -> Unit)?,
) {
    // A detached fragment throws here as in the single-permission variant.
    corePermissions(
        this.context!!, permissions, onGranted, onRequesting, onDenied, onRequestGranted
    )
}


/**
 * 启动权限授予中转页
 * @param permissions 需要申请的多个权限
 */
fun Context.startPermissionActivity(permissions: Array<String>) {
    XXPermissions.startPermissionActivity(this, permissions)
}


/**
 * 动态请求单个权限
 * @param permission 需要请求的权限
 * @param onGranted 已经授予
 */
fun Activity.requestPermission(
    permission: String,
    onGranted: (() -> Unit)?,
) {
    // With onDenied null, a refusal is silent to the caller and the settings page is never opened.
    requestPermission(permission, onGranted, null)
}

/**
 * 动态请求单个权限
 * @param permission 需要请求的权限
 * @param onGranted 已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Activity.requestPermission(
    permission: String,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    requestCorePermissions(this, arrayOf(permission), onGranted, onDenied)
}

/**
 * 动态请求多个权限
 * @param permissions 需要请求的多个权限
 * @param onGranted 已经授予
 */
fun Activity.requestPermissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
) {
    requestPermissions(permissions, onGranted, null)
}

/**
 * 动态请求多个权限
 * @param permissions 需要请求的多个权限
 * @param onGranted 已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Activity.requestPermissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    requestCorePermissions(this, permissions, onGranted, onDenied)
}

/**
 * 动态请求单个权限
 * @param permission 需要请求的权限
 * @param onGranted 已经授予
 */
fun Context.requestPermission(
    permission: String,
    onGranted: (() -> Unit)?,
) {
    requestPermission(permission, onGranted, null)
}

/**
 * 动态请求单个权限
 * @param permission 需要请求的权限
 * @param onGranted 已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Context.requestPermission(
    permission: String,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    requestCorePermissions(this, arrayOf(permission), onGranted, onDenied)
}

/**
 * 动态请求多个权限
 * @param permissions 需要请求的多个权限
 * @param onGranted 已经授予
 */
fun Context.requestPermissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
) {
    requestPermissions(permissions, onGranted, null)
}

/**
 * 动态请求多个权限
 * @param permissions 需要请求的多个权限
 * @param onGranted 已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Context.requestPermissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    requestCorePermissions(this, permissions, onGranted, onDenied)
}

/**
 * 动态请求单个权限
 * @param permission 需要请求的权限
 * @param onGranted 已经授予
 */
fun Fragment.requestPermission(
    permission: String,
    onGranted: (() -> Unit)?,
) {
    requestPermission(permission, onGranted, null)
}

/**
 * 动态请求单个权限
 * @param permission 需要请求的权限
 * @param onGranted 已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Fragment.requestPermission(
    permission: String,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    // Throws IllegalStateException when the fragment is not attached, before any request starts.
    requestCorePermissions(requireContext(), arrayOf(permission), onGranted, onDenied)
}

/**
 * 动态请求多个权限
 * @param permissions 需要请求的多个权限
 * @param onGranted 已经授予
 */
fun Fragment.requestPermissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
) {
    requestPermissions(permissions, onGranted, null)
}

/**
 * 动态请求多个权限
 * @param permissions 需要请求的多个权限
 * @param onGranted 已经授予
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun Fragment.requestPermissions(
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    requestCorePermissions(requireContext(), permissions, onGranted, onDenied)
}

/**
 * 按系统版本返回读取图片和视频所需的权限
 */
fun Context.createMediaPermission() = when {
    // The higher level must be checked first. With the order swapped, API 34 and above would match
    // the TIRAMISU branch and never ask for READ_MEDIA_VISUAL_USER_SELECTED.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
        arrayOf(
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
        )
    }

    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
        arrayOf(
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO"
        )
    }

    else -> {
        // Below TIRAMISU the media-specific permissions do not exist, so both external storage
        // permissions are requested; for example, API 32 gets this array.
        arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
    }
}


/**
 * 按系统版本返回读取图片所需的权限
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
fun Context.createPicPermission() = when {
    // Same ordering rule as createMediaPermission: the API 34 check must come before the TIRAMISU
    // one.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
        arrayOf(
            "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
            "android.permission.READ_MEDIA_IMAGES",
        )
    }

    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
        arrayOf(
            "android.permission.READ_MEDIA_IMAGES",
        )
    }

    else -> {
        // Below TIRAMISU, pictures use the same storage pair as media.
        arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
    }
}

/**
 * 请求权限核心
 * @param context 上下文
 * @param permissions 需要请求的多个权限
 * @param onGranted 请求权限后已授权
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 */
fun requestCorePermissions(
    context: Context,
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
) {
    // With five arguments Kotlin prefers the five-parameter overload over the six-parameter one
    // with defaults. isNeedSetting is then set to false in that overload.
    requestCorePermissions(context, permissions, onGranted, onDenied, null)
}

/**
 * 请求权限核心
 * @param context 上下文
 * @param permissions 需要请求的多个权限
 * @param onGranted 请求权限后已授权
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequestFinished 请求完成
 */
fun requestCorePermissions(
    context: Context,
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequestFinished: (() -> Unit)?,
) {
    requestCorePermissions(
        context, permissions, onGranted, onDenied, onRequestFinished, false
    )
}


/**
 * 请求权限核心
 * @param context 上下文
 * @param permissions 需要请求的多个权限
 * @param onGranted 请求权限后已授权
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequestFinished 请求完成
 * @param isNeedSetting  权限是否跳转设置页面
 */
fun requestCorePermissions(
    context: Context,
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequestFinished: (() -> Unit)? = null,
    isNeedSetting: Boolean? = false
) {

    // Unlike corePermissions, there is no granted check first. Every call goes through
    // XXPermissions, and onGranted is only called from its grant callback.
    XXPermissions.with(context).permission(permissions).unchecked()
        .request(object : OnPermissionCallback {

            // 已被动态授予所有权限
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                // A partial grant calls nothing from this branch, so onGranted means every
                // requested permission was granted.
                if (!allGranted) return
                onGranted?.invoke()
            }


            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                // 权限被拒绝，未勾选不再提示
                if (!doNotAskAgain) {
                    onDenied?.invoke(false)
                    return
                }
                // 已被永久拒绝，请引导用户手动授权
                onDenied?.invoke(true)
                // As in corePermissions, null counts as false, and onDenied(true) is always
                // reported first whether or not the page opens.
                if (isNeedSetting == true) {
                    // The callback parameter shadows the outer array here too, so only the denied
                    // list is passed on. onDenied(true) has already run before this page opens.
                    XXPermissions.startPermissionActivity(context, permissions)
                }

            }
        }) {
            // The trailing lambda is a second argument to request, separate from the callback
            // object, and onRequestFinished depends only on it.
            onRequestFinished?.invoke()
        }
}

/**
 * @param context 上下文
 * @param permissions 需要请求的多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequesting 开始请求权限
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequestGranted 请求权限后所有权限已经授予
 */
fun corePermissions(
    context: Context,
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequesting: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequestGranted: (() -> Unit)?,
) {

    // Seven arguments fit both this seven-parameter overload and the eight-parameter one through
    // its default. Kotlin picks the one that needs no default, so this calls the next function,
    // which then passes false explicitly.
    corePermissions(
        context, permissions, onGranted, onRequesting, onDenied, onRequestGranted, null
    )
}

/**
 * @param context 上下文
 * @param permissions 需要请求的多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequesting 开始请求权限
 * @param onRequestFinished 请求权限完成，不管是授权还是拒绝授权
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequestGranted 请求权限后所有权限已经授予
 */
fun corePermissions(
    context: Context,
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequesting: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onRequestFinished: (() -> Unit)?,
) {
    corePermissions(
        context,
        permissions,
        onGranted,
        onRequesting,
        onDenied,
        onRequestGranted,
        onRequestFinished,
        false
    )
}

/**
 * @param context 上下文
 * @param permissions 需要请求的多个权限
 * @param onGranted 请求之前所有权限已经授予
 * @param onRequesting 开始请求权限
 * @param onRequestFinished 请求权限完成，不管是授权还是拒绝授权
 * @param onDenied 权限被禁止回调(doNotAskAgain 是否勾选不在提示)
 * @param onRequestGranted 请求权限后所有权限已经授予
 * @param isNeedSetting  权限是否跳转设置页面
 */
fun corePermissions(
    context: Context,
    permissions: Array<String>,
    onGranted: (() -> Unit)?,
    onRequesting: (() -> Unit)?,
    onDenied: ((doNotAskAgain: Boolean) -> Unit)?,
    onRequestGranted: (() -> Unit)?,
    onRequestFinished: (() -> Unit)?,
    isNeedSetting: Boolean? = false
) {
    // When every permission is already granted, only onGranted runs. onRequesting,
    // onRequestGranted, onDenied and onRequestFinished never fire on this path, so cleanup placed
    // in onRequestFinished must also handle this early return.
    if (context.hasPermissions(permissions)) {
        onGranted?.invoke()
        return
    }

    // Called only when at least one permission is missing, just before the request is sent.
    onRequesting?.invoke()

    XXPermissions.with(context).permission(permissions).unchecked().request(object : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // A partial grant returns here without calling onRequestGranted. The caller only hears
            // of success when allGranted is true.
            if (!allGranted) return
            onRequestGranted?.invoke()
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // An ordinary refusal reports false and stops. The settings page is only considered
            // when the user chose not to be asked again.
            if (!doNotAskAgain) {
                onDenied?.invoke(false)
                return
            }
            // isNeedSetting is nullable. Null and false both skip the settings page because the
            // check compares to true.
            onDenied?.invoke(true)
            if (isNeedSetting == true) {
                // Here permissions is the onDenied parameter, which shadows the outer array. The
                // settings page is therefore opened for the denied list the library reports, not
                // for every permission that was requested.
                XXPermissions.startPermissionActivity(context, permissions)
            }
        }

    }) {
        onRequestFinished?.invoke()
    }

}
