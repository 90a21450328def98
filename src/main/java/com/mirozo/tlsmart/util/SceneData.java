/*
 * Plain fields for one scene step: id, type, delay and addr.
 */
package com.mirozo.tlsmart.util;

/**
 * 场景实体类
 */
public class SceneData {

	public int id;
	public int type;
	public int delay;
	public int addr;
}
