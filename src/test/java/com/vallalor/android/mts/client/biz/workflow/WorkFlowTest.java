package com.vallalor.android.mts.client.biz.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.ui.activity.Activity_CreateWorkFlow;
import com.vallalor.android.mts.client.biz.workflow.ui.activity.TabActivity_WorkFlow;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlow_ItemBase;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** Approvals (MTS_WORKFLOW): the two lists, an approval's form and history, starting a request. */
public class WorkFlowTest extends FlowAppTest {

    private Activity openApprovals() throws Exception {
        Activity tabs = openModule("MTS_WORKFLOW");
        assertEquals(TabActivity_WorkFlow.class, tabs.getClass());
        return tabs;
    }

    /** Starts a new purchase request from the approvals; returns its form once shown. */
    private Activity newPurchaseRequest() throws Exception {
        Activity tabs = openApprovals();
        click(tabs, "新建");
        Activity select = nextScreen(tabs);
        waitFor(select, "Purchase request");
        click(select, "Purchase request");
        Activity form = nextScreen(select);
        waitFor(form, "Supplier");
        return form;
    }

    /** Chooses the i-th supplier on the form's single-choice screen and returns to the form. */
    private void pickSupplier(Activity form, int i) throws Exception {
        item(form, "Supplier").getChildAt(0).performClick();
        Activity single = nextScreen(form);
        ListView options = (ListView) single.findViewById(R.id.listView);
        options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
        returnTo(form, single);
    }

    /** J-FLOW-1: the pending tab lists my open request, the finished tab the approved one. */
    @Test
    public void listsPendingAndFinishedApprovals() throws Exception {
        Activity tabs = openApprovals();
        List<String> pending = waitFor(tabs, "Expense claim");
        assertTrue(pending.toString(), pending.contains("流转到 Department manager"));
        click(tabs, "已办审批");
        List<String> done = waitFor(tabs, "流转到 Finance");
        assertTrue(done.toString(), done.contains("Expense claim"));
    }

    /** J-FLOW-2: a tapped approval shows its filled form read-only and its flow history. */
    @Test
    public void opensAnApprovalsFormAndHistory() throws Exception {
        Activity tabs = openApprovals();
        click(tabs, "已办审批");
        waitFor(tabs, "流转到 Finance");
        click(tabs, "流转到 Finance");
        Activity form = nextScreen(tabs);
        assertEquals(Activity_CreateWorkFlow.class, form.getClass());
        List<String> shown = waitFor(form, "审批流程");
        assertTrue(shown.toString(), shown.contains("Taxi to the trade fair"));
        assertTrue(shown.toString(), shown.contains("[Finance] Finance desk 同意"));
        assertTrue(shown.contains("[Department manager] Li Na 同意 ,流转到[Finance]"));
        assertTrue(shown.contains("[Applicant] Zhang Wei 提交申请 ,流转到[Department manager]"));
        assertTrue(shown.indexOf("[Finance] Finance desk 同意") < shown.indexOf("[Applicant] Zhang Wei 提交申请 ,流转到[Department manager]"));
        assertTrue(shown.contains("申请表单"));
    }

    /** J-FLOW-3: choose a flow, fill its form (text, number, single choice), submit; the request reaches the server and the pending list. */
    @Test
    public void startsAnApprovalRequest() throws Exception {
        Activity tabs = openApprovals();
        waitFor(tabs, "Expense claim");
        click(tabs, "新建");
        Activity select = nextScreen(tabs);
        waitFor(select, "Purchase request");
        click(select, "Purchase request");
        Activity form = nextScreen(select);
        List<String> fields = waitFor(form, "Supplier");
        assertTrue(fields.toString(), fields.contains("Purchases over 5000 need a supplier quote."));
        assertTrue(fields.contains("Delivery to"));
        first(item(form, "Item"), EditText.class).setText("Printer paper");
        first(item(form, "Quantity"), EditText.class).setText("12");
        first(item(form, "Unit price"), EditText.class).setText("3.5");
        pickSupplier(form, 1);
        assertTrue(texts(form.getWindow().getDecorView()).contains("Metro Cash"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 10);
        item(form, "Needed by").getChildAt(0).performClick();
        pick(day);
        item(form, "Delivery from").findViewById(R.id.tv_start_time).findViewById(R.id.ll_item_text).performClick();
        pick(day);
        day.add(Calendar.DATE, 2);
        item(form, "Delivery from").findViewById(R.id.tv_end_time).findViewById(R.id.ll_item_text).performClick();
        pick(day);

        click(form, "提交");
        clickInDialog("确定");
        pump(8000, form::isFinishing);
        returnTo(select, form);
        assertTrue(select.isFinishing());
        returnTo(tabs, select);

        JsonObject sent = null;
        for (Object o : server.store.list("approvals")) {
            if (((JsonObject) o).get("typeId").getAsString().equals("af2")) sent = (JsonObject) o;
        }
        JsonArray contents = sent.getAsJsonObject("templateFormContent").getAsJsonArray("contents");
        assertEquals("Printer paper", value(contents, 0).get("stringValue").getAsString());
        assertEquals(12, value(contents, 1).get("integerValue").getAsInt());
        assertEquals(3.5, value(contents, 2).get("doubleValue").getAsDouble(), 0);
        assertEquals("tf2i4", contents.get(3).getAsJsonObject().get("itemId").getAsString());
        assertEquals(1, value(contents, 3).get("integerValue").getAsInt());
        assertTrue(value(contents, 4).get("dateValue").getAsLong() > System.currentTimeMillis());
        assertEquals(3, contents.get(5).getAsJsonObject().getAsJsonObject("extra").getAsJsonObject("dateRangeResult").get("timeLength").getAsInt());
        assertTrue(waitFor(tabs, "Purchase request").contains("Purchase request"));
    }

    /** A required item left empty stops the submit with its name; nothing is sent. */
    @Test
    public void requiredItemLeftEmptyIsNamed() throws Exception {
        Activity form = newPurchaseRequest();
        first(item(form, "Item"), EditText.class).setText("Printer paper");
        click(form, "提交");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("请填写:Quantity"));
        assertEquals(2, server.store.list("approvals").size());
    }

    /** A quantity beyond the number range is not sent as 0. */
    @Test
    public void quantityBeyondRangeIsNotSentAsZero() throws Exception {
        Activity form = newPurchaseRequest();
        first(item(form, "Item"), EditText.class).setText("Toner");
        first(item(form, "Quantity"), EditText.class).setText("3000000000");
        pickSupplier(form, 0);
        click(form, "提交");
        clickInDialog("确定");
        pump(8000, () -> String.valueOf(lastToast()).contains("Quantity") || dialogTexts().toString().contains("Quantity"));
        assertEquals(2, server.store.list("approvals").size());
    }

    private static JsonObject value(JsonArray contents, int i) {
        return contents.get(i).getAsJsonObject().getAsJsonObject("content");
    }

    private static Layout_WorkFlow_ItemBase item(Activity form, String name) {
        LinearLayout list = (LinearLayout) form.findViewById(R.id.ll_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof Layout_WorkFlow_ItemBase) {
                Layout_WorkFlow_ItemBase item = (Layout_WorkFlow_ItemBase) list.getChildAt(i);
                if (name.equals(item.templateFormItem.getName())) return item;
            }
        }
        throw new AssertionError("no item " + name);
    }
}
