/*
 * Variant of RoundProgressBar with a dark-grey ring and a white label that shows the bare progress
 * number without a percent sign. init runs after the parent constructor, so its colours replace
 * the parent's defaults before the first draw.
 */
package com.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 自动播放下一个的倒计时圆环：进度从 100 减到 0，中间写剩余的数，颜色适合深色遮罩
 */
public class RoundProgressBar2 extends RoundProgressBar {

	public RoundProgressBar2(Context context) {
		super(context);
		init();
	}

	public RoundProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ringColor = Color.DKGRAY;
		textColor = Color.WHITE;
	}

	@Override
	protected String text() {
		return String.valueOf(getProgress());
	}
}
