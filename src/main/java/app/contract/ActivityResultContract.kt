package app.contract

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O>() {
  /**
   * 使用输入参数创建 Intent
   *
   * Create an intent for the given input.
   */
  abstract fun createIntent(context: Context, input: I): Intent

  /**
   * 将意图结果转换为输出类型
   *
   * Convert a result code and the returned intent to an output type.
   *
   * @param resultCode the result code returned while closing the Activity
   * @param intent the intent returned from the Activity
   * @return the final contract result of type O
   */
  abstract fun parseResult(resultCode: Int, intent: Intent?): O

  /**
   * Synchronously resolve the result for the given input.
   *
   * Returns null when no synchronous result is available.
   */
  open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
    // Default has no shortcut, so callers must launch the intent from createIntent and wait for
    // parseResult.
    return null
  }

  /**
   * A synchronous result that wraps a value.
   */
  class SynchronousResult<T>(val value: T)
}
