package com.mirozo.tlsmart.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirozo.tlsmart.EditScrollLayout;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;

/**
 * The editor's component palette: one row of items in a horizontal strip. A plain touch leaves
 * the strip to scroll; a long press on an item starts a drag, and a copy of the item follows the
 * finger in a window of its own (never on a page, whose children must all be components).
 * Releasing it over the pages, outside the header and the strip, drops a new component: the drop
 * listener gets the left and top of the copy in the page's coordinates, in px, and the item's
 * palette index.
 */
public class DragGridView extends GridView {

	private EditScrollLayout sl;
	private HorizontalScrollView scroll;
	private LinearLayout header;
	private MyOnDragListener onDragListener;
	private MyOnDropListener onDropListener;

	private WindowManager windowManager;
	private WindowManager.LayoutParams floatParams;
	private ImageView floatView;

	private boolean isDragging;
	private int dragPosition = INVALID_POSITION;
	// The touch point inside the pressed item, so the copy keeps its place under the finger.
	private int offsetX, offsetY;
	private int downX, downY;
	private int lastRawX, lastRawY;
	private int touchSlop;

	private Runnable longPressRunnable = new Runnable() {
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The pages a drop lands on, the strip that holds the palette, and the editor's header.
	 */
	public void setView(EditScrollLayout sl, HorizontalScrollView scroll, LinearLayout header) {
		this.sl = sl;
		this.scroll = scroll;
		this.header = header;
	}

	public void setOnDragListener(MyOnDragListener onDragListener) {
		this.onDragListener = onDragListener;
	}

	public void setOnDropListener(MyOnDropListener onDropListener) {
		this.onDropListener = onDropListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		lastRawX = (int) ev.getRawX();
		lastRawY = (int) ev.getRawY();
		if (isDragging) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveFloat();
				break;
			case MotionEvent.ACTION_UP:
				stopDrag();
				drop();
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			}
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition != INVALID_POSITION) {
				postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move before the long press is a scroll of the strip, not a drag.
			if (Math.abs((int) ev.getX() - downX) > touchSlop
					|| Math.abs((int) ev.getY() - downY) > touchSlop) {
				removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressRunnable);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag() {
		View item = getChildAt(dragPosition - getFirstVisiblePosition());
		if (item == null) {
			return;
		}
		isDragging = true;
		// The strip must not take the rest of the gesture as a scroll.
		scroll.requestDisallowInterceptTouchEvent(true);
		// Ends the grid's own handling of the press (pressed state, click).
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();

		offsetX = downX - item.getLeft();
		offsetY = downY - item.getTop();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, item.getWidth()), Math.max(1, item.getHeight()),
				Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(bitmap));
		floatView = new ImageView(getContext());
		floatView.setImageBitmap(bitmap);
		floatView.setAlpha(0.8f);

		floatParams = new WindowManager.LayoutParams();
		floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		floatParams.token = getWindowToken();
		floatParams.gravity = Gravity.TOP | Gravity.LEFT;
		floatParams.width = item.getWidth();
		floatParams.height = item.getHeight();
		floatParams.format = PixelFormat.TRANSLUCENT;
		floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		floatParams.x = lastRawX - offsetX;
		floatParams.y = lastRawY - offsetY;
		windowManager.addView(floatView, floatParams);

		if (onDragListener != null) {
			onDragListener.onDragListener();
		}
	}

	private void moveFloat() {
		floatParams.x = lastRawX - offsetX;
		floatParams.y = lastRawY - offsetY;
		windowManager.updateViewLayout(floatView, floatParams);
	}

	private void stopDrag() {
		isDragging = false;
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
	}

	/**
	 * A release over the pages, below the header and off the strip, adds the item at the place
	 * of the copy; any other release adds nothing.
	 */
	private void drop() {
		if (onDropListener == null || !isOver(sl) || isOver(scroll)) {
			return;
		}
		int[] headerLocation = new int[2];
		header.getLocationOnScreen(headerLocation);
		if (lastRawY < headerLocation[1] + header.getHeight()) {
			return;
		}
		// The page shown sits at the pages' own left and top, so their place on screen turns the
		// copy's screen position into page coordinates.
		int[] pageLocation = new int[2];
		sl.getLocationOnScreen(pageLocation);
		int left = lastRawX - offsetX - pageLocation[0];
		int top = lastRawY - offsetY - pageLocation[1];
		onDropListener.onDropListener(left, top, dragPosition);
	}

	private boolean isOver(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Rect r = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
		return r.contains(lastRawX, lastRawY);
	}
}
