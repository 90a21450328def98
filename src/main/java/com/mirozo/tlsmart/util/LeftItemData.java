package com.mirozo.tlsmart.util;

/**
 * When a remote is copied, id names its component table as "RC_" + id.
 */
public class LeftItemData {
	
	/**
	 * public fields
	 */
	public int id;
	public int type;
	public int pages;
	public int icon;
	public String name;
	public byte addr;
	public int bg;
	public int theme;
	public int rcOrder;
	
	/**
	 * constructor
	 */
	public LeftItemData() {		
	}

	/**
	 * Arguments come in the order id, type, icon, name, pages, which differs from the field order.
	 */
	public LeftItemData(int id, int type, int icon, String name, int pages, byte addr, int bg, int theme, int rcOrder) {
		this.id = id;
		this.icon = icon;
		this.type = type;
		this.name = name;
		this.pages = pages;
		this.addr = addr;
		this.bg = bg;
		this.theme = theme;
		this.rcOrder = rcOrder;
	}
	
	/**
	 * set data
	 * @param id
	 * @param type
	 * @param icon
	 * @param name
	 * @param pages
	 * @param addr
	 * @param bg
	 * @param theme
	 * @param rcOrder
	 */
	public void setData(int id, int type, int icon, String name, int pages, byte addr, int bg, int theme, int rcOrder) {
		this.id = id;
		this.icon = icon;
		this.type = type;
		this.name = name;
		this.pages = pages;
		this.addr = addr;
		this.bg = bg;
		this.theme = theme;	
		this.rcOrder = rcOrder;
	}
}
