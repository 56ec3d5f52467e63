/*
 * Watermark settings record, filled from the server response and from the saved preference copy.
 * Each int flag counts as on only when it is exactly 1, as read by WaterMarkCheck and
 * WaterMarkManager.createWaterMarkContent. A new instance has every flag 0 and every string null,
 * so no optional line is shown.
 */
package com.vallalor.android.mts.client.biz.protocal.watermark;

/**
 * @ClassName: <WaterMarkInfo>
 * @Description: <获取客户自定义水印信息的实体类><br>
 */

public class WaterMarkInfo {

    /**
     * 1 adds a line with the user's real name and phone number, joined by a colon.
     */
    private int baseInfoFlag;

    /**
     * 1 adds the time line and makes WaterMarkCheck.isNeedAddTime true. That switch gates both the
     * server-time fetch and the local-time suffix.
     */
    private int baseDateFlag;

    private String enterpriseId;

    private String id;

    /**
     * Printed as the last line only when customNameFlag is 1 and this value is non-empty.
     */
    private String customName;

    /**
     * Together with baseLLFlag, decides whether location is needed and which allow flag governs
     * photos taken without a signal.
     */
    private int baseAddressFlag;

    /**
     * 1 puts the fixed site name on the first line.
     */
    private int baseGWFLAG;

    /**
     * 1 adds the coordinate line, or the no-signal message when location failed.
     */
    private int baseLLFlag;

    private int customNameFlag;

    /**
     * 1 adds the template name passed to createWaterMarkContent, if that name is not null.
     */
    private int baseTemplateFlag;

    // 经纬度是否允许无网络或无GPS拍照，作为控制开关
    private int baseLlTureNoGpsOrSingalAllowPhotoFlag;

    // 地址信息是否允许无网络或无GPS拍照，作为控制开关
    private int baseAddressTureNoGpsOrSingalAllowPhotoFlag;

    public void setBaseTemplateFlag(int baseTemplateFlag) {
        this.baseTemplateFlag = baseTemplateFlag;
    }

    public int getBaseTemplateFlag() {
        return baseTemplateFlag;
    }

    public void setCustomNameFlag(int customNameFlag) {
        this.customNameFlag = customNameFlag;
    }

    public int getCustomNameFlag() {
        return customNameFlag;
    }

    public void setBaseLLFlag(int baseLLFlag) {
        this.baseLLFlag = baseLLFlag;
    }

    public int getBaseLLFlag() {
        return baseLLFlag;
    }

    public void setBaseGWFLAG(int baseGWFLAG) {
        this.baseGWFLAG = baseGWFLAG;
    }

    public int getBaseGWFLAG() {
        return baseGWFLAG;
    }

    public void setBaseAddressFlag(int baseAddressFlag) {
        this.baseAddressFlag = baseAddressFlag;
    }

    public int getBaseAddressFlag() {
        return baseAddressFlag;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setBaseDateFlag(int baseDateFlag) {
        this.baseDateFlag = baseDateFlag;
    }

    public int getBaseDateFlag() {
        return baseDateFlag;
    }

    public void setBaseInfoFlag(int baseInfoFlag) {
        this.baseInfoFlag = baseInfoFlag;
    }

    public int getBaseInfoFlag() {
        return baseInfoFlag;
    }

    public int getBaseLlTureNoGpsOrSingalAllowPhotoFlag() {
        return baseLlTureNoGpsOrSingalAllowPhotoFlag;
    }

    public void setBaseLlTureNoGpsOrSingalAllowPhotoFlag(int baseLlTureNoGpsOrSingalAllowPhotoFlag) {
        this.baseLlTureNoGpsOrSingalAllowPhotoFlag = baseLlTureNoGpsOrSingalAllowPhotoFlag;
    }

    public int getBaseAddressTureNoGpsOrSingalAllowPhotoFlag() {
        return baseAddressTureNoGpsOrSingalAllowPhotoFlag;
    }

    public void setBaseAddressTureNoGpsOrSingalAllowPhotoFlag(int baseAddressTureNoGpsOrSingalAllowPhotoFlag) {
        this.baseAddressTureNoGpsOrSingalAllowPhotoFlag = baseAddressTureNoGpsOrSingalAllowPhotoFlag;
    }
}
