package com.vallalor.android.mts.client.common.location.infra;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在自有线程池上执行后台任务并计数，创建时登记到 TaskManagerRegistry。
 */
public class TaskManager extends AbstractTaskWorker {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger count = new AtomicInteger();

    public TaskManager() {
        TaskManagerRegistry.register(this);
        setExecuteCallback(new ExecuteCallback() {
            @Override
            public void onExecuted(Task task, boolean unscheduled) {
                count.decrementAndGet();
            }
        });
    }

    @Override
    public void execute(Task task) {
        count.incrementAndGet();
        super.execute(task);
    }

    @Override
    protected Executor getTaskHost(Task task) {
        return executor.isShutdown() ? null : executor;
    }

    /**
     * 执行中的任务数
     */
    public int count() {
        return count.get();
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
