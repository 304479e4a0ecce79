/*
 * Mutable holder for one notification entry: five String fields and an int type, each with a plain
 * getter and setter and no logic. Strings start null and type starts at 0 until a setter runs.
 */
package com.beltatix.customer.models;

public class NotificationsModel {

    private String Title;
    private String Description;
    private String Date;
    private String Time;
    private String Message;
    /**
     * Defaults to 0, so an unset type reads the same as a type explicitly set to 0.
     */
    private int type;

    public String getTitle() {
        return Title;
    }

    /**
     * Capitalised field names differ from the lower-case parameters, which is why these setters
     * assign without this.
     */
    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
