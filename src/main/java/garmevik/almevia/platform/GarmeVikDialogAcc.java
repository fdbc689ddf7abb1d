/*
 * Shows a dialog of saved local accounts that cannot be cancelled, built from
 * GarmeVikLocalUser.sLocalUsers when the dialog is created. Tapping a row passes its account and
 * password to the chooser listener and closes. The add button closes and passes two empty strings.
 * Delete-row and delete-all change the in-memory list, refresh the adapter and remove the entries
 * from local storage.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikDialogAcc extends Dialog {
	Button btnDelAll, btnAdd, btnBack;
	ListView listAcc;
	/**
	 * The same list object the adapter shows, because getData both assigns and returns it;
	 * removals here appear after notifyDataSetChanged.
	 */
	private List<AccInfo> listAccount;

	private ListAccAdapter adapter;
	private GarmeVikListAccChoose chooseAccListener;

	interface ListCallback {
		void chooseCallback(String account, String pwd);

		void deleteCallback(String account, int position);
	}

	/**
	 * Static and set by each constructor, so it refers to the latest dialog's Activity.
	 */
	static Activity sInstance;

	public GarmeVikDialogAcc(Context context, GarmeVikListAccChoose chooseAccListener) {
		super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
		sInstance = (Activity) context;
		this.chooseAccListener = chooseAccListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(sInstance,"layout","garmevik_account_list"));
		setCancelable(false);

		btnDelAll = (Button) findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_del_acc"));
		btnAdd = (Button) findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_add_acc"));
		listAcc = (ListView) findViewById(GarmeVikRESFinder.getId(sInstance,"id","garmevik_show_acc"));
		btnBack = (Button) findViewById(GarmeVikRESFinder.getId(sInstance,"id","jd_btnClose"));
		
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Empty account and password tell the listener to start with a blank entry.
				chooseAccListener.chooseAcc("", "");
			}
		});
		btnDelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared list is cleared and redrawn before local storage is wiped.
				listAccount.clear();
				adapter.notifyDataSetChanged();
				GarmeVikLocalUser.deleteAllLocalUsers(GarmeVikPlatform.sActivity);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// getData runs here, so listAccount exists before any delete handler can fire.
		adapter = new ListAccAdapter(sInstance, getData());

		adapter.setCallback(new ListCallback() {
			@Override
			public void chooseCallback(String account, String pwd) {
				Log.d("gq", "account =" + account);
				chooseAccListener.chooseAcc(account, pwd);
				dismiss();
			}

			@Override
			public void deleteCallback(String account, int position) {
				// Removes by the row's bound position; redrawing afterwards rebinds every row with
				// its new index.
				listAccount.remove(position);
				adapter.notifyDataSetChanged();
				GarmeVikLocalUser.delLocalUser(GarmeVikPlatform.sActivity, account);
			}
		});
		listAcc.setAdapter(adapter);
		listAcc.setBackgroundResource(GarmeVikRESFinder.getId(sInstance, "drawable", "garmevik_cbox"));
	}

	class ListAccAdapter extends BaseAdapter {
		private TextView content;
		private TextView loginTimeTV;
		private LayoutInflater layoutInflater;
		private Context context;
		private List<AccInfo> list;
		private ListCallback callback;
		private ImageButton close;

		public ListAccAdapter(Context context, List<AccInfo> list) {
			this.context = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row index is used as the item ID.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			layoutInflater = LayoutInflater.from(context);
			// A new row is inflated on every call, without reusing convertView. Resource IDs come
			// from GarmeVikActivityLogin.sInstance, which must already be set.
			View view = layoutInflater.inflate(GarmeVikRESFinder.getId(GarmeVikActivityLogin.sInstance, "layout", "garmevik_list_row"), null);
			close = (ImageButton) view.findViewById(GarmeVikRESFinder.getId(GarmeVikActivityLogin.sInstance, "id", "jd_close_row"));
			final String editContent = list.get(position).getAccount();
			content = (TextView) view.findViewById(GarmeVikRESFinder.getId(GarmeVikActivityLogin.sInstance, "id", "jd_text_account"));
			loginTimeTV = (TextView) view.findViewById(GarmeVikRESFinder.getId(GarmeVikActivityLogin.sInstance, "id", "tv_show_login_time"));
			RelativeLayout rlAcc = (RelativeLayout) view.findViewById(GarmeVikRESFinder.getId(GarmeVikActivityLogin.sInstance, "id", "rl_acc"));
			final String editPwd = list.get(position).getPwd();
			final String lastLoginTime = list.get(position).getLastLoginTime();
			content.setText(editContent);
			// The stored last-login string goes through GarmeVikFormatCurrentData.getTimeRange
			// before it is shown.
			loginTimeTV.setText("上次登陆时间："+GarmeVikFormatCurrentData.getTimeRange(lastLoginTime));
			rlAcc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The callback comes from setCallback, which onCreate calls before the adapter
					// is attached.
					callback.chooseCallback(editContent, editPwd);

				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured as final, so the click deletes the index the row had
					// when it was drawn.
					callback.deleteCallback(editContent, position);
				}
			});

			return view;
		}

		public void setCallback(ListCallback mycallback) {
			callback = mycallback;
		}
	}

	class AccInfo {
		private String mAccount;
		private String mPwd;
		private String mLastLoginTime;

		public AccInfo(String account, String pwd,String loginTime) {
			mAccount = account;
			mPwd = pwd;
			mLastLoginTime = loginTime;
		}

		public String getAccount() {
			return mAccount;
		}

		public String getPwd() {
			return mPwd;
		}

		public String getLastLoginTime(){
			return mLastLoginTime;
		}
	}

	private List<AccInfo> getData() {
		listAccount = new ArrayList<AccInfo>();
		// Reads the static array as it stands when the dialog is created; later changes to it are
		// not picked up.
		int len = GarmeVikLocalUser.sLocalUsers.length();
		JSONObject info;
		String myAccount;
		String myPwd;
		String lastLoginTime;
		for (int i = 0; i < len; i++) {
			try {
				info = GarmeVikLocalUser.sLocalUsers.getJSONObject(i);
				// A missing key throws JSONException and that entry is skipped; only JSONException
				// is caught, so a non-string value escapes as ClassCastException.
				myAccount = (String) info.get("account");
				myPwd = (String) info.get("pwd");
				lastLoginTime = (String) info.get("last_login_time");
				listAccount.add(new AccInfo(myAccount, myPwd,lastLoginTime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return listAccount;
	}

}
