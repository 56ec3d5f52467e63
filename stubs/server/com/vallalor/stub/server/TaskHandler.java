package com.vallalor.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks and sanitation collection tasks given to a user: the feeds (open / done, and for collection
 * tasks open / overdue / done), a task's result, the upload that finishes a task and the send-back.
 * A task's "status" is 0 open, 1 done, 2 sent back; "mdn" is the user it is given to.
 */
public class TaskHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("GET", "task/feed", c -> {
            int flag = Integer.parseInt(c.param("completeFlag"));
            List<JsonObject> out = new ArrayList<>();
            int open = 0;
            for (JsonObject t : WorkHandler.sorted(store, "tasks", flag == 2 ? "rendTime" : "editTime", WorkHandler.num(c.param("maxTime")))) {
                if (!WorkHandler.str(t, "mdn").equals(c.group(1))) continue;
                int status = t.get("status").getAsInt();
                if (status == 0) open++;
                if (flag == 1 ? status == 0 : status == 1) out.add(t);
            }
            JsonObject r = WorkHandler.one("tasks", WorkHandler.limit(out, c.param("limit")));
            r.addProperty("taskNum", open);
            c.ok(r);
        });
        router.mts("GET", "collectionTask/feed", c -> {
            int flag = Integer.parseInt(c.param("completeFlag"));
            long now = System.currentTimeMillis();
            List<JsonObject> out = new ArrayList<>();
            int open = 0;
            for (JsonObject t : WorkHandler.sorted(store, "collectionTasks", flag == 3 ? "rendTime" : "editTime", WorkHandler.num(c.param("maxTime")))) {
                if (!WorkHandler.str(t, "mdn").equals(c.group(1))) continue;
                int status = t.get("status").getAsInt();
                boolean overdue = status == 0 && t.get("endTime").getAsLong() < now;
                if (status == 0) open++;
                if (flag == 1 && status == 0 && !overdue || flag == 2 && overdue || flag == 3 && status == 1) out.add(t);
            }
            JsonObject r = WorkHandler.one("collectionTaskInfo", WorkHandler.limit(out, c.param("limit")));
            r.addProperty("taskNum", open);
            c.ok(r);
        });
        router.mts("GET", "task/result", c -> {
            JsonObject r = store.find("taskResults", "id", c.group(2));
            if (r == null) c.fail("任务结果不存在");
            else c.ok(r);
        });
        router.mts("POST", "task/upload", c -> {
            JsonObject result = c.json();
            JsonObject task = task(store, WorkHandler.str(result, "id"));
            if (task == null || task.get("status").getAsInt() != 0) {
                c.fail("任务不存在或已处理");
                return;
            }
            synchronized (store) {
                store.add("taskResults", result);
                task.addProperty("status", 1);
                task.addProperty("rendTime", System.currentTimeMillis());
            }
            c.ok("");
        });
        router.mts("PUT", "task/sendback", c -> {
            JsonObject body = c.json();
            JsonObject task = task(store, WorkHandler.str(body, "taskId"));
            if (task == null || task.get("status").getAsInt() != 0) {
                c.fail("任务不存在或已处理");
            } else if (WorkHandler.str(body, "reason").trim().isEmpty()) {
                c.fail("请填写退回原因");
            } else {
                synchronized (store) {
                    task.addProperty("status", 2);
                    task.addProperty("sendbackReason", WorkHandler.str(body, "reason"));
                }
                c.ok("");
            }
        });
    }

    private static JsonObject task(Store store, String id) {
        JsonObject t = store.find("tasks", "id", id);
        return t != null ? t : store.find("collectionTasks", "id", id);
    }
}
