/*
 * Collects the action strings used to drive an external push-to-talk service through intents, in
 * sections: service start and stop with provisioning, XCAP parameter updates, status queries and
 * notifications, call control, ad hoc groups, QoS, predefined and ordinary groups, group calls,
 * emergency alerts and restricted queries. The class holds only constants; as the Javadoc
 * describes, the extras each action carries are defined by the receiving side. PTTUtils sends
 * ACTION_CALL_DIRECT with a single tel: URI and ACTION_CALL_ADHOC with a comma-joined one. Intent
 * actions match by exact, case-sensitive string, so any edit to a value stops it matching the
 * receiver.
 */
package com.vallalor.android.mts.client.util.ptt;

/**
 * Every member is a static final String set from a literal, which makes it a compile-time constant
 * that the compiler copies into each class that uses it; changing a value therefore also requires
 * rebuilding those classes.
 */
public class QChatIntent {
    // ------------------------------------------------配置相关------------------------------------------------------
    /**
     * 启动对讲通讯服务. 参数:插入Sim卡的手机号码. 传入的手机号码自动作为对讲号码
     */
    public static final String ACTION_START_QCHAT_SERVICE = "hisense.qchat.action.START_QCHAT_SERVICE";
    /**
     * 停止对讲通讯服务.无参数.
     */
    public static final String ACTION_STOP_QCHAT_SERVICE = "hisense.qchat.action.STOP_QCHAT_SERVICE";
    /**
     * 请求进入对讲离线状态请求指令.用于机卡不分离时,用户拔卡时通知第三方终止对讲业务.无参数
     */
    public static final String ACTION_REQUEST_QCHAT_OFFLINE = "android.intent.action.REQUEST_QCHAT_OFFLINE";
    /**
     * 请求进入对讲在线状态请求指令.用于机卡不分离时,用户插卡时通知第三方终止对讲业务.无参数
     */
    public static final String ACTION_REQUEST_QCHAT_ONLINE = "android.intent.action.REQUEST_QCHAT_ONLINE";
    /**
     * 允许保存同步配置的操作指令.无参数
     */
    public static final String ACTION_ALLOW_SAVE_PROVISON = "hisense.qchat.action.ALLOW_SAVE_PROVISON";
    /**
     * 同步配置发送恢复重新发送同步请求操作指令.无参数
     */
    public static final String ACTION_PROVISION_RETRY = "hisense.qchat.action.PROVISION_RETRY";
    /**
     * 同步配置发送同步查询的操作指令.无参数
     */
    public static final String ACTION_PROVISION_QUERY = "hisense.qchat.action.PROVISION_QUERY";
    /**
     * 同步配置保存成功的状态广播指令.无参数
     */
    public static final String ACTION_PROVISION_SAVE_OK = "hisense.qchat.action.PROVISION_SAVE_OK";
    /**
     * 同步配置发送同步更新广播指令.无参数
     */
    public static final String ACTION_PROVISION_UPDATE_COMPLETE = "hisense.qchat.action.PROVISION_UPDATE_COMPLETE";
    /**
     * Undocumented sibling of the provisioning update actions; its value is distinct from the SMS
     * variant below, so a receiver that wants both must list both.
     */
    public static final String ACTION_PROVISION_UPDATE_AVAILABLE = "hisense.qchat.action.PROVISION_UPDATE_AVAILABLE";
    /**
     * The same kind of update notice under its own value ending in _BY_SMS; intent filters match
     * only the full string, never a prefix.
     */
    public static final String ACTION_PROVISION_UPDATE_AVAILABLE_SMS = "hisense.qchat.action.PROVISION_UPDATE_AVAILABLE_BY_SMS";
    /**
     * 同步配置发送强制同步更新的操作指令.无参数
     */
    public static final String ACTION_PROVISION_FORCE = "hisense.qchat.action.PROVISION_FORCE";
    
