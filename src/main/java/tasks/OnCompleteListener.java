/*
 * Single-method callback that is handed a Task through onComplete.
 */
package tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
