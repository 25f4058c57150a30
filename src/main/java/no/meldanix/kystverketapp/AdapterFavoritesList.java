/*
 * Shows favourite stations, one row each with the station name and, when a bearing is known, its
 * distance and compass bearing. The list passed in is used as is, not copied, and is read again on
 * every call.
 */
package no.meldanix.kystverketapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class AdapterFavoritesList extends BaseAdapter {
    private final ArrayList<Station> arrayList;
    private final Context context;

    public AdapterFavoritesList(Context context, ArrayList<Station> favoritesList) {
        this.context = context;
        arrayList = favoritesList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the station's id, not its position in the list.
        return arrayList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused when given; otherwise list_stations is inflated against the
            // parent without being attached to it.
            convertView = layoutInflater.inflate(R.layout.list_stations, parent, false);
        }
        TextView lblListChild = convertView.findViewById(R.id.name);
        lblListChild.setText(arrayList.get(position).getName());

        TextView distance = convertView.findViewById(R.id.distance);
        String distanceString = "";
        String bearingString = "";
        // Distance text needs a bearing; from 1000 up it is cut to whole kilometres (1999 gives "1
        // km"), below that it is shown in metres, and the bearing follows after a space.
        if (arrayList.get(position).getBearingTo() != null) {
            if (arrayList.get(position).getDistanceTo() >= 1000) {
                distanceString = String.valueOf((int) (arrayList.get(position).getDistanceTo() / 1000)) + " km";
                bearingString = arrayList.get(position).getBearingTo();
            } else {
                distanceString = String.valueOf(arrayList.get(position).getDistanceTo()) + " m";
                bearingString = arrayList.get(position).getBearingTo();
            }
        }
        // Cleared when empty, so a recycled row does not keep another station's distance.
        if (!distanceString.isEmpty()) {
            distance.setText(distanceString + " " + bearingString);
        } else {
            distance.setText("");
        }
        return convertView;
    }

}
