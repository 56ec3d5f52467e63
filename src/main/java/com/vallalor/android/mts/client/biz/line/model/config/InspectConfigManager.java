/*
 * A process-wide holder for the current inspection state: whether an inspection is running, its
 * id, the plan id and a plan-started flag. InspectionPlanDataManager.refreshInspectStatus writes
 * isInspecting and inspectionId together from the server's current inspection.
 */
package com.vallalor.android.mts.client.biz.line.model.config;

public class InspectConfigManager {

    private static InspectConfigManager mInstance;
    /**
     * Set to false together with a null inspectionId when the server reports no current
     * inspection.
     */
    private boolean isInspecting;
    private String planId;
    private String inspectionId;
    private boolean isInspectPlanStart;

    /**
     * Creates the shared instance when none exists yet and returns that same instance on later
     * calls.
     */
    public static  InspectConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (InspectConfigManager.class) {
                mInstance = new InspectConfigManager();
            }
        }
        return mInstance;
    }

    public boolean isInspecting() {
        return isInspecting;
    }

    public void setInspecting(boolean inspecting) {
        isInspecting = inspecting;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public boolean isInspectPlanStart() {
        return isInspectPlanStart;
    }

    public void setInspectPlanStart(boolean inspectPlanStart) {
        isInspectPlanStart = inspectPlanStart;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }
}
