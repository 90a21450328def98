/*
 * Callback that receives the LeftItemData of the clicked list item.
 */
package com.mirozo.tlsmart.util;

public interface MyListItemClickListener {
	public void listItemClick(LeftItemData currentListItem);
}
