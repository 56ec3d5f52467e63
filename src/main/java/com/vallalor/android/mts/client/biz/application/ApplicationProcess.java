/*
 * Mutable value object for one processing record of an application: the approval-form id, the
 * handler's and next handler's names, a creation time, an int operation type, the approval text
 * and an optional NewFile attachment.
 */
package com.vallalor.android.mts.client.biz.application;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;

public class ApplicationProcess { 

    /**
     * 审批单ID
     */
    private String applicationId;

    private String handlerName;
    
    
    /**
     * Kept as a raw long; the setter stores any value without checking its unit or range.
     */
    private long createdTime; 
    
    /**
     * 操作类型
     */
    private int operation;
 
    /**
     * 审批内容
     */
    private String comments;
    
    
    /**
     * Null until setAttachment is called; nothing in this class requires a file to be present.
     */
    private NewFile attachment; 
    
    /**
     * Independent of handlerName; the two names are set and read separately.
     */
    private String nextHandlerName;
    
    
    
    

	public String getApplicationId() {
		return applicationId;
	}



	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}



	public String getHandlerName() {
		return handlerName;
	}



	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}



	public long getCreatedTime() {
		return createdTime;
	}



	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}



	public int getOperation() {
		return operation;
	}



	public void setOperation(int operation) {
		this.operation = operation;
	}



	public String getComments() {
		return comments;
	}



	public void setComments(String comments) {
		this.comments = comments;
	}



	public NewFile getAttachment() {
		return attachment;
	}



	public void setAttachment(NewFile attachment) {
		this.attachment = attachment;
	}



	public String getNextHandlerName() {
		return nextHandlerName;
	}



	public void setNextHandlerName(String nextHandlerName) {
		this.nextHandlerName = nextHandlerName;
	}

    
    
}
