package com.mirozo.tlsmart.settime;

/** 
 * 轮子变化监听 
 *  
 */
public interface OnWheelChangedListener {
	
	/**
	 * 回调方法，滚轮的值发生改变
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
