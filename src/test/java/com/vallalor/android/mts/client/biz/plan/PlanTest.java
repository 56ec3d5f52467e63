package com.vallalor.android.mts.client.biz.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.CustomerTestBase;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Grouped;
import com.vallalor.android.mts.client.biz.plan.ui.activity.Activity_PlanDetail;

import org.junit.Test;

/** Visit plans (J-CUST-10): made by customer list, listed by state, and carried out. */
public class PlanTest extends CustomerTestBase {

    private static final long DAY = 86400000L;

    /** A plan of the seed user over the given customers, from yesterday to tomorrow. */
    private JsonObject plan(String title, long start, String... customers) {
        JsonObject p = new JsonObject();
        p.addProperty("planId", "pl-" + title.length());
        p.addProperty("mdn", MDN);
        p.addProperty("title", title);
        p.addProperty("startTime", start);
        p.addProperty("endTime", start + 2 * DAY);
        JsonObject vw = new JsonObject();
        vw.addProperty("planTargetType", 3);
        vw.addProperty("designatedCustomerCount", customers.length);
        p.add("visitWorkPlan", vw);
        JsonArray ids = new JsonArray();
        for (String c : customers) ids.add(c);
        p.add("customerList", ids);
        JsonObject op = new JsonObject();
        op.addProperty("type", 1);
        op.addProperty("operatorName", "Zhang Wei");
        op.addProperty("operateTime", start - DAY);
        JsonArray ops = new JsonArray();
        ops.add(op);
        p.add("operations", ops);
        server.store.list("plans").add(p);
        return p;
    }

    /** "新建计划" of the plan module with the customer-list type chosen. */
    private Activity newListPlan(Activity plans) throws Exception {
        pump(1000);
        click(plans, "新建计划");
        chooseInDialog("按客户列表制定计划");
        Activity create = nextOf(plans);
        pump(300);
        return create;
    }

    private void submit(Activity create) throws Exception {
        pump(1000);
        click(create, "提交");
    }

    /** J-CUST-10: a plan over a list of chosen customers is made and shows among the plans to come. */
    @Test
    public void makeAPlanByCustomerList() throws Exception {
        Activity plans = openModule("MTS_VISIT_PLAN");
        Activity create = newListPlan(plans);
        type(create.findViewById(R.id.view_planTitle), "Harbour round");
        tap(create.findViewById(R.id.layout_PlanCount));
        Activity list = nextOf(create);
        click(list, "添加拜访客户");
        Activity pick = nextOf(list);
        until(() -> texts(pick.getWindow().getDecorView()).contains("Corner Store No. 5"));
        click(pick, "Riverside Supermarket");
        click(pick, "Corner Store No. 5");
        click(pick, "确定");
        back(pick);
        click(list, "保存");
        until(list::isFinishing);
        back(list);
        assertTrue(texts(create.getWindow().getDecorView()).contains("拜访客户数 2"));
        submit(create);
        clickInDialog("确定");
        until(create::isFinishing);
        JsonObject p = server.store.find("plans", "title", "Harbour round");
        assertEquals("[\"c1\",\"c2\"]", p.get("customerList").toString());
        assertEquals(2, p.getAsJsonObject("visitWorkPlan").get("designatedCustomerCount").getAsInt());
        click(plans, "待实施");
        until(() -> texts(plans.getWindow().getDecorView()).contains("Harbour round"));
    }

    /** J-CUST-10: a plan in progress is carried out: its customer is visited for the plan. */
    @Test
    public void carryOutAPlanInProgress() throws Exception {
        plan("Old town round", System.currentTimeMillis() - DAY, "c1", "c2");
        Activity plans = openModule("MTS_VISIT_PLAN");
        until(() -> texts(plans.getWindow().getDecorView()).contains("Old town round"));
        click(plans, "Old town round");
        Activity detail = nextOf(plans);
        assertEquals(Activity_PlanDetail.class, detail.getClass());
        click(detail, "实施计划");
        Activity customers = nextOf(detail);
        until(() -> texts(customers.getWindow().getDecorView()).contains("Riverside Supermarket"));
        click(customers, "Riverside Supermarket");
        Activity customer = nextOf(customers);
        click(customer, "开始拜访");
        clickInDialog("确定");
        locateUntil("正确");
        clickInDialog("正确");
        Activity visiting = nextOf(customer);
        assertEquals(Activity_Visiting_Grouped.class, visiting.getClass());
        JsonObject visit = server.store.find("visits", "customerId", "c1");
        assertNotNull(visit);
        assertEquals("pl-14", visit.get("planId").getAsString());
    }

    /** The plan form's checks: a title, customers to visit, and days that no other list plan takes. */
    @Test
    public void planFormNeedsTitleCustomersAndFreeDays() throws Exception {
        plan("Taken days", System.currentTimeMillis(), "c1");
        Activity plans = openModule("MTS_VISIT_PLAN");
        Activity create = newListPlan(plans);
        submit(create);
        assertTrue(dialogTexts().contains("请填写计划标题"));
        clickInDialog("确定");
        type(create.findViewById(R.id.view_planTitle), "Second round");
        submit(create);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("您选择的时间段已有拜访计划，请重新选择"));
        clickInDialog("确定");
        server.store.list("plans").remove(0);
        create.onBackPressed();
        clickInDialog("确定");
        Activity again = newListPlan(plans);
        type(again.findViewById(R.id.view_planTitle), "Second round");
        submit(again);
        assertTrue(dialogTexts().contains("请选择需要拜访的客户列表"));
        assertEquals(0, server.store.list("plans").size());
    }
}
