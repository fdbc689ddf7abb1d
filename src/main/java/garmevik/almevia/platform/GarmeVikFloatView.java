/*
 * Keeps one float button per activity. getInstance holds a single instance and replaces it, hiding
 * the old one, when asked for a different activity. The view is inflated and added to the window
 * only on the first display; after that, display and hide just toggle visibility and notify the
 * listener.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The float button (layout garmevik_floating_view, view garmevik_btn), a small window over the
 * activity (the activity's window manager gives it the activity's token, as for a dialog). Shown
 * when created; display and hide may be called from any thread: they post to the UI thread.
 */
public class GarmeVikFloatView {
	public interface FloatingLayerListener {
		void onShow();

		void onClick();

		void onClose();
	}

	private static GarmeVikFloatView sInstance;
	private final Activity mActivity;
	private FloatingLayerListener mListener;
	View mView;

	public static synchronized GarmeVikFloatView getInstance(Activity activity) {
		// A recreated activity gets a new button in its own window; the old view is hidden, not
		// removed from the old window.
		if (sInstance == null || sInstance.mActivity != activity) {
			if (sInstance != null) sInstance.hide();
			sInstance = new GarmeVikFloatView(activity);
		}
		return sInstance;
	}

	private GarmeVikFloatView(Activity activity) {
		mActivity = activity;
		// When built on the UI thread, the display runs at once, before any listener can be set,
		// so that first onShow reaches no listener.
		display();
	}

	public void setListener(FloatingLayerListener listener) {
		mListener = listener;
	}

	public void display() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is added or shown for an activity that is finishing.
				if (mActivity.isFinishing()) return;
				if (mView == null) {
					mView = View.inflate(mActivity, GarmeVikRESFinder.getId(mActivity, "layout", "garmevik_floating_view"), null);
					mView.findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_btn")).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) mListener.onClick();
						}
					});
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
							PixelFormat.TRANSLUCENT);
					// Pinned to the start edge and centred vertically; not focusable and not
					// touch-modal, so touches outside the button still reach the game.
					lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
					mActivity.getWindowManager().addView(mView, lp);
				}
				mView.setVisibility(View.VISIBLE);
				if (mListener != null) mListener.onShow();
			}
		});
	}

	public void hide() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a visible view is hidden, so onClose fires once per show.
				if (mView != null && mView.getVisibility() == View.VISIBLE) {
					mView.setVisibility(View.GONE);
					if (mListener != null) mListener.onClose();
				}
			}
		});
	}

	boolean isShowing() {
		return mView != null && mView.getVisibility() == View.VISIBLE;
	}
}
