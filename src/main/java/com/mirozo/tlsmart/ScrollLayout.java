package com.mirozo.tlsmart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.mirozo.tlsmart.util.GlobalVars;

/**
 * The remote screen's pages, side by side: page i sits at x = i * width. A horizontal swipe
 * moves to the next or previous page. Every page change is written to Configure.curentPage and
 * told to the PageListener.
 * <p>
 * Touch contract with the buttons on the pages: GlobalVars.isScrollLayoutUp is false from each
 * down until the gesture ends, and true after it ends; a button whose press turned into a swipe
 * drops its press then. mTouchState is 1 while a swipe runs; buttons set it back to 0 on their
 * own down.
 */
public class ScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int SNAP_VELOCITY = 600;

	public static int mTouchState = TOUCH_STATE_REST;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private PageListener pageListener;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Shows page n at once; before the first layout it is applied when laid out.
	 */
	public void setToTop(int page) {
		setToScreen(page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * Jumps to a page with no animation.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mScroller.forceFinished(true);
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		pageChanged(whichScreen);
	}

	/**
	 * Scrolls smoothly to a page.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, 300);
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			pageChanged(whichScreen);
		}
		removeCallbacks(scrollStep);
		postOnAnimation(scrollStep);
	}

	private void pageChanged(int page) {
		savePage(page);
		if (pageListener != null) {
			pageListener.page(page);
		}
	}

	/**
	 * Records the page shown.
	 */
	protected void savePage(int page) {
		Configure.curentPage = page;
	}

	// Moves the pages one animation frame on, until the snap ends.
	private final Runnable scrollStep = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Before any button sees the down.
			GlobalVars.isScrollLayoutUp = false;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// After the buttons have had the up.
			GlobalVars.isScrollLayoutUp = true;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			int target = Math.max(0, Math.min(getScrollX() + deltaX, max));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Past half a page goes on to that page, else back.
				int width = Math.max(1, getWidth());
				snapToScreen((getScrollX() + width / 2) / width);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}
}
