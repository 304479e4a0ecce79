/*
 * Describes an event near the user: type, name, address, location text, contact number,
 * description, start and end dates, dealer name and dealer id as strings, plus a map coordinate.
 * The class is Serializable, and it adds its own writeObject and readObject so the coordinate
 * survives serialization even though the map point field is transient. All other members are plain
 * accessors.
 */
package com.beltatix.customer.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class EventsNearMeModel implements Serializable{

    private String Type;
    private String Name;
    private String Address;
    private String Location;
    private String ContactNo;
    private String Description;
    private String EndDate;
    private String StartDate;
    private String DealerName;
    /**
     * Transient, so default serialization skips it; the custom writeObject and readObject below
     * carry it as two doubles instead.
     */
    private transient LatLng latLng;
    private String DealerId;


    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getDealerId() {
        return DealerId;
    }

    public void setDealerId(String dealerId) {
        DealerId = dealerId;
    }

    /**
     * Writes every non-transient field first, then a presence flag, then latitude and longitude
     * only when the point exists. For example, a point at 12.5, 77.25 adds true, 12.5, 77.25,
     * while a null point adds only false.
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
     * Reads back in the same order as writeObject: default fields, the flag, then the two doubles.
     * Latitude is read before longitude because Java evaluates constructor arguments left to
     * right. When the flag is false the field stays null, and changing the write order without
     * matching it here would misread the stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            latLng = new LatLng(in.readDouble(), in.readDouble());
        }
    }
}
