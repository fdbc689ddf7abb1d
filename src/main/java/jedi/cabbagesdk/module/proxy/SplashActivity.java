/*
 * Shows a full-screen sequence of numbered raw images, one every DURATION ms, and then hands
 * control to the subclass through onSplashFinish. onCreate picks the horizontal or vertical prefix
 * from the current orientation and loads images named prefix0, prefix1 and so on into the
 * ViewSwitcher. It then posts message FIRST, and MyHandler uses each message's what value as a
 * step counter. For each step below the child count it shows the next image, restarts the
 * animation and posts the next step; on the first step that is not below the count it clears the
 * list and calls onSplashFinish.
 */
package jedi.cabbagesdk.module.proxy;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jedi.cabbagesdk.module.util.CabbageResFinder;

public abstract class SplashActivity extends Activity {

	private ViewSwitcher mViewSwitcher;
	private Handler mHandler = new MyHandler(this);

	private static final int FIRST = 1;
	private static final long DURATION = 3000L;
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private boolean mIsLandscape;
	private static final String PIC_HORIZONTAL_NAME = "cbg_sdk_horizontal_";
	private static final String PIC_VERTICAL_NAME = "cbg_sdk_vertical_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content is set.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CabbageResFinder.getId(this, "layout", "cbg_sdk_activity_splash"));

		mViewSwitcher = (ViewSwitcher) this.findViewById(CabbageResFinder.getId(this, "id", "cbg_sdk_splash"));

		// The switcher grows from 1.0 to 1.1 about its centre and fades from 1 to 0 over
		// DURATION - 100 = 2900 ms, again for each image it switches to.
		Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setFillAfter(true);
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setFillAfter(true);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(DURATION - 100);
		animationSet.setStartTime(100);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		mViewSwitcher.startAnimation(animationSet);

		mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (mIsLandscape) {
			mImageViews.clear();
			// The list was just cleared, so size() is 0 and the first name is the prefix followed
			// by 0; initSplash fills and returns the same list object.
			mImageViews = initSplash(PIC_HORIZONTAL_NAME + mImageViews.size(), PIC_HORIZONTAL_NAME);
		} else {
			mImageViews.clear();
			mImageViews = initSplash(PIC_VERTICAL_NAME + mImageViews.size(), PIC_VERTICAL_NAME);
		}

		if (mImageViews.size() > 0) {
			for (ImageView imageView : mImageViews) {
				mViewSwitcher.addView(imageView);
			}
			// The first switch waits one full DURATION so the first image stays up for 3000 ms;
			// with no images, message FIRST is sent at once instead.
			mHandler.sendEmptyMessageDelayed(FIRST, DURATION);
		} else {
			mHandler.sendEmptyMessage(FIRST);
		}
	}

	/**
	 * Holds the activity only weakly, so pending delayed messages do not keep a destroyed activity
	 * alive; once it is collected, messages are ignored.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<SplashActivity> activityWeakReference;

		MyHandler(SplashActivity activity) {
			activityWeakReference = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashActivity activity = activityWeakReference.get();
			if (null != activity) {
				// With three images the child count is 3: step 1 at 3000 ms shows image 1, step 2
				// at 6000 ms shows image 2, and step 3 at 9000 ms fails the test and finishes.
				if (msg.what < activity.mViewSwitcher.getChildCount()) {
					activity.mViewSwitcher.showNext();
					// Restarts the animation set attached in onCreate, so each newly shown image
					// gets the same zoom and fade.
					activity.mViewSwitcher.startAnimation(activity.mViewSwitcher.getAnimation());
					activity.mHandler.sendEmptyMessageDelayed(msg.what + 1, DURATION);
				} else {
					activity.mImageViews.clear();
					activity.onSplashFinish();
				}
			}
		}
	}

	/**
	 * Called once, when the step counter reaches the child count.
	 */
	public abstract void onSplashFinish();

	// Loads numbered raw resources (prefix + index) recursively until one is missing
	private List<ImageView> initSplash(String name, String type) {
		ImageView imageView = new ImageView(this);
		// A zero id counts as no such resource and ends the recursion; the ImageView built above
		// is then discarded.
		int resID = CabbageResFinder.getId(this, "raw", name);
		if (resID != 0) {
			imageView.setBackgroundResource(resID);
			imageView.setScaleType(ScaleType.FIT_XY);
			mImageViews.add(imageView);
			// The next name uses the size after adding, so images load in order prefix0, prefix1
			// and so on until the first gap. A missing prefix1 stops loading even if prefix2
			// exists, and recursion depth equals the image count.
			initSplash(type + mImageViews.size(), type);
		}
		return mImageViews;
	}
}
