package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import java.util.ArrayList;

/** Value of one custom customer field. */
public class CustomerFieldContent {
    private String name;
    private String title;
    private int contentType;
    private String content;
    private ArrayList<ImageFile> newFiles;
    private ArrayList<NewFile> imageFiles;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public ArrayList<ImageFile> getNewFiles() { return newFiles; }
    public void setNewFiles(ArrayList<ImageFile> newFiles) { this.newFiles = newFiles; }
    public ArrayList<NewFile> getImageFiles() { return imageFiles; }
    public void setImageFiles(ArrayList<NewFile> imageFiles) { this.imageFiles = imageFiles; }
}
