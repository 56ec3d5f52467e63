package com.vallalor.android.mts.client.common.dialog.normal;

import android.content.DialogInterface;

import com.vallalor.android.mts.client.common.dialog.Dialog_EditText;

/**
 * dialog管理超类
 * 
 */
public interface IDialogManager {

	/**
	 * 提示,确定以及取消
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 * @param oklistener
	 *            确定监听事件
	 * @param cancellistener
	 *            取消监听事件
	 */
	void showYesNoDialog(String title, String message, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancellistener);

	/**
	 * 错误提示框
	 * 
	 * @param title
	 * @param message
	 */
	void showErrorAlertDialog(String title, String message);

	/**
	 * 信息提示框
	 * 
	 * @param title
	 * @param message
	 */
	void showInfoAlertDialog(String title, String message);

	/**
	 * 单按钮提示框
	 * 
	 * @param title
	 * @param message
	 * @param listener
	 */
	void showSimpleDialog(String title, String message, DialogInterface.OnClickListener listener);

	/**
	 * 自定义提示框。
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * 
	 * @param firstText
	 *            第一个按钮文本
	 * @param secondText
	 *            第二个按钮文本
	 * @param firstlistener
	 *            第一个按钮的监听器
	 * @param secondListener
	 *            第二个按钮的监听器
	 */
	void showFullDialog(String title, String message, String firstText, String secondText, String thirdText, DialogInterface.OnClickListener firstlistener, DialogInterface.OnClickListener secondListener,
			DialogInterface.OnClickListener thirdListener);

	/**
	 * 用简单提示框显示消息
	 * 
	 * @param title
	 *            标题
	 * @param message
	 */
	void showNormalDialog(String title, String message, DialogInterface.OnClickListener listener);

	/**
	 * 输入框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 */
	void showEditDialog(String title, String message, String defaultEditContent, final Dialog_EditText.OnConfirmClickListener listener);

	/**
	 * 加载state
	 * 
	 * @param state
	 */
	void showSpinnerDialog(String state);

	/**
	 * 关闭加载框
	 */
	void dismissSpinnerDialog();

	/**
	 * 选择器
	 * 
	 * @param datasource
	 *            数据源
	 * @param listener
	 *            响应事件监听
	 */
	void showSelectListDialog(String title, String[] datasource, final DialogInterface.OnClickListener listener);

	/**
	 * 单选列表对话框
	 * 
	 * @param title
	 * @param datasource
	 * @param listener
	 */
	void showSingleChoiceDialog(String title, final String[] items, final int selectedIndex, final DialogInterface.OnClickListener listener);

}
