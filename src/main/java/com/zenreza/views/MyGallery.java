/*
 * A Gallery that moves by whole items through slide() and tells an optional FlingView when a
 * finger goes down and comes up, so the owner can stop and restart its timed auto-slide. Touch
 * handling itself stays with Gallery.
 */
package com.zenreza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 商品图片的Gallery, 自动滑动由页面的Handler驱动, 手指按住时暂停
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	/** 自动滑动的间隔(毫秒) */
	public static final int FLING_TIME = 3000;

	public interface FlingView {
		void setFling(boolean fling);
	}

	private FlingView mFlingView;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlingView(FlingView flingView) {
		mFlingView = flingView;
	}

	/** 向后(n<0 向前)移动n项 */
	public void slide(int n) {
		int position = getSelectedItemPosition() + n;
		// Targets out of range are ignored, so slide(1) on the last item does nothing rather than
		// wrapping.
		if (position >= 0 && position < getCount()) {
			setSelection(position, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mFlingView != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mFlingView.setFling(false);
				break;
			// A cancelled gesture also resumes the auto-slide, so it cannot stay paused.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mFlingView.setFling(true);
				break;
			}
		}
		// Gallery still receives every event, so dragging works as usual.
		return super.onTouchEvent(event);
	}
}
