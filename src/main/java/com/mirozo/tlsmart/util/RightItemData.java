package com.mirozo.tlsmart.util;

/**
 * One row of SCENE_MAIN: the scene's id, its icon and its name.
 * An icon below zero is a built-in one (GlobalVars.itemsIcon[icon + 100]),
 * an icon above zero is an id in IMAGE_DATA.
 */
public class RightItemData {
	
	/**
	 * public fields
	 */
	public int id;
	public int icon;
	public String name;
	
	/**
	 * constructor
	 */
	public RightItemData(int id, int icon, String name) {
		this.id = id;
		this.icon = icon;
		this.name = name;
	}
}
