package com.vallalor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Approvals: the flows a user may start with their form templates ("approvalFlows"), the started
 * requests with their operations ("approvals"), the list, detail and submit endpoints.
 */
public class FlowHandler implements Area {

    @Override
    public void register(Router router, Store store) {
        router.mts("GET", "approvalFlow", c -> {
            long maxTime = num(c.param("maxTime"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : store.list("approvalFlows")) {
                JsonObject f = e.getAsJsonObject();
                long edit = f.getAsJsonObject("formBase").get("editTime").getAsLong();
                if (f.get("activeStatus").getAsInt() == 1 && (maxTime <= 0 || edit < maxTime)) out.add(flowInfo(f, null));
            }
            out.sort((a, b) -> Long.compare(editTime(b), editTime(a)));
            c.ok(Map.of("approvalFlowList", limit(out, c.param("limit"))));
        });
        router.mts("GET", "approval/templateForm", c -> {
            String id = rest(c);
            for (JsonElement e : store.list("approvalFlows")) {
                JsonObject form = e.getAsJsonObject().getAsJsonObject("formBase");
                if (form.get("templateFormId").getAsString().equals(id)) {
                    c.ok(Map.of("templateForm", form));
                    return;
                }
            }
            c.fail("no such form: " + id);
        });
        router.mts("GET", "approval", c -> {
            JsonObject user = store.user(c.group(1));
            if (user == null) {
                c.fail("unknown user");
                return;
            }
            int status = (int) num(c.param("flowStatus"));
            long maxTime = num(c.param("maxTime"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : store.list("approvals")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject last = lastOperation(a);
                long time = last.getAsJsonObject("operation").get("time").getAsLong();
                if (a.get("status").getAsInt() == status && involves(store, a, user) && (maxTime <= 0 || time < maxTime)) {
                    JsonObject item = new JsonObject();
                    item.add("baseInfo", baseInfo(store, a));
                    item.add("currentOperation", last);
                    out.add(item);
                }
            }
            out.sort((a, b) -> Long.compare(opTime(b), opTime(a)));
            c.ok(Map.of("approvals", limit(out, c.param("limit"))));
        });
        router.mts("GET", "approval/detail", c -> {
            JsonObject a = store.find("approvals", "executionId", rest(c));
            if (a == null) {
                c.fail("no such approval");
                return;
            }
            JsonObject d = new JsonObject();
            d.add("baseInfo", baseInfo(store, a));
            JsonArray ops = new JsonArray();
            JsonArray all = a.getAsJsonArray("operations");
            for (int i = all.size() - 1; i >= 0; i--) ops.add(all.get(i));
            d.add("taskOperateList", ops);
            JsonObject node = lastOperation(a).getAsJsonObject("nextTask");
            if (node != null) d.add("currentNode", node.get("nodeInfo"));
            d.add("templateFormContent", a.get("templateFormContent"));
            c.ok(Map.of("approvalDetail", d));
        });
        router.mts("POST", "approvalFlow/upload", c -> {
            JsonObject user = store.user(c.group(1));
            JsonObject body = c.json();
            JsonObject flow = body.has("workFlowId") ? store.find("approvalFlows", "typeId", body.get("workFlowId").getAsString()) : null;
            JsonObject content = body.getAsJsonObject("templateFormContent");
            if (user == null || flow == null || content == null) {
                c.fail("no such approval flow");
                return;
            }
            String missing = missingRequired(flow.getAsJsonObject("formBase"), content.getAsJsonArray("contents"));
            if (missing != null) {
                c.fail("required item is empty: " + missing);
                return;
            }
            JsonArray nodes = flow.getAsJsonArray("nodes");
            JsonObject op = new JsonObject();
            op.add("currentTask", task(store, flow.get("typeId").getAsString() + "-start", "Applicant"));
            JsonObject first = nodes.get(0).getAsJsonObject();
            op.add("nextTask", task(store, first.get("nodeId").getAsString(), first.get("title").getAsString()));
            JsonObject o = new JsonObject();
            o.addProperty("type", 0);
            o.addProperty("time", System.currentTimeMillis());
            o.addProperty("operatorName", user.get("name").getAsString());
            op.add("operation", o);
            JsonObject a = new JsonObject();
            a.addProperty("executionId", store.nextId());
            a.addProperty("typeId", flow.get("typeId").getAsString());
            a.addProperty("applicantId", user.get("id").getAsString());
            a.addProperty("status", 1);
            a.add("templateFormContent", content);
            JsonArray ops = new JsonArray();
            ops.add(op);
            a.add("operations", ops);
            store.add("approvals", a);
            c.ok(Map.of("baseInfo", baseInfo(store, a)));
        });
    }

    /** The first required item of the form that the contents leave empty, or null. */
    private static String missingRequired(JsonObject form, JsonArray contents) {
        for (JsonElement e : form.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("required") || item.get("required").getAsInt() != 1 || item.get("type").getAsInt() == 24) continue;
            boolean filled = false;
            for (JsonElement ce : contents == null ? new JsonArray() : contents) {
                JsonObject ct = ce.getAsJsonObject();
                if (ct.get("itemId").getAsString().equals(item.get("templateFormItemId").getAsString())) {
                    filled = ct.has("content") && !ct.get("content").isJsonNull() || ct.has("extra") && !ct.get("extra").isJsonNull();
                }
            }
            if (!filled) return item.get("name").getAsString();
        }
        return null;
    }

    /** Whether the user started the request or approves one of its flow's nodes. */
    private static boolean involves(Store store, JsonObject a, JsonObject user) {
        String uid = user.get("id").getAsString();
        if (uid.equals(a.get("applicantId").getAsString())) return true;
        JsonObject flow = store.find("approvalFlows", "typeId", a.get("typeId").getAsString());
        for (JsonElement n : flow.getAsJsonArray("nodes")) {
            JsonElement approver = n.getAsJsonObject().get("approverId");
            if (approver != null && uid.equals(approver.getAsString())) return true;
        }
        return false;
    }

    private static JsonObject baseInfo(Store store, JsonObject a) {
        JsonObject info = flowInfo(store.find("approvalFlows", "typeId", a.get("typeId").getAsString()), a);
        info.addProperty("executionId", a.get("executionId").getAsString());
        return info;
    }

    /** A flow as the app's ApprovalFlow: name, typeId, activeStatus and the form's base fields. */
    private static JsonObject flowInfo(JsonObject f, JsonObject a) {
        JsonObject info = new JsonObject();
        info.addProperty("name", f.get("name").getAsString());
        info.addProperty("typeId", f.get("typeId").getAsString());
        info.addProperty("activeStatus", a == null ? f.get("activeStatus").getAsInt() : a.get("status").getAsInt());
        JsonObject form = f.getAsJsonObject("formBase").deepCopy();
        form.remove("items");
        info.add("formBase", form);
        return info;
    }

    private static JsonObject task(Store store, String nodeId, String title) {
        JsonObject node = new JsonObject();
        node.addProperty("nodeId", nodeId);
        node.addProperty("title", title);
        JsonObject t = new JsonObject();
        t.addProperty("taskId", store.nextId());
        t.add("nodeInfo", node);
        return t;
    }

    private static JsonObject lastOperation(JsonObject a) {
        JsonArray ops = a.getAsJsonArray("operations");
        return ops.get(ops.size() - 1).getAsJsonObject();
    }

    private static long opTime(JsonObject item) {
        return item.getAsJsonObject("currentOperation").getAsJsonObject("operation").get("time").getAsLong();
    }

    private static long editTime(JsonObject flowInfo) {
        return flowInfo.getAsJsonObject("formBase").get("editTime").getAsLong();
    }

    private static String rest(Router.Call c) {
        String r = c.group(2);
        return r == null ? "" : r;
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static long num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> limit(List<JsonObject> list, String limit) {
        int n = (int) num(limit);
        return n > 0 && list.size() > n ? list.subList(0, n) : list;
    }
}
