/*
 * Mutable record of one vehicle's trip and usage state: an id string, the list of trip types to
 * pick from, names and ids for the last and current trip, trip times and measures kept as text,
 * and several independent flags. Every member is a plain getter and setter pair, so the object
 * only carries what a caller last wrote. No method reads another field, and no call order is
 * required; consistency between the trip fields and the flags is up to the code that fills it.
 */
package com.beltatix.customer.models;

import java.util.ArrayList;

public class DigisenseTractorUsageModel {

    private String vin;
    /**
     * Trip types reuse InfoItemModel, whose tripID field can carry a numeric id next to the name.
     * The setter keeps the caller's list reference and the getter returns that same list, so later
     * edits by either side show up here.
     */
    private ArrayList<InfoItemModel> listTripTypes;
    private String lastTripName;
    private String currentTripName;
    /**
     * Both trip type ids are ints that start at 0, so 0 is what a reader sees if the setter was
     * never called.
     */
    private int lastTripTypeId;
    private int currentTripTypeId;
    /**
     * Times, usage, distance and acreage are stored as strings exactly as given; nothing here
     * parses them or attaches units, so callers must parse and handle null or malformed text
     * themselves.
     */
    private String startDateTime;
    private String endDateTime;
    private String usage;
    private String distanceCovered;
    private String acreage;
    /**
     * This flag is separate from the is_* flags below; setting one never changes another.
     */
    private boolean tripInProgress;
    private String lastTripType;
    /**
     * tractor_usage and usage are two separate fields; neither is filled from the other.
     */
    private String tractor_usage;
    private String last_record_date;
    /**
     * Four independent booleans, all false until set. Any rule that ties them together, such as
     * stop only being enabled while the timer runs, has to be kept by the caller.
     */
    private boolean is_timer_start;
    private boolean is_play;
    private boolean is_stop_enabled;
    private boolean is_restart;

    public String getTractor_usage() {
        return tractor_usage;
    }

    public void setTractor_usage(String tractor_usage) {
        this.tractor_usage = tractor_usage;
    }

    public String getLast_record_date() {
        return last_record_date;
    }

    public void setLast_record_date(String last_record_date) {
        this.last_record_date = last_record_date;
    }

    /**
     * Declared among the methods, but this is an ordinary instance field like those above, holding
     * the timer value as text.
     */
    private String timer_time;

    /**
     * The getter name is the boolean "is" prefix added to a field name that already starts with
     * is_, which gives isIs_timer_start.
     */
    public boolean isIs_timer_start() {
        return is_timer_start;
    }

    public void setIs_timer_start(boolean is_timer_start) {
        this.is_timer_start = is_timer_start;
    }

    public boolean isIs_play() {
        return is_play;
    }

    public void setIs_play(boolean is_play) {
        this.is_play = is_play;
    }

    public boolean isIs_stop_enabled() {
        return is_stop_enabled;
    }

    public void setIs_stop_enabled(boolean is_stop_enabled) {
        this.is_stop_enabled = is_stop_enabled;
    }

    public boolean isIs_restart() {
        return is_restart;
    }

    public void setIs_restart(boolean is_restart) {
        this.is_restart = is_restart;
    }

    public String getTimer_time() {
        return timer_time;
    }

    public void setTimer_time(String timer_time) {
        this.timer_time = timer_time;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public ArrayList<InfoItemModel> getListTripTypes() {
        return listTripTypes;
    }

    public void setListTripTypes(ArrayList<InfoItemModel> listTripTypes) {
        this.listTripTypes = listTripTypes;
    }

    public String getLastTripName() {
        return lastTripName;
    }

    public void setLastTripName(String lastTripName) {
        this.lastTripName = lastTripName;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getDistanceCovered() {
        return distanceCovered;
    }

    public void setDistanceCovered(String distanceCovered) {
        this.distanceCovered = distanceCovered;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getCurrentTripName() {
        return currentTripName;
    }

    public void setCurrentTripName(String currentTripName) {
        this.currentTripName = currentTripName;
    }

    public int getLastTripTypeId() {
        return lastTripTypeId;
    }

    public void setLastTripTypeId(int lastTripTypeId) {
        this.lastTripTypeId = lastTripTypeId;
    }

    public int getCurrentTripTypeId() {
        return currentTripTypeId;
    }

    public void setCurrentTripTypeId(int currentTripTypeId) {
        this.currentTripTypeId = currentTripTypeId;
    }

    public boolean isTripInProgress() {
        return tripInProgress;
    }

    public void setTripInProgress(boolean tripInProgress) {
        this.tripInProgress = tripInProgress;
    }

    public String getLastTripType() {
        return lastTripType;
    }

    public void setLastTripType(String lastTripType) {
        this.lastTripType = lastTripType;
    }
}
