/*
 * Holds one event's id, name, type, level, date, address and description, each as a String written
 * through its setter. It implements Serializable, and since every field is a String, which is
 * Serializable as well, an instance goes through Java serialization without any custom code.
 */
package com.beltatix.customer.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it, and copies serialized earlier then fail to read.
 */
public class EventListingModel implements Serializable {

    private String eventId;
    private String eventName;
    private String eventType;
    private String eventLevel;
    /**
     * The date is kept as the text it was given and is not parsed.
     */
    private String eventDate;
    private String eventAddress;
    private String eventDescription;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(String eventLevel) {
        this.eventLevel = eventLevel;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }
}
