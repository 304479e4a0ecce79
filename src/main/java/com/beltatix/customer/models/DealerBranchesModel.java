/*
 * Serializable dealer-branch record made of string fields plus a map position. Because latLng is
 * transient, default serialization skips it. The private writeObject and readObject methods, which
 * Java serialization invokes itself, append the position after the default fields and restore it.
 */
package com.beltatix.customer.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DealerBranchesModel implements Serializable {

    private String BranchName;
    private String BranchLocation;
    private String BranchCity;
    private String BranchState;
    private String BranchID;
    private String Contact;
    /**
     * distanceBetween is a preformatted string; nothing here computes it from latLng.
     */
    private String distanceBetween;
    /**
     * Transient, so the default mechanism ignores it; its value travels only through the custom
     * writeObject and readObject pair.
     */
    private transient LatLng latLng;
    private String branchAddress;
    private String branchType;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getBranchLocation() {
        return BranchLocation;
    }

    public void setBranchLocation(String branchLocation) {
        BranchLocation = branchLocation;
    }

    public String getBranchCity() {
        return BranchCity;
    }

    public void setBranchCity(String branchCity) {
        BranchCity = branchCity;
    }

    public String getBranchState() {
        return BranchState;
    }

    public void setBranchState(String branchState) {
        BranchState = branchState;
    }


    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }


    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getDistanceBetween() {
        return distanceBetween;
    }

    public void setDistanceBetween(String distanceBetween) {
        this.distanceBetween = distanceBetween;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public void setBranchAddress(String branchAddress) {
        this.branchAddress = branchAddress;
    }

    public String getBranchType() {
        return branchType;
    }

    public void setBranchType(String branchType) {
        this.branchType = branchType;
    }

    /**
     * Writes the default fields, then a presence flag, then latitude and longitude only when a
     * position exists; a null position costs just the false flag.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(latLng != null);
        if (latLng != null) {
            out.writeDouble(latLng.latitude);
            out.writeDouble(latLng.longitude);
        }
    }

    /**
     * Must read in exactly the write order: default fields, flag, latitude, longitude. A false
     * flag leaves latLng null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            // Builds a new LatLng from the two doubles; for example, true, 12.5, 77.25 restores a
            // point at latitude 12.5 and longitude 77.25.
            latLng = new LatLng(latitude, longitude);
        }
    }
}
