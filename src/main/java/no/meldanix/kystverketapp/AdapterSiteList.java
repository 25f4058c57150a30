/*
 * Shows the name of each station in the static LoadStations.stationList, reading that list afresh
 * on every call so the rows follow its current contents.
 */
package no.meldanix.kystverketapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AdapterSiteList extends BaseAdapter {
    private final Context context;

    public AdapterSiteList(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // There is no null guard here, so the list has to be loaded before this adapter is
        // attached to a view.
        return LoadStations.stationList.size();
    }

    @Override
    public Object getItem(int position) {
        return LoadStations.stationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the station's id, not its position.
        return LoadStations.stationList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_stations, parent, false);
        }
        TextView lblListChild = convertView.findViewById(R.id.name);
        lblListChild.setText(LoadStations.stationList.get(position).getName());

        return convertView;
    }

}
