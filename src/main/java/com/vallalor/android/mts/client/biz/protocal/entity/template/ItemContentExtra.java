package com.vallalor.android.mts.client.biz.protocal.entity.template;

import android.support.v4.util.ArrayMap;

/** Extra data of a filled template item: a file, a place, a picked customer, product or line, or the rows of a form item. */
public class ItemContentExtra {
    private NewFile file;
    String filePath;
    private String geoDescribe;
    private CustomerInfo customer;
    private ProductInfo product;
    private TemplateLine templateLine;
    private TemplateIdentityCard templateIdentityCard;
    private ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> repeatedContents;

    public NewFile getFile() { return file; }
    public void setFile(NewFile file) { this.file = file; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getGeoDescribe() { return geoDescribe; }
    public void setGeoDescribe(String geoDescribe) { this.geoDescribe = geoDescribe; }
    public CustomerInfo getCustomer() { return customer; }
    public void setCustomer(CustomerInfo customer) { this.customer = customer; }
    public ProductInfo getProduct() { return product; }
    public void setProduct(ProductInfo product) { this.product = product; }
    public TemplateLine getTemplateLine() { return templateLine; }
    public void setTemplateLine(TemplateLine templateLine) { this.templateLine = templateLine; }
    public TemplateIdentityCard getTemplateIdentityCard() { return templateIdentityCard; }
    public void setTemplateIdentityCard(TemplateIdentityCard templateIdentityCard) { this.templateIdentityCard = templateIdentityCard; }
    public ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> getRepeatedContents() { return repeatedContents; }
    public void setRepeatedContents(ArrayMap<Integer, ArrayMap<String, ItemRepeatedContent>> repeatedContents) { this.repeatedContents = repeatedContents; }
}
