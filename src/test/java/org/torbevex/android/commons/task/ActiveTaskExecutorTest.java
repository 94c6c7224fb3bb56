/*
 * Tests ActiveTaskExecutor through its TaskController. The executor pulls tasks from nextTask
 * until it returns null and reports each task as started, then as completed or failed. It closes
 * with pool shutdown and loop finished. The first test runs three tasks, one of which fails, on
 * two threads, and checks which events occur and which have a fixed place. The second calls start
 * again from inside nextTask just as the queue runs dry, and requires the late task to be run.
 */
package org.torbevex.android.commons.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActiveTaskExecutorTest {

    /**
     * Either succeeds or throws an IOException carrying its name, and prints as its name, so
     * events read like "failed b: b failed".
     */
    static class NamedTask implements Task {
        final String name;
        final boolean fails;

        NamedTask(String name, boolean fails) {
            this.name = name;
            this.fails = fails;
        }

        @Override
        public void execute() throws IOException {
            if (fails) {
                throw new IOException(name + " failed");
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    public void runsPoolOfTasksAndReportsCompletionAndFailure() throws Exception {
        // nextTask drains this queue; poll returns null once it is empty, which ends the loop.
        Queue<Task> waiting = new ArrayDeque<>(Arrays.asList(
                new NamedTask("a", false), new NamedTask("b", true), new NamedTask("c", false)));
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch finished = new CountDownLatch(1);
        ActiveTaskExecutor executor = new ActiveTaskExecutor(new TaskController() {
            public Task nextTask() { return waiting.poll(); }
            public void onTaskStarted(Task task) { events.add("started " + task); }
            public void onTaskCompleted(Task task) { events.add("completed " + task); }
            public void onTaskFailed(Task task, Throwable error) { events.add("failed " + task + ": " + error.getMessage()); }
            public void onLoopStarted() { events.add("loop started"); }
            public void onPoolShutdown() { events.add("pool shutdown"); }
            public void onLoopFinished() { events.add("loop finished"); finished.countDown(); }
        });
        // Two workers, so the started and outcome events of a, b and c may interleave in any
        // order.
        executor.start(2);
        assertTrue(finished.await(60, TimeUnit.SECONDS));

        // Only the first event and the last two have a fixed place; the six in the middle are
        // checked as a set.
        assertEquals("loop started", events.get(0));
        assertTrue(events.containsAll(Arrays.asList("started a", "started b", "started c",
                "completed a", "failed b: b failed", "completed c")));
        assertEquals(Arrays.asList("pool shutdown", "loop finished"), events.subList(events.size() - 2, events.size()));
        // 1 loop start, 3 starts and 3 outcomes, then pool shutdown and loop finished: 9 in all,
        // so no event is repeated.
        assertEquals(9, events.size());
    }

    @Test
    public void startWhileTheLoopIsEndingRunsTheNewTask() throws Exception {
        Queue<Task> waiting = new ArrayDeque<>();
        CountDownLatch finished = new CountDownLatch(1);
        List<String> completed = Collections.synchronizedList(new ArrayList<>());
        // A one-element array lets the controller refer to the executor it is passed to before
        // construction returns.
        ActiveTaskExecutor[] executor = new ActiveTaskExecutor[1];
        executor[0] = new ActiveTaskExecutor(new TaskController() {
            public Task nextTask() {
                Task next = waiting.poll();
                // Fires only the first time the queue is empty, while nothing has completed yet;
                // once late has completed, an empty queue just ends the loop.
                if (next == null && completed.isEmpty()) {
                    // a task comes (and start is called again) just after the loop found none
                    waiting.add(new NamedTask("late", false));
                    executor[0].start(1);
                }
                // Returns null even on the call that added late, so the loop sees no task although
                // one is now waiting.
                return next;
            }
            public void onTaskStarted(Task task) { }
            public void onTaskCompleted(Task task) { completed.add(task.toString()); }
            public void onTaskFailed(Task task, Throwable error) { }
            public void onLoopStarted() { }
            public void onPoolShutdown() { }
            public void onLoopFinished() { finished.countDown(); }
        });
        executor[0].start(1);
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        // The check runs as soon as loop finished is reported, so late must have completed by
        // then, and exactly once.
        assertEquals(Arrays.asList("late"), completed);
    }
}
