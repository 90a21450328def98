package com.mirozo.tlsmart.settime;

/**
 * Supplies the strings that a WheelView shows, one for each position.
 */
public interface WheelAdapter {
	/**
	 * 滚轮里有多少个条目
	 * @return滚轮可见元素集合数目
	 */
	int getItemsCount();
	/**
	 * 获得滚轮 index对应的滚轮元素
	 * @param index元素下标
	 * @return 元素的内容
	 */
	String getItem(int index);
	/**
	 * 获得最长的元素的长度
	 * @return 最长的元素的长度
	 */
	int getMaximumLength();
}
