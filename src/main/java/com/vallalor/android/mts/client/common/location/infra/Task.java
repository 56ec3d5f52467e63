package com.vallalor.android.mts.client.common.location.infra;

/**
 * 可调度的任务：info 描述键、参数和是否在后台执行。
 */
abstract public class Task {

    public static class Info {
        public String key;
        public boolean background;
        public Object[] params;
    }

    public final Info info = new Info();

    /**
     * 执行任务
     *
     * @return true 表示任务已完成，可以取消调度
     */
    public boolean schedule() {
        return execute(info.params);
    }

    protected abstract boolean execute(Object[] params);
}
