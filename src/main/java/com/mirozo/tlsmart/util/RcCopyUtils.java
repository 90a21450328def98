/*
 * Duplicates a remote-control entry through GlobalVars.d and GlobalVars.imgd, which must already
 * be open. It copies the icon image to a new IMAGE_DATA row and adds an RC_MAIN row. It then
 * copies the component table RC_<old id> into RC_<new index>, with each component's KEY table and
 * each learned key's DATA tables, renaming the tables with the new ids. printHexString dumps bytes
 * to standard output.
 */
package com.mirozo.tlsmart.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class RcCopyUtils {
	
	public static void rcCopy(LeftItemData currentListItem, int order) {
		int ret, index, icon;
		
		icon = currentListItem.icon;
		
		// A positive icon is an IMAGE_DATA id. The image is re-encoded as JPEG at quality 100 and
		// stored as a new row, so the copy gets its own image id. An icon of 0 or below is kept
		// unchanged.
		if (currentListItem.icon > 0) {
			Bitmap img = GlobalVars.imgd.getFromIMAGE_DATA(currentListItem.icon);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			icon = GlobalVars.imgd.insertToIMAGE_DATA(baos);
		}
		
		// index is the new entry's id used in every new table name, e.g. copying id 3 into index 7
		// reads RC_3 and writes RC_7.
		index = GlobalVars.d.insertToRC_MAIN(currentListItem.type, icon, currentListItem.name, currentListItem.pages, 
				currentListItem.addr, currentListItem.bg, currentListItem.theme, order);
		
		String rcTableName = "RC_" + index;
		String copyRcTableName = "RC_" + currentListItem.id;
		
		List<ComponentData> cList = GlobalVars.d.getAllFromComponentTable(copyRcTableName);
		
		if (! GlobalVars.d.isTableExist(rcTableName)) {
			GlobalVars.d.createComponentTable(rcTableName);
		}
		
		String keyTableName;
		String copyKeyTableName;
		List<KeyData> keyInfo;
		
		for (ComponentData data : cList) {
			
			// ret is used as the component part of the new KEY and DATA table names, e.g. KEY_3_5
			// is copied to KEY_7_<ret>.
			ret = GlobalVars.d.insertAllInfoToComponent(rcTableName, data.type, data.lrect, data.prect, 
					data.page, data.viewState, data.img, data.extra);
			
			copyKeyTableName = "KEY_" + currentListItem.id + "_" + data.id;
			keyInfo = GlobalVars.d.getAllRcKey(copyKeyTableName);
			
			keyTableName = "KEY_" + index + "_" + ret;
			GlobalVars.d.createKeyTable(keyTableName);
			
			String copyDataTableName;
			String dataTableName;
			byte[] sendData;
			
			for (KeyData key : keyInfo) {
				GlobalVars.d.insertToKeyAllInfo(keyTableName, key.state, key.name, key.vcount, key.pos, key.study, key.extra);
				// only keys with study state 1 or 2 carry data tables
				if (key.study == 1 || key.study == 2) {
					// DATA tables are numbered 1..vcount per key state, e.g. state 2 with vcount 3
					// reads DATA_3_5_2_1 through DATA_3_5_2_3.
					for (int i = 0; i < key.vcount; i++) {	
						
						copyDataTableName = "DATA_" + currentListItem.id + "_" + data.id + "_" + key.state + "_" + (i + 1);
						dataTableName = "DATA_" + index + "_" + ret + "_" + key.state + "_" + (i + 1);
						
						sendData = null;
						if (key.study == 1 || key.study == 2) {
							sendData = GlobalVars.d.getIrData(copyDataTableName);
						}
						
						// A destination DATA table is created only when its source returned bytes,
						// so a missing source produces no empty table.
						if (sendData != null) {
							GlobalVars.d.createDataTable(dataTableName);
							GlobalVars.d.insertToData(dataTableName, sendData);
						}
					}
				}			
			}
		}		
		
		return;
	}
	
	/**
	 * Prints the first le bytes as two-digit uppercase hex. Because i % 10 is 0 at i = 0, a break
	 * comes after byte 0 and then after every tenth byte. le must not exceed b.length.
	 */
	public static void printHexString(byte[] b, int le, String tag) {
		for (int i = 0; i < le; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase() + " ");
			
			if (i % 10 == 0) {
				// println of "\n" ends the line and adds a blank one.
				System.out.println("\n");
			}
		}
		System.out.println("");
	}

}
