package com.mirozo.tlsmart.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirozo.tlsmart.R;

/**
 * A list whose rows are moved by dragging their handle (the view R.id.drag_handle in the row).
 * Touching elsewhere on a row works as in any list, so a long press there still reaches the
 * OnItemLongClickListener. While a row is dragged a copy of it follows the finger and a line
 * marks where it will land; the list scrolls when the finger nears its top or bottom. On drop
 * the DragListener gets drag(from, to) once: from is the row's position, to is the position it
 * should have afterwards. The listener moves the data itself.
 */
public class DragSortListView extends ListView {

	public interface DragListener {
		public void drag(int from, int to);
	}

	private DragListener mDragListener;
	private boolean mDragEnabled = true;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint();
	private final Paint mLinePaint = new Paint();

	private boolean isDrag = false;
	private int mFrom;
	private int mTo;
	private int mMoveY;
	private int mPointToItemTop;
	private int mItemLeft;
	private Bitmap mDragBitmap;
	private int mScrollSpeed;

	/**
	 * While the finger is near the top or the bottom edge, the list scrolls.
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
				mTo = targetPosition(mMoveY);
				invalidate();
				mHandler.postDelayed(this, 25);
			}
		}
	};

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mScrollSpeed = (int) (8 * density + 0.5f);
		mPaint.setAlpha(200);
		mLinePaint.setColor(0xff33b5e5);
		mLinePaint.setStrokeWidth(3 * density);
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isDrag) {
			onDragEvent(ev);
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mDragEnabled
				&& startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Starts a drag if (x, y) is on the drag handle of a row.
	 */
	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
			return false;
		}
		View handle = item.findViewById(R.id.drag_handle);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		offsetDescendantRectToMyCoords(handle, r);
		if (!r.contains(x, y)) {
			return false;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragBitmap));
		mItemLeft = item.getLeft();
		mPointToItemTop = y - item.getTop();
		mMoveY = y;
		mFrom = position;
		mTo = position;
		isDrag = true;
		invalidate();
		return true;
	}

	private void onDragEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mMoveY = (int) ev.getY();
			mTo = targetPosition(mMoveY);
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

	/**
	 * The position of the row under y; above the first row it is the first visible one, below
	 * the last row the last one.
	 */
	private int targetPosition(int y) {
		int count = getChildCount();
		if (count == 0) {
			return mFrom;
		}
		int first = getFirstVisiblePosition();
		if (y < getChildAt(0).getTop()) {
			return first;
		}
		for (int i = 0; i < count; i++) {
			if (y < getChildAt(i).getBottom()) {
				return first + i;
			}
		}
		return Math.min(first + count - 1, getCount() - 1);
	}

	private void stopDrag() {
		isDrag = false;
		mHandler.removeCallbacks(mScrollRunnable);
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		invalidate();
		if (mDragListener != null) {
			mDragListener.drag(mFrom, mTo);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDrag && mDragBitmap != null) {
			View target = getChildAt(mTo - getFirstVisiblePosition());
			if (target != null && mTo != mFrom) {
				// the row lands above the target when moving up, below it when moving down
				float lineY = mTo < mFrom ? target.getTop() : target.getBottom();
				canvas.drawLine(target.getLeft(), lineY, target.getRight(), lineY, mLinePaint);
			}
			canvas.drawBitmap(mDragBitmap, mItemLeft, mMoveY - mPointToItemTop, mPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}
}
