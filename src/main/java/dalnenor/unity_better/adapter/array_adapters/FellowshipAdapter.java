/*
 * Shows a list of GetFellowshipBean items as rows, each displaying the item's name on an
 * alternating grey and white background. getView reuses the row the list passes back for
 * recycling, or inflates fellowship_list_values when none is given. It then fills the row and
 * routes a tap on it to the listener given at construction, with the row position and the tag
 * "fellowshipAdapter". getCount and getView both read the list handed to the constructor.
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
import dalnenor.unity_better.bean.GetFellowshipBean;
import dalnenor.unity_better.interfaces.OnTimeZoneFellowshipItemClickedListener;

import java.util.ArrayList;
import java.util.List;

public class FellowshipAdapter extends ArrayAdapter<GetFellowshipBean> {
	List<GetFellowshipBean> objFellowshipList = new ArrayList<GetFellowshipBean>();
	Context context;
	int layoutResourceId;
	/**
	 * Shared across calls and overwritten by each getView, so it holds only the row being bound
	 * during that call.
	 */
	private View view;
	OnTimeZoneFellowshipItemClickedListener onTimeZoneFellowshipItemClickedListener;

	public FellowshipAdapter(Context context, int layoutResourceId,
							 List<GetFellowshipBean> object, OnTimeZoneFellowshipItemClickedListener onTimeZoneFellowshipItemClickedListener) {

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
					R.layout.fellowship_list_values, null, false);
		}
		TextView tvFellowship = (TextView) view
				.findViewById(R.id.tvFellowship);

		LinearLayout llParent=(LinearLayout)view.findViewById(R.id.rlParent);
		// Even positions are grey and odd ones white, e.g. 0 grey, 1 white, 2 grey; both branches
		// set a colour because a recycled row keeps whatever background it had.
		if(position%2==0) {
			llParent.setBackgroundColor(Color.parseColor("#F2F2F2"));
		}else{
			llParent.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		tvFellowship.setText(objFellowshipList.get(position).getName());
		view.setTag(position);
		// A new listener is attached on every bind so a recycled row reports its current position
		// rather than the one it first showed.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTimeZoneFellowshipItemClickedListener.OnTimeZoneFellowshipItemClicked(position, "fellowshipAdapter");
			}
		});

		return view;
	}

	@Override
	public int getCount() {
		return objFellowshipList.size();
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
}
