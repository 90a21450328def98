/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, because the SlidingMenu library is
 * not served on Maven Central under any coordinate (and its own layouts and attributes would be
 * missing). Written from its callers (MainActivityChoose, SmartMain(Choose), MenuFragment(Choose)),
 * with no resources of its own: a ViewGroup holding the left (behind) menu, the right (secondary)
 * menu and the content above them. Each menu takes the width less the behind offset and lies under
 * the content; showing a menu slides the content aside to uncover it, showContent slides it back.
 * While a menu shows, a touch on the uncovered strip of content goes back to the content. With a
 * touch mode other than TOUCHMODE_NONE a horizontal fling that starts at a screen edge opens that
 * side's menu (only at the edge, so that swipes inside the content keep working).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** Modes: which menus there are. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** Touch modes of the content: open from an edge band, likewise, or not by touch at all. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;
	private static final int DURATION = 250;

	private final FrameLayout menuFrame;
	private final FrameLayout secondaryFrame;
	private final FrameLayout contentFrame;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private int showing = SHOWING_CONTENT;
	private int behindOffset;
	private Drawable shadow;
	private int shadowWidth;
	private float fadeDegree;
	private final int edge;
	private final int touchSlop;
	private float downX, downY;
	private boolean tracking;
	private boolean animating;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		secondaryFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		menuFrame.setVisibility(INVISIBLE);
		secondaryFrame.setVisibility(INVISIBLE);
		addView(menuFrame);
		addView(secondaryFrame);
		addView(contentFrame);
		edge = (int) (24 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The left (behind) menu. */
	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menuFrame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The right (secondary) menu, used in the modes RIGHT and LEFT_RIGHT. */
	public void setSecondaryMenu(View view) {
		secondaryFrame.removeAllViews();
		secondaryFrame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int layoutResId) {
		setSecondaryMenu(inflate(getContext(), layoutResId, null));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getContext().getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** How much of the content stays in view while a menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How dark (0..1) a menu starts when it begins to slide into view. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void showMenu(boolean animate) {
		show(SHOWING_MENU, animate);
	}

	public void showSecondaryMenu(boolean animate) {
		show(SHOWING_SECONDARY, animate);
	}

	public void showContent() {
		show(SHOWING_CONTENT, true);
	}

	/** true while either menu shows. */
	public boolean isMenuShowing() {
		return showing != SHOWING_CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return showing == SHOWING_SECONDARY;
	}

	/** Shows the content when a menu shows, otherwise the left menu (the right one in mode RIGHT). */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else if (mode == RIGHT) {
			showSecondaryMenu(true);
		} else {
			showMenu(true);
		}
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private float target() {
		return showing == SHOWING_MENU ? menuWidth() : showing == SHOWING_SECONDARY ? -menuWidth() : 0;
	}

	private void show(int which, boolean animate) {
		showing = which;
		if (which != SHOWING_CONTENT) {
			(which == SHOWING_MENU ? menuFrame : secondaryFrame).setVisibility(VISIBLE);
			(which == SHOWING_MENU ? secondaryFrame : menuFrame).setVisibility(INVISIBLE);
		}
		contentFrame.animate().cancel();
		animating = animate && getWidth() > 0;
		if (animating) {
			contentFrame.animate().translationX(target()).setDuration(DURATION)
					.setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
						public void onAnimationUpdate(android.animation.ValueAnimator a) {
							invalidate();
						}
					}).withEndAction(new Runnable() {
						public void run() {
							animating = false;
							settle();
						}
					});
		} else {
			contentFrame.setTranslationX(target());
			settle();
		}
	}

	/** Hides the menus once the content covers them again. */
	private void settle() {
		if (showing == SHOWING_CONTENT) {
			menuFrame.setVisibility(INVISIBLE);
			secondaryFrame.setVisibility(INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int menuSpec = MeasureSpec.makeMeasureSpec(Math.max(0, w - behindOffset), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		menuFrame.measure(menuSpec, heightSpec);
		secondaryFrame.measure(menuSpec, heightSpec);
		contentFrame.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t, mw = menuWidth();
		menuFrame.layout(0, 0, mw, h);
		secondaryFrame.layout(w - mw, 0, w, h);
		contentFrame.layout(0, 0, w, h);
		if (!animating) {
			contentFrame.setTranslationX(target());
		}
	}

	/** Fades the uncovered menu by how far it still has to open, and draws the shadow at the content's edge. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = contentFrame.getTranslationX();
		int mw = menuWidth();
		if (x == 0 || mw == 0) {
			return;
		}
		int h = getHeight();
		int alpha = (int) (255 * fadeDegree * (1 - Math.min(1f, Math.abs(x) / mw)));
		if (alpha > 0) {
			canvas.save();
			canvas.clipRect(x > 0 ? 0 : getWidth() + x, 0, x > 0 ? x : getWidth(), h);
			canvas.drawARGB(alpha, 0, 0, 0);
			canvas.restore();
		}
		if (shadow != null && shadowWidth > 0) {
			canvas.save();
			if (x > 0) {
				shadow.setBounds((int) x - shadowWidth, 0, (int) x, h);
			} else {
				// the right menu's shadow is the left one mirrored at the content's right edge
				canvas.scale(-1, 1, getWidth() + x, 0);
				shadow.setBounds((int) (getWidth() + x) - shadowWidth, 0, (int) (getWidth() + x), h);
			}
			shadow.draw(canvas);
			canvas.restore();
		}
	}

	private boolean onContent(float x) {
		float cx = contentFrame.getTranslationX();
		return x >= cx && x < cx + getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			if (showing != SHOWING_CONTENT) {
				tracking = onContent(downX);
				return tracking;
			}
			tracking = touchMode != TOUCHMODE_NONE
					&& ((downX < edge && mode != RIGHT) || (downX > getWidth() - edge && mode != LEFT));
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			return tracking && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			tracking = false;
			float dx = ev.getX() - downX;
			if (showing != SHOWING_CONTENT) {
				showContent();
			} else if (dx > touchSlop && downX < edge && mode != RIGHT) {
				showMenu(true);
			} else if (dx < -touchSlop && downX > getWidth() - edge && mode != LEFT) {
				showSecondaryMenu(true);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			tracking = false;
		}
		return true;
	}
}
