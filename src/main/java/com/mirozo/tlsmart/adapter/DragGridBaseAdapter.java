package com.mirozo.tlsmart.adapter;

/**
 * What a DragOrderGridView needs from its adapter to move items while they are dragged.
 */
public interface DragGridBaseAdapter {

	/**
	 * Moves the item at oldPosition to newPosition; called at each step of a drag.
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * Hides the cell at hidePosition (the dragged one) while its copy follows the finger; -1
	 * shows every cell again.
	 */
	public void setHideItem(int hidePosition);

	public void removeItem(int removePosition);

	public int getItemSize();

	/**
	 * Called once when the item is dropped, with the position it started at and the one it
	 * ended at.
	 */
	public void reorderResult(int oldPosition, int newPosition);
}
