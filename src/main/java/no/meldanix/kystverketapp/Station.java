/*
 * Serializable holder for one station: its id, name, position, text, last-updated string, enabled
 * flag and list of current readings, plus three values filled in on the device, namely bearing and
 * distance from the user and the time of the last refresh. Being Serializable lets SingleStation
 * put it in a saved-state bundle.
 */
package no.meldanix.kystverketapp;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Station implements Serializable {
    /**
     * A fixed version id keeps saved-state copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int Id;
    private String Name;
    private double Latitude;
    private double Longitude;
    /**
     * Position as strings, with no setters here; SingleStation.openYrLink prefers them when both
     * are non-empty.
     */
    private String YrLatitude;
    private String YrLongitude;
    private String Text;
    private String LastUpdated;
    private boolean Enable;
    private List<MvInfo> Instantaneous;
    /**
     * Null until setDistanceAndBearing runs; SingleStation treats null as an unknown distance.
     */
    private String bearingTo;
    /**
     * In metres, set from a value already truncated to an int.
     */
    private double distanceTo;
    /**
     * Null until set; SingleStation compares it against Constants.REFRESH_TIME to decide on a
     * reload.
     */
    private Date timeOfRefresh;

    public String getBearingTo() {
        return bearingTo;
    }

    public void setBearingTo(String bearingTo) {
        this.bearingTo = bearingTo;
    }

    public double getDistanceTo() {
        return distanceTo;
    }

    public void setDistanceTo(double distanceTo) {
        this.distanceTo = distanceTo;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        this.Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        this.Longitude = longitude;
    }

    public String getYrLatitude() {
        return YrLatitude;
    }

    public String getYrLongitude() {
        return YrLongitude;
    }

    public Date getTimeOfRefresh() {
        return timeOfRefresh;
    }

    public void setTimeOfRefresh(Date refreshTime) {
        this.timeOfRefresh = refreshTime;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        this.Text = text;
    }

    public boolean getEnable() {
        return Enable;
    }

    public void setEnabled(boolean enable) {
        this.Enable = enable;
    }

    public List<MvInfo> getInstantaneous() {
        return Instantaneous;
    }

    public void setInstantaneous(List<MvInfo> instantaneous) {
        this.Instantaneous = instantaneous;
    }

    public String getLastUpdated() {
        return LastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.LastUpdated = lastUpdated;
    }
}
