package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fixed number of worker threads; tasks beyond that wait in order until a thread is free.
 */
public class TaskExecutor {

    private final ExecutorService service;

    public TaskExecutor(int threadCount) {
        // threadCount must be at least 1, or this throws IllegalArgumentException.
        service = Executors.newFixedThreadPool(threadCount);
    }

    public void execute(Runnable task) {
        service.execute(task);
    }
}
