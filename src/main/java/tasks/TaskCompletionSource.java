/*
 * Producer side of a Task. It owns a v4.TaskImpl, hands it out as a Task through getTask, and
 * completes it by forwarding setResult or setException to it.
 */
package tasks;

public class TaskCompletionSource<TResult> {
    private final v4.TaskImpl<TResult> task;

    public TaskCompletionSource() {
        this.task = new v4.TaskImpl<>();
    }

    public Task<TResult> getTask() {
        return task;
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }
}
