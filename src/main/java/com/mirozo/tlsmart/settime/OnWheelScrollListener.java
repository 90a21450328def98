package com.mirozo.tlsmart.settime;

/** 
 * 滚轮滚动监听 
 */
public interface OnWheelScrollListener {
	/**
	 * 回调方法，滚轮开始滚动
	 * @param wheel
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 回调方法，滚轮停止滚动了
	 * @param wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
