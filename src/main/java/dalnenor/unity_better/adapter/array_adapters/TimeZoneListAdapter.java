/*
 * Shows a list of GetTimeZoneBean items as rows, each displaying the item's alias on alternating
 * grey and white backgrounds. getView recycles a passed-in row or inflates timezone_list_values,
 * then fills it. A tap on the row goes to the click listener with the row position and the tag
 * "timeZoneAdapter". FellowshipAdapter uses the same listener interface with its own tag, so the
 * tag tells the two lists apart.
 */
package dalnenor.unity_better.adapter.array_adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.GetTimeZoneBean;
import dalnenor.unity_better.interfaces.OnTimeZoneFellowshipItemClickedListener;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneListAdapter extends ArrayAdapter<GetTimeZoneBean> {
	List<GetTimeZoneBean> objFellowshipList = new ArrayList<GetTimeZoneBean>();
	int layoutResourceId;
	Context context;
	private View view;
	OnTimeZoneFellowshipItemClickedListener onTimeZoneFellowshipItemClickedListener;

	public TimeZoneListAdapter(Context context, int layoutResourceId,
							   List<GetTimeZoneBean> object, OnTimeZoneFellowshipItemClickedListener onTimeZoneFellowshipItemClickedListener) {
		super(context, layoutResourceId, object);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.objFellowshipList = object;
		this.onTimeZoneFellowshipItemClickedListener=onTimeZoneFellowshipItemClickedListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			view = convertView;
		} else {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.timezone_list_values, null, false);
		}

		TextView tvTimeZone = (TextView) view.findViewById(R.id.tvTimeZone);
		LinearLayout llParent=(LinearLayout)view.findViewById(R.id.llParent);
		// Position parity picks the stripe: position 3 gives 3 % 2 == 1, so white; every bind
		// resets the colour since recycled rows keep the old one.
		if(position%2==0){
			llParent.setBackgroundColor(Color.parseColor("#F2F2F2"));
		}else{
			llParent.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		tvTimeZone.setText(objFellowshipList.get(position).getAlias());
		view.setTag(position);
		// The handler captures the final position, so it is replaced on each bind; the listener is
		// called without a null check, so it must be supplied at construction.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTimeZoneFellowshipItemClickedListener.OnTimeZoneFellowshipItemClicked(position, "timeZoneAdapter");
			}
		});

		return view;
	}

	@Override
	public int getCount() {
		return objFellowshipList.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
