package com.mirozo.tlsmart.util;

/**
 * For Panel Items
 */

public class PanelItemData {
	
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
	
	/**
	 * constructor
	 */
	public PanelItemData() {		
	}

	/**
	 * Same fields as LeftItemData but without rcOrder. Arguments put icon before name and pages.
	 */
	public PanelItemData(int id, int type, int icon, String name, int pages, byte addr, int bg, int theme) {
		this.id = id;
		this.icon = icon;
		this.type = type;
		this.name = name;
		this.pages = pages;
		this.addr = addr;
		this.bg = bg;
		this.theme = theme;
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
	 */
	public void setData(int id, int type, int icon, String name, int pages, byte addr, int bg, int theme) {
		this.id = id;
		this.icon = icon;
		this.type = type;
		this.name = name;
		this.pages = pages;
		this.addr = addr;
		this.bg = bg;
		this.theme = theme;	
	}
}
