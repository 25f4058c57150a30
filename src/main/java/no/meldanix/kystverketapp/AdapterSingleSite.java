/*
 * Lists the instantaneous measurements of the one station held in the static
 * SingleStation.singleStation, one row each with name, value and unit. Nothing is cached: every
 * call reads that field again, so setting a new station and notifying the adapter is enough to
 * show it.
 */
package no.meldanix.kystverketapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AdapterSingleSite extends BaseAdapter {
    private final Context context;

    public AdapterSingleSite(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        // With no station or no measurements the list has zero rows, so getView is asked for no
        // position.
        if (SingleStation.singleStation == null ||
                SingleStation.singleStation.getInstantaneous() == null) {
            return 0;
        } else {

            return SingleStation.singleStation.getInstantaneous().size();
        }
    }

    @Override
    public Object getItem(int position) {

        if (SingleStation.singleStation == null ||
                SingleStation.singleStation.getInstantaneous() == null) {
            // Returns the Integer 0 rather than a measurement when nothing is loaded.
            return 0;
        } else {

            return SingleStation.singleStation.getInstantaneous().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (SingleStation.singleStation == null ||
                SingleStation.singleStation.getInstantaneous() == null) {
            return 0;
        } else {

            // The row id is the measurement's own number, not its position.
            return SingleStation.singleStation.getInstantaneous().get(position).getNo();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_values, parent, false);
        }
        TextView valueName = convertView.findViewById(R.id.valuename);
        TextView value = convertView.findViewById(R.id.value);
        TextView valueUnit = convertView.findViewById(R.id.valueUnit);
        // Reads the station without a null check, relying on getCount having reported rows. Unlike
        // the expandable list, the value is shown whatever its status.
        valueName.setText(SingleStation.singleStation.getInstantaneous().get(position).getName());
        value.setText(SingleStation.singleStation.getInstantaneous().get(position).getValue());
        valueUnit.setText(SingleStation.singleStation.getInstantaneous().get(position).getUnit());
        return convertView;
    }
}
