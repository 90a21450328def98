package com.mirozo.tlsmart.custom;

/**
 * One entry of a bottom menu built by Tools: the string shown and the row layout it is shown
 * in (custom_dialog_normal, custom_dialog_special for delete, custom_dialog_cancel for the last
 * entry). Tools closes the menu on a tap, then calls onClick.
 */
public class DialogItem {

	private int mTextId;
	private int mViewId;

	public DialogItem(int textId, int viewId) {
		mTextId = textId;
		mViewId = viewId;
	}

	public int getTextId() {
		return mTextId;
	}

	public int getViewId() {
		return mViewId;
	}

	/**
	 * Called when the entry is tapped, after its menu has closed. Entries override it; the
	 * plain entry (cancel) does nothing more than close the menu.
	 */
	public void onClick() {
	}
}
