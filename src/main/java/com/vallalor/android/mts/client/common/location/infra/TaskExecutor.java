package com.vallalor.android.mts.client.common.location.infra;

import java.util.concurrent.Executor;

/**
 * 任务执行器
 */
public final class TaskExecutor {

    /**
     * 在调用线程上立即执行
     */
    public static final Executor IMMEDIATE_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
}
