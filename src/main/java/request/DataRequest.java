package request;

import com.calterio.base.engine.DataRequestTask.DataRequestTaskException;

/**
 * A unit of work that DataRequestEngine numbers and runs on its executor. run() does the work of the
 * subclass and reports complete, or exception with the error, to the listener.
 */
public abstract class DataRequest implements Runnable {

    private int taskIndex;
    /**
     * The priority of the worker thread while this request runs (Thread.MIN_PRIORITY to MAX_PRIORITY).
     */
    private int priority = Thread.NORM_PRIORITY;
    /**
     * Must be set before run, which calls it without a null check.
     */
    private DataRequestListener requestListener;
    private DataRequestTaskException exception;
    protected String requestName;
    protected String groupName;
    protected boolean notifyGroup;
    protected boolean reportApiError;

    /**
     * Does the work on the worker thread; throws to report a failure.
     */
    protected abstract void execute() throws DataRequestTaskException;

    @Override
    public void run() {
        // Set on the worker thread itself, so each request runs at its own priority whatever ran
        // on that thread before.
        Thread.currentThread().setPriority(priority);
        try {
            execute();
        } catch (DataRequestTaskException e) {
            // Stored before the listener is told, so onRequestException can read it through
            // getException. Only DataRequestTaskException is caught; anything else leaves run with
            // neither callback.
            exception = e;
            requestListener.onRequestException(this);
            return;
        }
        requestListener.onRequestComplete(this);
    }

    public int getTaskIndex() {
        return taskIndex;
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public DataRequestListener getRequestListener() {
        return requestListener;
    }

    public void setRequestListener(DataRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public DataRequestTaskException getException() {
        return exception;
    }

    public String getRequestName() {
        return requestName;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isNotifyGroup() {
        return notifyGroup;
    }

    public boolean isReportApiError() {
        return reportApiError;
    }
}
