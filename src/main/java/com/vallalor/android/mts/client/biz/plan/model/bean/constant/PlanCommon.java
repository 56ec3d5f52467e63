/*
 * Integer codes for trace state, visit mode, plan status, plan type and visit target type, kept as
 * plain constants. The same numbers recur across groups (for example, 1 is a success state, a
 * visiting mode, an in-progress status and a plan type), so a value only has meaning next to the
 * field it is compared with.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.constant;

public class PlanCommon {

    //轨迹状态  成功：1  失败：0
    public static final int VISIT_STATE_SUCCESS = 1;
    public static final int VISIT_STATE_FAILURE = 0;
    public static final int VISIT_STATE_CALCULATE = 7;

    //出访模式 未绑定：4 正在拜访：0，1 已完成：3 已完成（超媒体）：2
    public static final int VISIT_MODE_VISITING0 = 0;
    public static final int VISIT_MODE_VISITING1 = 1;
    public static final int VISIT_MODE_COMPLETE_SM = 2;
    public static final int VISIT_MODE_COMPLETE = 3;
    public static final int VISIT_MODE_UNBIND = 4;
    public static final int VISIT_MODE_UNVISIT = 5;
    /*
     * 拜访状态：
      1-进行中 （未开始默认为进行中）
	  2-未完成
	  3-已完成
	  4-已过期
      5-已取消
     */

    public static final int PLANSTATUS_IMPLEMENT = 1;
    public static final int PLANSTATUS_UNIMPLEMENT = 2;
    public static final int PLANSTATUS_COMPLETE = 3;
    public static final int PLANSTATUS_EXPIRE = 4;
    public static final int PLANSTATUS_CANCEL = 5;
    public static final int PLANSTATUS_HISTORY = 6;

    /*
    类型：

        1-客户拜访
        2-拜访目标
        3-日程安排
     */

    public static final int PLANTYPE_VISIT = 1;
    /**
     * The PLANTYPE_CREATE_ constants below reuse the values 1 to 3 with a different meaning, so
     * they must not be compared against a plan type.
     */
    public static final int PLANTYPE_WORK = 2;
    public static final int PLANTYPE_TASK = 3;


    /*
    拜访目标类型
      0：没有拜访目标
	  1：拜访指定多个客户
	  2：拜访任意客户多次
	  3：拜访列表内客户多次
     */
    public static final int PLANTYPE_CREATE_VISIT_CUSTOMER = 1;
    /**
     * No constant is defined for target type 0 (no target); only 1 to 3 have names.
     */
    public static final int PLANTYPE_CREATE_VISIT_COUNT = 2;
    public static final int PLANTYPE_CREATE_VISIT_LIST = 3;

}
