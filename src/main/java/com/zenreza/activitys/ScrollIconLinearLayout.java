/*
 * Tab bar that adds one equal-width TextView per title and draws an indicator bitmap sliding under
 * or over the tabs. onPageScrolled, fed from page scrolling or from a tab tap, places the
 * indicator, sets the selected colour and icon on the nearest tab, and then calls moveView. When a
 * pager and a bottomRoot id are set, moveView slides that view inside each page. onPageScrolled
 * divides by the tab count and indexes both icon arrays, so setTitles, setIcons and setIconsFocus
 * must come before setOnItemClickListener, which calls it at once.
 */
package com.zenreza.activitys;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreza.R;

/**
 * 悬浮框
 */
public class ScrollIconLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * These are color resource ids resolved with getColor, so setTextColors must also
     * receive resource ids.
     */
    private int textColorSelected = R.color.mise_zhu;
    private int textColorNormal = R.color.mise_fu;
    /**
     * Passed to TextView.setTextSize(float), so it is in sp.
     */
    private float textSize = 10;
    /**
     * Called without a null check in onClick, so it must be set before any tab can be tapped.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        // Highlights the first tab and places the indicator as soon as the listener is attached.
        onPageScrolled(0, 0, 0);
    }
    
    /**
     * 悬浮框是否放在顶部 false表示放在底下
     */
    private boolean isTop;
 
   /**
    * Reused buffer that getLocationInWindow fills for each page in moveView.
    */
   int[] location = new int[2];
   /**
    * 悬浮框滚动的图标
    */
   private Bitmap mBitmap;
   
   /**
    * 背景图标
    */
   private int[] mIcons;
   /**
    * 背景图标 选中
    */
   private int[] mIconsFocus;
   /**
    * 控件尺寸
    */
   private int childCount;
   /**
    * Screen width divided by the tab count, for example 1080 / 4 = 270 pixels per tab.
    */
   private int eachWidth;
   private int scrollLeft;
   
   /**
    * Id of the view moved inside each page; 0 leaves moveView doing nothing.
    */
   private int bottomRoot;
   
   private ViewGroup mViewPager;

    public ScrollIconLinearLayout(Context context) {
        this(context, null);
    }

    public ScrollIconLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollIconLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
    }

    private void init() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(metric);
        // Uses the full display width rather than the view's own width, so the layout assumes the
        // bar spans the screen; the width is recomputed on configuration changes.
        windowWidth = metric.widthPixels;
    }
    
    public void setTextColors(int selectedTextColor, int normalTextColor){
    	textColorSelected = selectedTextColor;
    	textColorNormal = normalTextColor;
    }
    
    public void setScrollImageTop(boolean isTop) {
    	this.isTop = isTop;
    }

   /**
    * 设置悬浮框图标
    * @param topImage
    */
    public void setScrollImage(int topImage){
    	mBitmap = BitmapFactory.decodeResource(getResources(), topImage);
    }
    
    /**
     * 设置标题
     */
    public void setTitles(int[] strings) {
    	
        if (strings != null && strings.length > 0) {
            for (int string : strings) {
                TextView mTextView = new TextView(getContext());
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setText(string);
                //默认全部都比较暗
                mTextView.setTextColor(getResources().getColor(textColorNormal));
                mTextView.setOnClickListener(this);
                mTextView.setTextSize(textSize);
                LayoutParams mLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
                mLayoutParams.gravity = Gravity.CENTER;
                addView(mTextView, mLayoutParams);
            }
        }
        // Views are appended to any existing ones, while childCount takes only this call's length.
        childCount = strings.length;
    }

    /**
     * 设置图标
     */
    public void setIcons(int[] iconIds) {
    	mIcons= iconIds;
        if (iconIds != null && iconIds.length > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView mTextView = (TextView) getChildAt(i);
                // Icons are matched to tabs by child index, so the array needs an entry for each
                // tab.
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconIds[i]), null, null);
            }
        }
    }
    /**
     * 设置选中图标
     */
    public void setIconsFocus(int[] iconIds) {
    	mIconsFocus = iconIds;
    }
    
    /**
     * The tab at foucusIndex gets the selected colour and its mIconsFocus drawable; every other
     * tab gets the normal colour and its mIcons drawable, so both arrays must cover every tab.
     */
    private void invalidateAll(int foucusIndex) {
    	for (int i = 0; i < getChildCount(); i++) {
    		TextView mTextView = (TextView) getChildAt(i);
    		mTextView.setTextColor(getResources().getColor(foucusIndex == i? textColorSelected : textColorNormal));
    		mTextView.setCompoundDrawablesWithIntrinsicBounds(null,
    				getResources().getDrawable(foucusIndex == i?  mIconsFocus[i] : mIcons[i]), null, null);
    	}
    }
    
    int windowWidth;
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	init();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	eachWidth = windowWidth / childCount;
    	// Rounds to the nearest tab, so the highlight switches once a swipe passes halfway:
    	// position 1 with offset 0.6 highlights tab 2.
    	int realPosition = Math.round(position + positionOffset);
    	if(childCount > 0 && mBitmap != null){
    		// The indicator is centred in its slot: with 270-pixel tabs and a 70-pixel bitmap,
    		// position 1 at offset 0.5 gives 1.5 × 270 + (270 − 70) / 2 = 505.
    		scrollLeft = (int) ((position + positionOffset) * eachWidth) + (eachWidth - mBitmap.getWidth()) / 2 ;
    		invalidateAll(realPosition);
    		invalidate();
    	}
    	// Runs even when there are no tabs or no bitmap, so pages still move.
    	moveView();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A negative offset, which happens when the bitmap is wider than a tab, skips drawing and
        // recomputes position 0 instead.
        if(scrollLeft >= 0){
        	if(childCount > 0 && mBitmap != null){
                // The y position is 0 at the top, or the bar height minus the bitmap height at the
                // bottom.
                canvas.drawBitmap(mBitmap, scrollLeft, isTop ? 0 : getHeight() - mBitmap.getHeight(), new Paint());
        	}
        }else{
        	onPageScrolled(0, 0, 0);
        }
        
    }

    @Override
    public void onClick(View v) {
    	int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Matches the tapped view by identity to find its index, then notifies the listener
            // and moves the indicator there.
            if (v == getChildAt(i)) {
                mOnItemClickListener.onClick(i);
                onPageScrolled(i, 0, 0);
                break;
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int index);
    }


	
	/**
	 * 移动界面头部
	 */
	public void setViewPager(ViewGroup mViewPager, int bottomRoot){
		this.mViewPager = mViewPager;
		this.bottomRoot = bottomRoot;
	}
	
	/**
	 * 移动界面头部
	 */
	public void setViewPager(ViewGroup mViewPager){
		this.mViewPager = mViewPager;
	}
	
	/**
	 * Pages more than one screen width away are skipped. Between half a width and a full width,
	 * the view is pushed down to its parent's height. Closer pages show it, with left set to −x
	 * and top set to three times the parent height times |x| / width. For example, x = −270 with
	 * width 1080 and parent height 200 gives left 270 and top 150. Always returns null.
	 */
	private View moveView() {
		//移动悬浮View
		if(mViewPager != null && bottomRoot != 0){
			int count = mViewPager.getChildCount();
			for (int i = 0; i < count; i++) {
				View movePage = mViewPager.getChildAt(i);
				movePage.getLocationInWindow(location);
				View moveRootView = movePage.findViewById(bottomRoot);
				if (moveRootView != null) {
					if(!(location[0] < -windowWidth || location[0] > windowWidth)){
						if (moveRootView != null) {
							if(location[0] < -windowWidth / 2 || location[0] > windowWidth / 2){
								moveRootView.setTop(((View)moveRootView.getParent()).getHeight());
								moveRootView.invalidate();
								continue;
							}
							moveRootView.setVisibility(View.VISIBLE);
							float abs = Math.abs((float) location[0] / windowWidth);
							int moveOffer = (int) (((View)moveRootView.getParent()).getHeight() * abs);
							moveRootView.setLeft(-location[0]);
							moveRootView.setTop(moveOffer * 3);
							moveRootView.invalidate();
						}
					}
				}
			}
		}
		return null;
		
	}

}
