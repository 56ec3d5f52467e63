/*
 * Response parsed by GetTaskResultThread; its payload is a TaskResult from the entity.task
 * package.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;

public class GetTaskResultResponse  extends BaseResponse<TaskResult>  {

}
