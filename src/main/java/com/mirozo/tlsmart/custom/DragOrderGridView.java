package com.mirozo.tlsmart.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.mirozo.tlsmart.adapter.DragGridBaseAdapter;

/**
 * A grid whose items are put in a new order by dragging. A long press on an item picks it up: a
 * copy follows the finger and the item's own cell is hidden. Whenever the finger is over
 * another cell the adapter moves the item there (reorderItems). On drop the cell is shown again
 * and the adapter gets reorderResult(start, end). The adapter must implement DragGridBaseAdapter.
 */
public class DragOrderGridView extends GridView {

	private DragGridBaseAdapter mDragAdapter;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint();

	private boolean isDrag = false;
	private int mDownX;
	private int mDownY;
	private int mMoveX;
	private int mMoveY;
	private int mStartPosition = INVALID_POSITION;
	private int mDragPosition = INVALID_POSITION;

	// where the finger is inside the picked-up cell
	private int mPointToItemLeft;
	private int mPointToItemTop;
	private Bitmap mDragBitmap;

	private int mTouchSlop;
	private int mScrollSpeed;

	private Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	/**
	 * While the finger is near the top or the bottom edge, the grid scrolls and the item moves on
	 * to the cell that comes under the finger.
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isDrag) {
				return;
			}
			int edge = getHeight() / 6;
			int dy = 0;
			if (mMoveY < edge) {
				dy = -mScrollSpeed;
			} else if (mMoveY > getHeight() - edge) {
				dy = mScrollSpeed;
			}
			if (dy != 0) {
				scrollListBy(dy);
				swapItem(mMoveX, mMoveY);
				mHandler.postDelayed(this, 25);
			}
		}
	};

	public DragOrderGridView(Context context) {
		this(context, null);
	}

	public DragOrderGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragOrderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScrollSpeed = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		mPaint.setAlpha(200);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof DragGridBaseAdapter) {
			mDragAdapter = (DragGridBaseAdapter) adapter;
		} else {
			mDragAdapter = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isDrag) {
			onDragEvent(ev);
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mStartPosition = pointToPosition(mDownX, mDownY);
			if (mStartPosition != INVALID_POSITION && mDragAdapter != null) {
				mHandler.postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs((int) ev.getX() - mDownX) > mTouchSlop
					|| Math.abs((int) ev.getY() - mDownY) > mTouchSlop) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongClickRunnable);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		View item = getChildAt(mStartPosition - getFirstVisiblePosition());
		if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
			return;
		}
		// the grid's own press, scroll and click handling of this gesture ends here
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragBitmap));
		mPointToItemLeft = mDownX - item.getLeft();
		mPointToItemTop = mDownY - item.getTop();
		mMoveX = mDownX;
		mMoveY = mDownY;
		mDragPosition = mStartPosition;
		isDrag = true;
		mDragAdapter.setHideItem(mDragPosition);
		invalidate();
	}

	private void onDragEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mMoveX = (int) ev.getX();
			mMoveY = (int) ev.getY();
			swapItem(mMoveX, mMoveY);
			mHandler.removeCallbacks(mScrollRunnable);
			mHandler.post(mScrollRunnable);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
	}

	private void swapItem(int x, int y) {
		int position = pointToPosition(x, y);
		if (position != INVALID_POSITION && position != mDragPosition) {
			mDragAdapter.reorderItems(mDragPosition, position);
			mDragAdapter.setHideItem(position);
			mDragPosition = position;
		}
	}

	private void stopDrag() {
		isDrag = false;
		mHandler.removeCallbacks(mScrollRunnable);
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		mDragAdapter.setHideItem(-1);
		mDragAdapter.reorderResult(mStartPosition, mDragPosition);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDrag && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mMoveX - mPointToItemLeft, mMoveY - mPointToItemTop, mPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mLongClickRunnable);
		mHandler.removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}
}
