package com.zenreza.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenreza.client.GetNetDataHelp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ListImageView extends ImageView {

	/**
	 * This cache of downloaded bytes is keyed by path and shared by every instance. This class
	 * only ever adds to it. The download threads write it at the same time, so it is synchronized.
	 */
	public static final Map<String, byte[]> allImages = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private byte[] image;
	private String imagePath;
	private Bitmap mBitmap;
	/** The bitmap that initImageBitmap replaced; initImage recycles it once the new one is shown. */
	private Bitmap replacedBitmap;
	/**
	 * needRecycle decides whether detaching recycles mBitmap. needSetHeight lets
	 * initImageBitmap make the view square.
	 */
	private boolean needRecycle = true, needSetHeight = true;
	private int setedHeight = 0;
	private boolean needChangePath = true;

	public ListImageView(Context context) {
		super(context);
	}

	public ListImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is called from the worker threads in initImages. An explicit setedHeight wins;
	 * otherwise the height equals the measured width when needSetHeight is true. An unmeasured
	 * view scales to the screen width, e.g. 1080 px. The old bitmap, which the view may still
	 * draw, is recycled by initImage after the new one replaces it, and only when the resize
	 * returned a different object.
	 */
	public void initImageBitmap(Bitmap bm) {
		Bitmap old = mBitmap;
		int width = getMeasuredWidth();
		if (setedHeight > 0) {
			getLayoutParams().height = setedHeight;
		} else {
			if (width > 0 && needSetHeight) {
				getLayoutParams().height = width;
			}
		}
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		mBitmap = GetNetDataHelp.resizeBitmap(bm, width);
		if (old != null && !old.isRecycled() && mBitmap != old) {
			replacedBitmap = old;
		}
	}

	/**
	 * With recycl false, the previous bitmap is kept and onDetachedFromWindow also leaves the new
	 * one alone.
	 */
	public void setImageBitmap(Bitmap bm, int width, boolean recycl) {
		if (mBitmap != null && !mBitmap.isRecycled() && recycl) {
			mBitmap.recycle();
		}
		needRecycle = recycl;
		mBitmap = GetNetDataHelp.resizeBitmap(bm, width);
		System.out.println("setImageBitmap1");
		super.setImageBitmap(mBitmap);
	}

	/** A bitmap recycled at detach is no longer drawn, and the image is loaded again. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mBitmap != null && mBitmap.isRecycled()) {
			super.setImageBitmap(null);
			if (imagePath != null && imagePath.length() > 0) {
				image = allImages.get(imagePath);
				initImages();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBitmap != null && !mBitmap.isRecycled() && needRecycle) {
			mBitmap.recycle();
		}
	}

	public void setImagePath(String imagePath, boolean needSetHeight) {
		this.needSetHeight = needSetHeight;
		setImagePath(imagePath);
	}

	public void setImagePath(String imagePath, int height) {
		setedHeight = height;
		setImagePath(imagePath);
	}

	/**
	 * A null or empty path clears the view, recycles the bitmap and forgets the path. Rebinding
	 * the current path does nothing, so list rows don't refetch.
	 */
	public void setImagePath(String imagePath) {
		if (imagePath == null || imagePath.length() == 0) {
			System.out.println("setImageBitmap2");
			super.setImageBitmap(null);
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = null;
			image = null;
			this.imagePath = "";
			return;
		}
		if (this.imagePath == null
				|| (this.imagePath != null && !this.imagePath.equals(imagePath))) {
			if (imagePath == null || imagePath.length() == 0)
				return;
			// A cache hit decodes the stored bytes. A miss downloads them in initImages.
			this.image = allImages.get(imagePath);
			this.imagePath = imagePath;
			initImages();
		}

	}

	public void setImagePath(boolean needChangePath, String imagePath) {
		this.needChangePath = needChangePath;
		setImagePath(imagePath);
	}

	public void initImages() {
		if (this.image == null) {
			System.out.println("setImageBitmap3");
			super.setImageBitmap(null);
			new Thread() {

				@Override
				public void run() {
					// The path is captured when the thread starts. If the view is rebound before
					// the download ends, the bytes are still cached but not decoded for this view.
					String imagePath = ListImageView.this.imagePath;
					byte[] image = GetNetDataHelp.getBytes(imagePath,
							getContext(), needChangePath);
					if (image != null && image.length > 0) {
						allImages.put(imagePath, image);
						if (imagePath.endsWith(ListImageView.this.imagePath)) {

							initImageBitmap(BitmapFactory.decodeByteArray(
									image, 0, image.length));
							Message msg = new Message();
							msg.obj = imagePath;
							initImage.sendMessage(msg);
						}
					}
				}
			}.start();

		} else {
			new Thread() {
				@Override
				public void run() {
					if (image != null && image.length > 0) {
						initImageBitmap(BitmapFactory.decodeByteArray(image, 0,
								image.length));
						Message msg = new Message();
						msg.obj = ListImageView.this.imagePath;
						initImage.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Messages whose path no longer ends with the current path are dropped, so a late result from
	 * an earlier binding cannot replace the current image.
	 */
	private Handler initImage = new Handler() {
		public void handleMessage(Message msg) {
			String imagePath = null;
			if (msg.obj != null) {
				imagePath = (String) msg.obj;
				if (imagePath != null && !imagePath.endsWith(ListImageView.this.imagePath)) {
					return;
				}
			}
			image = allImages.get(ListImageView.this.imagePath);
			if (image != null) {
				try {
					System.out.println("imagePath=" + ListImageView.this.imagePath);
					System.out.println("setImageBitmap4");
					setImageBitmap(mBitmap);
					if (replacedBitmap != null && replacedBitmap != mBitmap && !replacedBitmap.isRecycled()) {
						replacedBitmap.recycle();
					}
					replacedBitmap = null;

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("未获取到图片");
			}
		};
	};
}