    /**
     * xcap同步更新强制同步更新的操作指令.无参数
     */
    public static final String ACTION_PROVISION_FORCE_XCAP = "hisense.qchat.action.XCAP_FORCE";
    /**
     * 同步配置发送同步响应的广播指令.
     * 参数:1.整形状态码,成功或失败标志.2.字符串提示信息.响应的状态信息可以采用第二参数来显示对应的原因.
     */
    public static final String ACTION_PROVISION_QUERY_ACK = "hisense.qchat.action.PROVISION_QUERY_ACK";
    /**
     * xcap动态参数请求
     */
    public static final String ACTION_XCAP_UPDATE_QUERY = "hisense.qchat.action.XCAP_UPDATE_QUERY";
    /**
     * xcap动态参数更新完成
     */
    public static final String ACTION_XCAP_UPDATE_OVER = "hisense.qchat.action.XCAP_UPDATE_OVER";
    
    /**
     * xcap动态参数更新强制
     */
    public static final String ACTION_XCAP_UPDATE_FORCE = "hisense.qchat.action.XCAP_UPDATE_FORCE";
    /**
     * Grouped with the XCAP actions but has no documented parameters here, so its extras are
     * whatever the receiving service sends.
     */
    public static final String ACTION_XCAP_RESPONSE = "hisense.qchat.action.XCAP_RESPONSE";
    /**
     * 业务系统服务状态查询请求指令.无参数
     */
    public static final String ACTION_STATE_QUERY = "com.hisense.qchat.query.action.STATE_QUERY";
    /**
     * 业务系统服务状态查询响应广播指令
     * 参数:
     * 1.STATE_QUERY_NAME_SERVICE,STATE_QUERY_NAME_NETWORK,STATE_QUERY_NAME_GPS
     * 2.0或1
     * 3.成功或失败提示信息参数
     */
    public static final String ACTION_STATE_QUERY_NOTIFY = "com.hisense.qchat.query.action.STATE_QUERY_NOTIFY";
    /**
     * 业务系统服务状态更新响应广播指令
     * 参数:
     * 1.STATE_QUERY_NAME_SERVICE,STATE_QUERY_NAME_NETWORK,STATE_QUERY_NAME_GPS
     * 2.0或1
     * 3.成功或失败提示信息参数
     */
    public static final String ACTION_STATE_UPDATE_NOTIFY = "com.hisense.qchat.query.action.STATE_UPDATE_NOTIFY";
    /**
     * SIFA配置灰名单修改和黑名单修改操作指令
     */
    public static final String ACTION_SIFA_CONFIG_CHANGED = "android.intent.action.SIFA_CONFIG_CHANGED";
    // -------------------------------------------------呼叫相关-----------------------------------------------------
    /**
     * 对讲请求作为主动点呼端发起通话请求的操作指令. 以拨号形式实现调起对讲, 号码为对讲通讯号码. 后台拨号相应调起对讲.
     */
    public final static String ACTION_CALL_DIRECT = "com.hisense.qchat.call.DIRECT";
    /**
     * 对讲请求作为主动点呼端发起通话请求的操作指令. 以拨号形式调起对讲, 后台拨号.
     */
    public final static String ACTION_CALL_ADHOC = "com.hisense.qchat.call.ADHOC";
    /**
     * 对讲请求作为主动点呼端发起通话请求的操作指令. 以拨号形式调起对讲, 后台拨号.
     */
    public final static String ACTION_CALL_PREDEFINE = "com.hisense.qchat.call.PREDEFINE";
    /**
     * 对讲请求作为接听点呼端发起通话请求的操作指令.
     */
    public final static String ACTION_CALL_INVITE = "com.hisense.qchat.call.INVITE";
    /**
     * 调用入会邀请操作指令后,自动发起入会操作并携带相应操作结果的回调指令.
     */
    public static final String ACTION_CALL_INPUT_INVITE = "com.hisense.qchat.call.input.INVITE";
    /**
     * 对讲请求作为接听点呼端通话响应 的操作指令.
     */
    public final static String ACTION_CALL_RECEIVEDINVITE = "com.hisense.qchat.call.RECEIVEDINVITE";
    /**
     * 对讲请求作为结束点呼端发起关闭通话请求的操作指令. 以点按形式关闭对讲.
     */
    public final static String ACTION_CALL_END = "com.hisense.qchat.call.END";
    /**
     * 对讲请求以点按形式调起对讲. 注: 该方式中, 对讲号码为本地号码, 直接调起对讲而不拨号.
     */
    public final static String ACTION_CALL_JOIN_PREDEFINE = "com.hisense.qchat.call.join.predefine";
    /**
     * 对讲请求以点按形式调起对讲. 以点按形式关闭对讲. 注: 该方式中, 对讲号码为本地号码, 直接调起对讲而不拨号.
     */
    public final static String ACTION_CALL_JOIN_ADHOC = "com.hisense.qchat.call.join.adhoc";
    /**
     * 根据通话ID呼叫的 的操作指令.
     * 参数:本地会话ID.(即:呼叫方当前会话ID,由QChat生成.无界面请求退出时调用)注:该方式中,意为结束通话,只对当前通话有效.
     * 对于非当前通话,请使用ACTION_CALL_END或ACTION_CALL_ENDBYCONFID请求退出通话.
     */
    public final static String ACTION_CALL_START_CONFID = "com.hisense.qchat.call.start.confid";
    /**
     * 请求上线指令. 注:目前该指令只作为通话启动的附加判定函数使用. 当通话请求时,假如设备处于非对讲在线状态时,
     * 将判定为设备业务非法状态,调起认证请求操作指令.经判定认证为合法用户后，发送本操作指令，请求上线。
     */
    public final static String ACTION_CALL_WANT_START = "com.hisense.qchat.call.want_start";
    /**
     * 对讲请求作为主动点呼端发起通话请求的操作指令. 以拨号形式实现调起对讲. 该方式中,
     * 对讲号码为本地号码,直接调起对讲不拨号.
     */
    public final static String ACTION_CALL_CHATROOM = "com.hisense.qchat.call.CHATROOM";
    
