/*
 * Lists saved accounts, one row per entry, each showing the account name; taps go to the
 * DropdownListCallback passed to setCallback, which must be set before any row is tapped.
 */
package garmevik.almevia.platform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of saved accounts (layout garmevik_list_row): a click on the row chooses it, its close
 * button deletes it.
 */
public class DropdownAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter reads this list directly, so after an entry is removed, notifyDataSetChanged is
	 * what refreshes the rows.
	 */
	private List<AccountInfo> list;
	private DropdownListCallback callback;

	public DropdownAdapter(Context context, List<AccountInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setCallback(DropdownListCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(GarmeVikRESFinder.getId(context, "layout", "garmevik_list_row"), null);
		final AccountInfo info = list.get(position);
		((TextView) view.findViewById(GarmeVikRESFinder.getId(context, "id", "jd_text_account"))).setText(info.getAccount());
		view.findViewById(GarmeVikRESFinder.getId(context, "id", "rl_acc")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.chooseCallback(info.getAccount(), info.getPwd());
			}
		});
		view.findViewById(GarmeVikRESFinder.getId(context, "id", "jd_close_row")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is the one at the time the row was built, so the list must be
				// redrawn after a delete for later rows to report correct positions.
				callback.deleteCallback(info.getAccount(), position);
			}
		});
		return view;
	}
}
