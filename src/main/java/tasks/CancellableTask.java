/*
 * Callback contract with a cancel operation and a completion hook that receives the Task.
 */
package tasks;

public interface CancellableTask<TResult> {
    void cancel();
    void onComplete(Task<TResult> task);
}
