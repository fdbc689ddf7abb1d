/*
 * A modal exit-confirmation dialog whose style, layout and view ids come from ExitDialogRESFinder
 * by resource type and name. onCreate must inflate the layout before initView looks up the message
 * and buttons. Each button closes the dialog, then reports EXIT_FAIL or EXIT_SUCCESS with no data
 * to the listener given at construction. The back key is ignored.
 */
package com.belvino.cabbagesdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CabbageExit extends CabbageDialog {

	/**
	 * Must be non-null; each button click calls it.
	 */
	protected CabbageSDKListener callListener;

	private Context mContext;


	public CabbageExit(Context context, CabbageSDKListener callBack) {
		super(context, ExitDialogRESFinder.getDialogId(context,"style","cbg_sdk_dialog"));
		callListener = callBack;
		this.mContext = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ExitDialogRESFinder.getDialogId(mContext,"layout","cbg_sdk_dialog"));
		initView();
	}

	private void initView(){
		TextView msgTV = (TextView)findViewById(ExitDialogRESFinder.getDialogId(mContext, "id", "cbg_sdk_msg"));
		msgTV.setText("您确定要离开游戏吗？");
		Button cancalBtn = (Button)findViewById(ExitDialogRESFinder.getDialogId(mContext, "id", "cbg_sdk_cancel"));
		cancalBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog is closed before the listener runs, so listener work happens with the
				// dialog already gone.
				CabbageExit.this.cancel();
				callListener.onCallBack(CabbageBean.EXIT_FAIL,null);
			}
		});
		Button confirmBtn = (Button)findViewById(ExitDialogRESFinder.getDialogId(mContext, "id", "cbg_sdk_confirm"));
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CabbageExit.this.cancel();
				callListener.onCallBack(CabbageBean.EXIT_SUCCESS,null);
			}
		});
	}

	/* 返回键不关闭对话框 */
	@Override
	public void onBackPressed() {
	}

}
