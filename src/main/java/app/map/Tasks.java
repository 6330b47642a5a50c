/*
 * run wraps a callable in a FutureTask, hands it to the executor and returns it at once. whenAll
 * copies a collection of such futures so that waitForCompletion can block on each one in turn.
 * Results and failures are never collected.
 */
package app.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs callables on an executor; whenAll gathers the futures to wait for together.
 */
public class Tasks {

    private final List<Future<?>> futures;

    private Tasks(Collection<? extends Future<?>> futures) {
        // Copied, so later changes to the caller's collection do not change what is waited for.
        this.futures = new ArrayList<>(futures);
    }

    public static <T> Future<T> run(Callable<T> callable, Executor executor) {
        FutureTask<T> task = new FutureTask<>(callable);
        executor.execute(task);
        return task;
    }

    public static Tasks whenAll(Collection<? extends Future<?>> futures) {
        return new Tasks(futures);
    }

    /** Waits until every task has ended; a task's failure does not stop the wait. */
    public void waitForCompletion() throws InterruptedException {
        for (Future<?> future : futures) {
            try {
                // Blocks in list order, so the total wait is set by the slowest task; an interrupt
                // ends the loop early, leaving later futures unwaited.
                future.get();
            } catch (ExecutionException ignored) {
                // the task's result stays unset
            }
        }
    }
}
