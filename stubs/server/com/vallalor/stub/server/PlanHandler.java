package com.vallalor.stub.server;

import com.google.gson.JsonObject;

/** Visit plans: by time or by customer list, their details and the visits made for them. */
public class PlanHandler implements Area {

    @Override
    public void register(Router router, Store store) {
    }

    /** Records a visit started for a plan. */
    static void visitStarted(Store store, String planId, JsonObject customer, JsonObject visit) {
    }
}
