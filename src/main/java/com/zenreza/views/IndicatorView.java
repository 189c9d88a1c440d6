/*
 * Draws one dot per page by inflating indicator_for_one and marks the current page with the
 * highlight drawable. setPageCount rebuilds all the dots and keeps the remembered page if it still
 * exists; updateScrollingIndicatorPosition only swaps images.
 */
package com.zenreza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenreza.R;

/**
 * 图片下面的小圆点, 每页一个, 当前页高亮
 */
public class IndicatorView extends LinearLayout {

	private int current = 0;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setPageCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			inflate(getContext(), R.layout.indicator_for_one, this);
		}
		// Example: current 4 with count 3 resets to 0; with count 0 there are no dots, so nothing
		// gets marked.
		updateScrollingIndicatorPosition(current < count ? current : 0);
	}

	public void updateScrollingIndicatorPosition(int position) {
		// A position outside the child range is stored all the same and leaves every dot normal.
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			ImageView image = (ImageView) getChildAt(i).findViewById(R.id.indicator_image);
			image.setImageResource(i == position ? R.drawable.workspace_seekpoint_highlight
					: R.drawable.workspace_seekpoint_normal);
		}
	}
}
