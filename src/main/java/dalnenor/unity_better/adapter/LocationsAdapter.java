/*
 * Shows a list of address strings and looks up an address with the geocoding web service when it
 * is tapped. The tap first calls the pick-location fragment's disableUserInteraction. It then
 * starts a GeocodeResponseParser task, handing it the context, the same fragment and the request
 * URL.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.home.safetynet.SafetyNetPickLocationFragment;
import dalnenor.utils.GeocodeResponseParser;

import java.util.ArrayList;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.LocationsViewHolder> {

    /**
     * Used as given rather than copied; its size is the item count, and its strings are both
     * displayed and geocoded.
     */
    private ArrayList<String> arrayList;
    private Context context;
    private SafetyNetPickLocationFragment safetyNetPickLocationFragment;


    public LocationsAdapter(SafetyNetPickLocationFragment safetyNetPickLocationFragment, Context mContext, ArrayList<String> arrayAddresses){
        this.context=mContext;
        this.arrayList=arrayAddresses;
        this.safetyNetPickLocationFragment = safetyNetPickLocationFragment;
    }

    @Override
    public LocationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_text, parent, false);
        return new LocationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LocationsViewHolder holder, final int position) {
        holder.text.setText(arrayList.get(position));
        // The listener sits on the text view, so only taps on the text start a lookup; the address
        // is read from arrayList at click time by the bound position.
        holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                public void onClick(View v) {
                    safetyNetPickLocationFragment.disableUserInteraction();

                    // The address is trimmed, then encoded with Uri.encode so spaces and commas
                    // cannot break the query; for example, " a b " becomes a%20b.
                    String finalReqString_final = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(arrayList.get(position).trim()) + "&key=YOUR_API_KEY";

                    new GeocodeResponseParser(context, safetyNetPickLocationFragment, finalReqString_final).execute();
                }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter; it only caches
     * the single text view.
     */
    public class LocationsViewHolder extends RecyclerView.ViewHolder{

        private TextView text;

        public LocationsViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_val);
        }
    }
}
