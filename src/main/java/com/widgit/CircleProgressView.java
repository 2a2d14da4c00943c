/*
 * Draws a progress ring as a RoundProgressBar with white text and a progress colour parsed from
 * the shared colorProgress string. The colour is read once, when the view is built, so changing
 * colorProgress affects only views made afterwards.
 */
package com.widgit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.customview.RoundProgressBar;

/**
 * 播放列表里每一项的学习进度圆环（0-100）。colorProgress 是进度和正在播放的标题用的颜色，
 * 须是 Color.parseColor 能读的写法
 */
public class CircleProgressView extends RoundProgressBar {

	public static String colorProgress = "#2a8ce6";

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		progressColor = Color.parseColor(colorProgress);
		textColor = Color.WHITE;
	}
}