    /**
     * Separate from ACTION_CALL_RECEIVEDINVITE even though both share the call prefix; a handler
     * for one will not receive the other.
     */
    public final static String ACTION_CHATROOM_RECEIVEDINVITE = "com.hisense.qchat.call.CHATROOMRECEIVEDINVITE";
    
    public final static String ACTION_CALL_MISSNUMBER = "com.hisense.qchat.call.MISSMEMBER";
    
    /**
     * The value mixes a lower-case recentcall segment with an upper-case CANCEL; because matching
     * is case-sensitive, that exact casing must be kept.
     */
    public final static String ACTION_CALL_RECENTCALL_CANCEL = "com.hisense.qchat.call.recentcall.CANCEL";
    
    // ---------------- ADHOC群组 -----------------------
    /**
     * 请求对讲会话类去查询服务端的发起对讲群组提供的ACTION指令. 参数:手机号码字符串,
     * 多个手机号码以“;”间隔符相连.
     */
    public static final String ACTION_ADHOCGROUP_DETAILS_NEW = "com.hisense.qchat.action.ADHOCGROUP_NEW";
    /**
     * 请求对讲会话类查询服务端的发起对讲群组提供的ACTION指令. 参数:GroupID, 此GroupID即为ADHOCGROUP详情检查指令发起的标识.
     * 其中保存有输入的手机号码列表.
     */
    public static final String ACTION_ADHOCGROUP_DETAILS_EDIT = "com.hisense.qchat.action.ADHOCGROUP_DETAILS_EDIT";
    /**
     * 获取ADHOC组选择器的ACTION常量
     */
    public static final String ACTION_ADHOCGROUP_CHOOSE = "com.hisense.qchat.group.action.ADHOCGROUP_CHOOSE";
    /**
     * 获取ADHOC多选成员选择器的ACTION常量
     */
    public static final String ACTION_ADHOCGROUP_MUTI_CHOOSE = "com.hisense.qchat.group.action.ADHOCGROUP_MUTI_CHOOSE";
    
