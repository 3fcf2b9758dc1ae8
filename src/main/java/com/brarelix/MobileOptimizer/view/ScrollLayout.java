/*
 * Shows its children as full-width pages side by side, one page at a time, by moving the
 * horizontal scroll offset. onMeasure sizes every child to the container, and onLayout places the
 * visible children left to right. snapToScreen animates the offset through mScroller, and
 * computeScroll advances that animation frame by frame. Touch handling takes over a horizontal
 * drag and moves the content with the finger; on release it picks a neighbouring page from the
 * fling speed, or else the nearest page. mCurScreen holds the page index used by layout, snapping
 * and the fling rules, and every snap reports it to the listener.
 */
package com.brarelix.MobileOptimizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏滑动的容器：子View并排，每个占一屏（本View的宽度），一次显示一屏。
 * 按钮调用snapToScreen，或左右滑动切换到相邻一屏，每次切换都通知监听者。
 */
public class ScrollLayout extends ViewGroup {

	/** 屏幕切换监听 */
	public interface ScrollLayoutChange {
		void onViewChange(int curScreen);
	}

	/**
	 * REST lets events pass to the children; SCROLLING means this view owns the current gesture.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	// 快速滑动的速度阈值(像素/秒)
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Page index, clamped to 0..childCount-1 by snapToScreen; times the width it gives the resting
	 * scroll offset.
	 */
	private int mCurScreen = 0;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	/**
	 * onTouchEvent moves the X value after every move so each move scrolls by the step, but the
	 * intercept check never updates it and so measures from the down point.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private ScrollLayoutChange mChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(ScrollLayoutChange listener) {
		mChangeListener = listener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass settles this view's own size first; children, GONE ones included, are
		// then forced to exactly that size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 每个子View占满一屏
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
				MeasureSpec.EXACTLY);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// GONE children are skipped and take no horizontal slot.
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// 宽度变化(如第一次布局)后停在当前屏
		if (changed) {
			// Keeps the page in place when the size changes: page 2 at width 480 gives scrollX
			// 960.
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	/**
	 * 滚动到第whichScreen屏，并通知监听者
	 */
	public void snapToScreen(int whichScreen) {
		// Freezes a running animation where it is, so delta is measured from the real current
		// offset.
		updateScroll();
		// With 3 children, 5 becomes 2 and -1 becomes 0; with no children it becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// Duration grows with distance: 480 px takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			invalidate();
		}
		// The index is stored and reported even when delta is 0 and nothing moves.
		mCurScreen = whichScreen;
		if (mChangeListener != null) {
			mChangeListener.onViewChange(mCurScreen);
		}
	}

	/**
	 * 松手时滚动到离得最近的一屏
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Adding half a width rounds to the nearest page: at width 480, scrollX 700 gives
		// (700+240)/480 = 1 and 760 gives 2.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	/**
	 * 停到滚动动画此刻所在的位置
	 */
	private void updateScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves the offset and asks for another frame, until the scroller reports that
		// it is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag is claimed, later moves go straight to onTouchEvent without being checked
		// again.
		if (action == MotionEvent.ACTION_MOVE
				&& mTouchState != TOUCH_STATE_REST) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			updateScroll();
			// updateScroll does not finish the scroller, so a touch during an animation is claimed
			// at once and the moving page can be caught.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值且大于纵向移动时才拦截，列表仍可上下滚动
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on the first event and released on UP or CANCEL, so each gesture
		// starts with a fresh one.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final float x = event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时停在当前位置
			updateScroll();
			// Without this, computeScroll would keep moving the content against the finger.
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving right gives a negative delta, which scrolls toward lower pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			// 1000 gives pixels per second, the unit of SNAP_VELOCITY.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// The fling is counted from mCurScreen, not from the offset; with no neighbour in that
			// direction it falls back to the nearest page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// 向右快速滑动，到左边一屏
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				// 向左快速滑动，到右边一屏
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ignores speed and settles on the nearest page.
			snapToDestination();
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Every event is consumed so this view gets the rest of the gesture.
		return true;
	}
}
