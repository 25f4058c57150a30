/*
 * Feeds an expandable list with one group per station and one child row per instantaneous
 * measurement of that station. The constructor and notifyDataSetChanged both call prepareData,
 * which turns the station list into an ordered list of names and a map from name to measurements.
 * The child methods look rows up through that pair, while getGroupId and getGroupView index the
 * station list directly, relying on the name list having the same order. The caller changes the
 * shared station list in place and then calls notifyDataSetChanged so the tables are rebuilt
 * before the view redraws.
 */
package no.meldanix.kystverketapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AdapterExpandableList extends BaseExpandableListAdapter {
    Context context;
    /**
     * The caller's list itself is kept, not a copy, so later changes to it show once
     * notifyDataSetChanged rebuilds the tables.
     */
    private final ArrayList<Station> arrayList;
    /**
     * Keyed by station name; two stations with the same name share one entry, which holds the
     * measurements of the later one.
     */
    private HashMap<String, List<MvInfo>> group;
    /**
     * Station names in station-list order; an index here is the group position used by every group
     * method.
     */
    private List<String> listHeader;

    public AdapterExpandableList(Context context, ArrayList<Station> status) {
        this.context = context;
        arrayList = status;
        prepareData();
    }

    /**
     * Both tables are rebuilt from scratch, so a null or empty station list leaves zero groups
     * rather than stale ones.
     */
    private void prepareData() {
        group = new HashMap<>();
        listHeader = new ArrayList<>();
        if (arrayList != null) {
            if (!arrayList.isEmpty()) {
                for (int i = 0; i < arrayList.size(); i++) {
                    listHeader.add(arrayList.get(i).getName());
                    group.put(arrayList.get(i).getName(), arrayList.get(i).getInstantaneous());
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(listHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the measurement's own number rather than its position in the group.
        return group.get(listHeader.get(groupPosition)).get(childPosition).getNo();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; otherwise list_values is inflated against the
        // parent without being attached, so the list can add it itself.
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_values, parent, false);
        }
        TextView lblListChild = convertView.findViewById(R.id.valuename);
        TextView value = convertView.findViewById(R.id.value);
        TextView unit = convertView.findViewById(R.id.valueUnit);
        lblListChild.setText(group.get(listHeader.get(groupPosition)).get(childPosition).getName());
        // A status of 0 shows the reading; any other status shows "?" in its place, while the name
        // and unit are still filled in.
        if (group.get(listHeader.get(groupPosition)).get(childPosition).getStatus() == 0) {
            value.setText(group.get(listHeader.get(groupPosition)).get(childPosition).getValue());
        } else {
            value.setText("?");
        }
        unit.setText(group.get(listHeader.get(groupPosition)).get(childPosition).getUnit());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no names any group position would be out of range, so zero is returned before the
        // lookup.
        if (listHeader.size() != 0) {
            return this.group.get(this.listHeader.get(groupPosition)).size();
        } else return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Reads the station list directly; this matches listHeader because prepareData adds names
        // in the same order.
        return arrayList.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.listrow_group, null);
        }
        TextView name = convertView.findViewById(R.id.header);
        name.setText(listHeader.get(groupPosition));

        TextView distance = convertView.findViewById(R.id.distance);
        String distanceString = "";
        String bearingString = "";
        // Distance and bearing are shown only when a bearing exists. Distances of 1000 and up are
        // cut to whole kilometres, so 2750 becomes "2 km"; smaller ones are shown in metres as
        // given.
        if (arrayList.get(groupPosition).getBearingTo() != null) {
            if (arrayList.get(groupPosition).getDistanceTo() >= 1000) {
                distanceString = String.valueOf((int) (arrayList.get(groupPosition).getDistanceTo() / 1000)) + " km";
                bearingString = arrayList.get(groupPosition).getBearingTo();
            } else {
                distanceString = String.valueOf(arrayList.get(groupPosition).getDistanceTo()) + " m";
                bearingString = arrayList.get(groupPosition).getBearingTo();
            }
        }
        // Without a distance the TextView is cleared, so a recycled row shows no stale distance.
        if (!distanceString.isEmpty()) {
            distance.setText(distanceString + " " + bearingString);
        } else {
            distance.setText("");
        }

        TextView dt = convertView.findViewById(R.id.dt);
        String dateTime = ConvertTime(arrayList.get(groupPosition).getLastUpdated());
        dt.setText(dateTime);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The tables must be rebuilt before the base call tells the view to redraw, or the view
        // would read the old names and groups.
        prepareData();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Parses a timestamp in Constants.TIME_FORMAT and returns it as day, short month and 24-hour
     * time in the device's locale. Any parse failure, including a null input, is caught and gives
     * "?".
     */
    public String ConvertTime(String sdt) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat timestamp = new SimpleDateFormat(Constants.TIME_FORMAT);
        // Input is read as UTC; the output formatter keeps the device's default zone, so the shown
        // time is converted to local time.
        timestamp.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = timestamp.parse(sdt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null) {
            timestamp = new SimpleDateFormat("d. MMM HH:mm", Locale.getDefault());
            return timestamp.format(date);
        }
        return "?";
    }
}
