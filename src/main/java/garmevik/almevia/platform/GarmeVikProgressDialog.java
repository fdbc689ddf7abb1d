/*
 * A modal progress dialog that shows one line of message text. The back key cannot dismiss it, and
 * it is closed through removeDialog.
 */
package garmevik.almevia.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class GarmeVikProgressDialog extends Dialog {

	protected Context mContext;
	protected TextView progress_msg;
	
	public GarmeVikProgressDialog(Context context, AttributeSet attrs) {
		super(context, GarmeVikResourcesManager.getStyleId(context, "mango_sdk_dialog"));
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = View.inflate(mContext, GarmeVikRESFinder.getId(mContext,"layout",
				"garmevik_sdk_progress_dialog"), null);
		setCancelable(false);
		setContentView(rootView);
		// The message view exists only after onCreate, which the first show() triggers; that is
		// why showDialog calls show() before setText.
		progress_msg=(TextView)findViewById(GarmeVikRESFinder.getId(mContext,"id","mango_sdk_progress_msg"));
	}
	
	/**屏蔽返回键*/
	@Override
	public void onBackPressed() {
		
	}

	public void showDialog(String msg) {
		try {
			Log.d("missc", "name =" + mContext.getClass().getSimpleName());
			show();
			progress_msg.setText(msg);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	
	public void removeDialog(){
		// cancel() dismisses the dialog and also notifies any cancel listener set on it.
		cancel();
	}
	
}