    /***
     * 预定义功能开关
     * 
     */
    public static final String ACTION_GET_SINGLE_PREDEFINED_GROUP_ITEM = "hisense.qchat.action.GET_SINGLE_PREDEFINED_GROUP_ITEM";
    /**
     * Several-item counterpart of ACTION_GET_SINGLE_PREDEFINED_GROUP_ITEM; the two values are
     * independent strings, so each needs its own filter entry.
     */
    public static final String ACTION_GET_MULTIPLE_PREDEFINED_GROUP_ITEM = "hisense.qchat.action.GET_GET_MULTIPLE_PREDEFINED_GROUP_ITEM";
    
    // -------------------- 4G切换3G ----------------------
    /**
     * 请求设备4G切换到3G的ACTION常量
     */
    public static final String ACTION_START_QOS_SET = "hisense.qchat.action.START_QOS_SET";
    /**
     * 请求设置QOS标识的ACTION常量
     */
    public static final String ACTION_START_PTT_PRIORITY_SET = "hisense.qchat.action.START_PTT_PRIORITY_SET";
    
    // --------------------- 预定义组模块 ----------------------
    public static final String ACTION_PREDEFINED_GROUP_MAIN = "hisense.qchat.action.PREDEFINED_GROUP_MAIN";
    
    // -------------------- 群组列表模块 ----------------------
    public static final String ACTION_GROUP_MAIN = "hisense.qchat.action.GROUP_MAIN";
    
    /**
     * The value keeps the lower-case 1x_enable suffix exactly as written; it sits in the
     * group-list section and has no documented parameters.
     */
    public static final String ACTION_1x_enable = "hisense.qchat.action.1x_enable";
    
    // --------------------- 群呼模块 ----------------------
    public static final String ACTION_DC_CALL = "hisense.qchat.action.DC_CALL";
    
    // ---------------------- 紧急告警 ---------------------
    public static final String ACTION_ALERT_MAIN = "hisense.qchat.action.ALERT_MAIN";
    /**
     * Together with ACTION_ALERT_MAIN and ACTION_ALERT_VIEW it forms the emergency-alert set, all
     * using the same action prefix as the configuration actions.
     */
    public static final String ACTION_ALERT_SEND = "hisense.qchat.action.ALERT_SEND";
    public static final String ACTION_ALERT_VIEW = "hisense.qchat.action.ALERT_VIEW";
    
    /**
     * A query action with no documented parameters; it uses the configuration-style prefix, not
     * the query prefix used by the state-query actions.
     */
    public static final String ACTION_GROUP_MEMBERSHIP_STATUS_QUERY = "hisense.qchat.action.GROUP_MEMBERSHIP_STATUS_QUERY";
    
    // ---------------------- 受限查询对讲 ---------------------
    // 联系人
    public static final String ACTION_RESTRICTION_QUERY_CONTACT = "com.hisense.qchat.query.action.RESTRICTION_QUERY_CONTACT";
    
    // 组呼
	public static final String ACTION_RESTRICTION_QUERY_GROUP_CHAT = "com.hisense.qchat.query.action.RESTRICTION_QUERY_GROUP_CHAT";
    
    /**
     * Distinct from ACTION_START_QCHAT_SERVICE: this value uses the query-action prefix, so a
     * receiver registered for one does not see the other.
     */
    public static final String ACTION_STATE_QUERY_START_SERVICE = "com.hisense.qchat.query.action.START_SERVICE";

	/**
	 * 状态查询用户状态查询指令
	 * 参数:输入标识符类型:号码:数字;Qchat号码:
	 * 字串,输入回调广播指令.返回参数所在的广播通知为:SYSService.STATE_QUERY_NOTIFY所接收的广播中.
	 * 参数为:0 STATUS_PTT_ENABLE,1 表示在线 ,-1STATUS_PTT_WAITING,0 STATUS_PTT_DISABLE
	 * 可取以上数据.
	 * */
    public static final String ACTION_STATE_QUERY_CONTACT = "com.hisense.qchat.query.action.STATE_QUERY_CONTACT";
}
