package com.vallalor.android.mts.client.biz.task;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vallalor.android.mts.client.biz.work.FieldTest;

import org.junit.Test;

import java.util.List;

/** Completed tasks, where tasks came from, and the tasks of a work item. */
public class TaskHistoryTest extends FieldTest {

    /** Opens the task of this name from the task list (MTS_TASK) and returns its overview. */
    private Activity overview(Activity tasks, String name) throws Exception {
        clickItem(tasks, name);
        later(300);
        return child(tasks);
    }

    /** J-WORK-11: a completed task and the result that was submitted for it. */
    @Test
    public void completedTaskResult() throws Exception {
        Activity tasks = openModule("MTS_TASK");
        later(500);
        click(tasks, "已办任务");
        until(tasks, "Deliver the price list");
        Activity overview = overview(tasks, "Deliver the price list");
        click(overview, "查看办理结果");
        later(800);
        List<String> shown = texts(child(overview).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Price list handed to Liu Yang", "5 Market Street")));
    }

    /** J-WORK-12: the report a task came from, and the supervision event another task came from. */
    @Test
    public void taskReferences() throws Exception {
        Activity tasks = openModule("MTS_TASK");
        until(tasks, "Check the juice shelf");
        Activity overview = overview(tasks, "Check the juice shelf");
        click(overview, "Daily work report 14 Nov");
        clickInDialog("查看");
        later(800);
        List<String> work = texts(child(overview).getWindow().getDecorView());
        assertTrue(work.toString(), work.containsAll(List.of("编号: W0001", "Zhang Wei", "Visited two shops")));
        Activity overview2 = overview(tasks, "Check the overflowing bin");
        click(overview2, "相关事件上报");
        clickInDialog("查看");
        later(800);
        List<String> event = texts(child(overview2).getWindow().getDecorView());
        assertTrue(event.toString(), event.containsAll(List.of("编号: E2023001", "Bin overflowing at the bus stop")));
    }

    /** J-WORK-14: the tasks of a work item (its screen has no caller: opened by the intent its start() builds). */
    @Test
    public void tasksOfWorkItem() throws Exception {
        Activity main = signIn();
        com.vallalor.android.mts.client.biz.work.ui.activity.Activity_WorkTaskList.start(main, "w1");
        Activity list = child(main);
        until(list, "Fix the shelf label");
        clickRow(listWith(list.getWindow().getDecorView(), "Fix the shelf label"), "Fix the shelf label");
        later(500);
        List<String> shown = texts(child(list).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Fix the shelf label", "Replace the torn price label", "来自：Li Na")));
    }
}
