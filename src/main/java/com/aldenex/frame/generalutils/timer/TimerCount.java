/*
 * Counts down and, when built with a TextView, shows the remaining whole seconds followed by "秒"
 * on that view and keeps it unclickable until the countdown ends. On finish it makes the view
 * clickable again and restores the "获取验证码" label. Without a TextView both callbacks return at
 * once.
 */
package com.aldenex.frame.generalutils.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * <ul>
 * <li>若离倒计时在界面上显示的是textView更新数字，则可以调用含有TextView参数的构造函数</li>
 * <li>若只是每隔一秒的回调 则调用含有另一个构造函数，在onTick()方法中自行处理回调后的逻辑即可</li>
 * </ul>
 */

public class TimerCount extends CountDownTimer{

	private TextView text;
	
	public TimerCount(long millisInFuture,long countDownInterval,TextView text) {
		super(millisInFuture,countDownInterval);
		this.text = text;
	}
	
	public TimerCount(long millisInFuture,long countDownInterval){
		super(millisInFuture,countDownInterval);
	}
	
	@Override
	public void onFinish() {
		if (text == null) {
			return;
		}
		text.setClickable(true);
		text.setText("获取验证码");
	}
	
	/**
	 * 高耦合的做法就是在CountDownTimer的onTick()方法中做逻辑处理
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		if (text == null) {
			return;
		}
		text.setClickable(false);
		// Adding 999 before dividing rounds up, so 59001 ms left shows "60秒" and 1 ms left shows
		// "1秒" rather than "0秒".
		text.setText((millisUntilFinished + 999) / 1000 + "秒");
		
	}
}
