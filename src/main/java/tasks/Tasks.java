/*
 * Static helpers for tasks. await blocks a non-UI thread until a task finishes and then reads its
 * outcome, and call runs a Callable on the default executor through one shared TasksHelper.
 */
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import v4.TasksHelper;

public class Tasks {
    private static TasksHelper impl = new TasksHelper();

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException,
            InterruptedException {
        // This fails if await is called on the UI thread. A task that is already complete is read
        // at once, without waiting.
        TasksHelper.checkNotMainThread("await must not be called on the UI thread");
        if (task.isComplete()) {
            return TasksHelper.getResult(task);
        }
        TasksHelper.AwaitListener adapter = new TasksHelper.AwaitListener<>();
        // The same listener is registered for success and for failure, so either outcome releases
        // the latch. The outcome is then read exactly as in the already-complete case.
        task.addOnSuccessListener(adapter).addOnFailureListener(adapter);
        adapter.latch.await();
        return TasksHelper.getResult(task);
    }

    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        return impl.call(ExecutorProvider.getDefault(), callable);
    }
}
