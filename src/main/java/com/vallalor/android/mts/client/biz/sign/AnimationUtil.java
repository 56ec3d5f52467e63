/*
 * Builds fade-plus-vertical-scale animations for a ViewGroup, applies them to the group, and also
 * sets them as a layout animation that staggers its children. The animation objects are stored in
 * shared static fields, so each call replaces what the previous call left there.
 */
package com.vallalor.android.mts.client.biz.sign;

import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;

public class AnimationUtil {
	public static AnimationSet set;
	public static int duringTime = 400;// 动画时常 ms
	public static Animation animation = null;// 动画
	public static LayoutAnimationController controller = null;// LayoutAnimation类是用来控制一个ViewGroup中子控件的出场顺序的类。

	// listview 显示背景动画
	public static void listViewUnfoldAnim(ViewGroup viewGroup) {// 展开动画
		set = new AnimationSet(true);// anim动画集合
		animation = new AlphaAnimation(0, 1);// anim 透明度控制 从0-1
		animation.setDuration(duringTime);// 设置动画的播放时长
		set.addAnimation(animation);
		// The x scale stays at 1 while the y scale grows from 0 to 1, so rows unfold vertically as
		// they fade in.
		animation = new ScaleAnimation(1.0f, 1.0f, 0.f, 1.0f);// anim刻度尺
		animation.setDuration(duringTime); // 设置动画的播放时长
		set.addAnimation(animation);
		viewGroup.setAnimation(set);
		// Each child starts 0.2 × 400 = 80 ms after the previous one.
		controller = new LayoutAnimationController(set, 0.2f);// 设置各控件加载动画的间隔时间
		viewGroup.setLayoutAnimation(controller);
	}

	public static void listViewFoldAnim(ViewGroup viewGroup) {// 折叠动画
		set = new AnimationSet(true);
		animation = new AlphaAnimation(1, 0);// anim透明度控制 从1-0
		animation.setDuration(duringTime);
		set.addAnimation(animation);
		animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.f);// anim刻度尺
		animation.setDuration(duringTime);
		set.addAnimation(animation);
		viewGroup.setAnimation(set);
		controller = new LayoutAnimationController(set, 0.2f);
		// Reverse order makes the last child fold first, so the list collapses from the bottom up.
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);// ORDER_REVERSE倒序（下到上开始）
		viewGroup.setLayoutAnimation(controller);
	}
}
