/*
 * A ViewPager that reports a tap on its current page through OnSingleTouchListener.
 * dispatchTouchEvent passes each event to the pager first, then tracks whether the finger has
 * moved beyond the system touch slop since the down event. An up event with no such movement
 * counts as a tap and reports the current item.
 */
package com.dorsanix.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 焦点图ViewPager：单击（按下后未拖动即抬起）时回调当前页。
 */
public class MyHeadViewPager extends ViewPager {

	private OnSingleTouchListener onSingleTouchListener;
	private float downX;
	private float downY;
	private boolean isTap;
	private int touchSlop;

	public MyHeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Called first, so paging and child views behave as usual and the pager's own result is
		// returned.
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isTap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement on either axis beyond the slop cancels the tap: with a slop of 16 px, a 20
			// px sideways swipe is not a tap.
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				isTap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isTap && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch(getCurrentItem());
			}
			isTap = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			isTap = false;
			break;
		}
		return handled;
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch(int currentItem);
	}
}
