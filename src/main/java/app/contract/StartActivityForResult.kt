/*
 * Passes the caller's Intent through unchanged and wraps the returned code and Intent in an
 * ActivityResult.
 */
package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * 启动为结果列表创建 Intent 和解析结果
 *
 * 结果代码与返回的 Intent 被包装在 [ActivityResult] 对象中
 *
 * @see [androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult]
 */
class StartActivityForResult(): ActivityResultContract<@JvmSuppressWildcards() Intent, ActivityResult>() {

  /**
   * The input is already the launch Intent, so nothing is built.
   */
  override fun createIntent(context: Context, input: Intent): Intent {
    return input
  }

  /**
   * A null intent stays null inside the result.
   */
  override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
    return ActivityResult(resultCode, intent)
  }

  companion object {

  }
}
