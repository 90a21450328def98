/*
 * Holds the centre item's index plus a pixel offset. Finger moves call doScroll directly, while a
 * fling and the final settle run a Scroller advanced by animationStep on the view's thread.
 * doScroll turns the accumulated offset into item changes, so changing listeners fire during
 * motion and not only at rest. Scrolling listeners hear a drag start at its first moved pixel and
 * finish when the wheel comes to rest or setCurrentItem stops it.
 */
package com.mirozo.tlsmart.settime;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A vertical picker wheel: five items are visible and the centre one is the current item, with
 * the label drawn beside it. Dragging and flinging scroll it; on release it settles on the
 * nearest item. Without an adapter it shows nothing and the current item is 0.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;
	private static final int PADDING = 10;

	/**
	 * step() does nothing in MODE_NONE; a finished fling goes on to justify, and a finished
	 * justify ends with finishScrolling.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_JUSTIFY = 2;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;

	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private TextPaint labelPaint;
	private Paint centerPaint;
	/**
	 * At 22sp with scaledDensity 2 the text is 44 px, so rows are 79 px and the wheel is 395 px
	 * tall plus padding.
	 */
	private int itemHeight;

	// Pixels the items are moved down from their place; under one item height
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private int mode = MODE_NONE;
	private float lastTouchY;
	/**
	 * Scroller reports positions counted from 0, so the last one is kept to turn them into the
	 * per-step deltas that doScroll takes.
	 */
	private int lastScrollY;
	private int minFlingVelocity;
	private Scroller scroller;
	private VelocityTracker velocityTracker;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	/**
	 * A single Runnable instance lets removeCallbacks drop a pending step before a new animation
	 * posts it.
	 */
	private final Runnable animationStep = new Runnable() {
		public void run() {
			step();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 22 * context.getResources().getDisplayMetrics().scaledDensity;
		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(0xff999999);
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(0xff222222);
		labelPaint = new TextPaint(valuePaint);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		centerPaint = new Paint();
		centerPaint.setColor(0x2233b5e5);
		itemHeight = (int) (textSize * 1.8f);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The reset bypasses changeItem, so changing listeners are not told.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at once; an index outside the adapter is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// Stopping any fling or settle and finishing the scroll also sends onScrollingFinished if
		// a drag was under way.
		scroller.forceFinished(true);
		mode = MODE_NONE;
		scrollingOffset = 0;
		changeItem(index);
		finishScrolling();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private int getItemsWidth() {
		int length = adapter != null ? adapter.getMaximumLength() : 0;
		// The width of "0" stands for each character, which suits digit items.
		return (int) (length * itemsPaint.measureText("0"));
	}

	private int getLabelWidth() {
		return label != null ? (int) labelPaint.measureText(label) + PADDING : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getItemsWidth() + getLabelWidth() + 2 * PADDING + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		if (adapter == null) {
			return;
		}
		float centerX = (getWidth() - getLabelWidth()) / 2f;
		// Rows from -half to half cover the height plus one extra row on each side, which
		// scrollingOffset slides into view: 395 / 79 / 2 + 1 = 3.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				TextPaint paint = i == 0 ? valuePaint : itemsPaint;
				// Subtracting half of descent plus ascent puts the text's vertical middle on the
				// row's centre line.
				float y = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
				canvas.drawText(text, centerX, y, paint);
			}
		}
		if (label != null) {
			float y = centerY - (labelPaint.descent() + labelPaint.ascent()) / 2;
			canvas.drawText(label, centerX + getItemsWidth() / 2f + PADDING, y, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Events are consumed with nothing to scroll.
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			mode = MODE_NONE;
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps an enclosing scroll container from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				// Adding only the whole-pixel delta keeps the fractional rest for the next move.
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A tap never flings, since isScrollingPerformed is set only by a move; it goes
			// straight to settling.
			if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
				mode = MODE_FLING;
				lastScrollY = 0;
				// The bounds are effectively unlimited; doScroll stops the fling at the first or
				// last item.
				scroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				removeCallbacks(animationStep);
				post(animationStep);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels (down is positive), passing from item to item, and stops
	 * at the first and the last item.
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		int old = currentItem;
		// With itemHeight 79 and item 5, an offset of 100 gives 100 / 79 = 1, so item 4 with 21
		// left; -100 gives item 6 with -21, as integer division rounds toward zero. The result is
		// clamped to 0..count-1, keeping the offset under one item height.
		int pos = Math.max(0, Math.min(count - 1, currentItem - scrollingOffset / itemHeight));
		scrollingOffset -= (old - pos) * itemHeight;
		changeItem(pos);
		// Past either end the offset is dropped and a fling stopped, so the wheel cannot move
		// beyond the first or last item.
		if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * Settles on the nearest item.
	 */
	private void justify() {
		int distance;
		// An offset of 50 with itemHeight 79 exceeds 39, so the wheel moves 29 more and doScroll
		// lands on the previous item; an offset of 30 moves back 30.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		// Already in place: no animation, but scroll listeners still hear the end.
		if (distance == 0) {
			mode = MODE_NONE;
			finishScrolling();
			return;
		}
		mode = MODE_JUSTIFY;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		removeCallbacks(animationStep);
		post(animationStep);
	}

	private void step() {
		if (mode == MODE_NONE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
		}
		// Steps every 10 ms while the scroller runs.
		if (!scroller.isFinished()) {
			postDelayed(animationStep, 10);
		} else if (mode == MODE_FLING) {
			justify();
		} else {
			mode = MODE_NONE;
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
