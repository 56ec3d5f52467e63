package com.vallalor.android.mts.client.biz.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.CustomerTestBase;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visiting_Grouped;
import com.vallalor.android.mts.client.biz.plan.ui.activity.Activity_PlanDetail;
import com.vallalor.utils.DateUtil;

import org.junit.Test;

import java.util.Date;
import java.util.Locale;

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

    /** Gives the new plan its title and opens its customer list. */
    private Activity customerList(Activity create, String title) throws Exception {
        type(create.findViewById(R.id.view_planTitle), title);
        tap(create.findViewById(R.id.layout_PlanCount));
        return nextOf(create);
    }

    /** Saves the customer list ("保存") and hands it back to the plan form. */
    private void save(Activity list) throws Exception {
        click(list, "保存");
        until(list::isFinishing);
        back(list);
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
        Activity list = customerList(create, "Harbour round");
        click(list, "添加拜访客户");
        Activity pick = nextOf(list);
        until(() -> texts(pick.getWindow().getDecorView()).contains("Corner Store No. 5"));
        click(pick, "Riverside Supermarket");
        click(pick, "Corner Store No. 5");
        click(pick, "确定");
        back(pick);
        save(list);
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

    /** A list plan whose days lie around the days of another list plan is refused. */
    @Test
    public void planFormRefusesDaysAroundATakenPlan() throws Exception {
        long tomorrow = DateUtil.dateToLong(DateUtil.Date2String(new Date(System.currentTimeMillis() + DAY), "yyyy-MM-dd"));
        plan("Inner days", tomorrow + DAY + DAY / 2, "c1");
        Activity plans = openModule("MTS_VISIT_PLAN");
        Activity create = newListPlan(plans);
        type(create.findViewById(R.id.view_planTitle), "Outer round");
        TextView end = (TextView) create.findViewById(R.id.tvt_endTime).findViewById(R.id.tvt_time);
        end.setText(DateUtil.Date2String(new Date(tomorrow + 5 * DAY), "yyyy-MM-dd"));
        submit(create);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("您选择的时间段已有拜访计划，请重新选择"));
        assertEquals(1, server.store.list("plans").size());
    }

    /** A customer list saved with no customer in it does not make a plan. */
    @Test
    public void planFormNeedsCustomersInTheSavedList() throws Exception {
        Activity plans = openModule("MTS_VISIT_PLAN");
        Activity create = newListPlan(plans);
        Activity list = customerList(create, "Empty round");
        save(list);
        submit(create);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("请选择需要拜访的客户列表"));
        assertEquals(0, server.store.list("plans").size());
    }

    /** With a comma decimal locale, a plan with one of three customers visited shows its progress, in the list and in its detail. */
    @Test
    public void planProgressWithACommaLocale() throws Exception {
        plan("Third done", System.currentTimeMillis() - DAY, "c1", "c2", "c3");
        JsonObject v = new JsonObject();
        v.addProperty("mdn", MDN);
        v.addProperty("planId", "pl-10");
        v.addProperty("customerId", "c1");
        v.addProperty("name", "Riverside Supermarket");
        v.addProperty("status", 1);
        v.addProperty("endTime", System.currentTimeMillis() - 60000);
        server.store.list("visits").add(v);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity plans = openModule("MTS_VISIT_PLAN");
            until(() -> texts(plans.getWindow().getDecorView()).contains("Third done"));
            assertTrue(texts(plans.getWindow().getDecorView()).toString().contains("33%"));
            click(plans, "Third done");
            Activity detail = nextOf(plans);
            until(() -> texts(detail.getWindow().getDecorView()).toString().contains("33%"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
