/*
 * Notification entry whose fields are public, so callers fill them by direct assignment; the
 * getters only return them, and no setters exist.
 */
package com.beltatix.customer.models;

public class NotificationModelChild {
    public String title,body,image,date,NotificationId,NewsImageName,NewsUrlLink;
    public String videoUrl;
    /**
     * Starts at -1 rather than Java's default 0, so getRecord_type returns -1 until something
     * assigns the field.
     */
    public int record_type = -1;
    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getNotificationId() {
        return NotificationId;
    }

    public String getNewsImageName() {
        return NewsImageName;
    }

    public String getNewsUrlLink() {
        return NewsUrlLink;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getRecord_type() {
        return record_type;
    }
}
