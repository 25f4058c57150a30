/*
 * Callbacks for finished history, station-list and station-detail loads, each given a result
 * string.
 */
package no.meldanix.kystverketapp;

interface ResultsListener {
    public void onHistorySucceeded(String result);

    public void onLoadSiteDetailsSucceeded(String result);

    public void onLoadSitesSucceeded(String result);
}
