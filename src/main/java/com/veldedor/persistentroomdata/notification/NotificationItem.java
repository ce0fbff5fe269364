/*
 * Room row of the notification table, holding a message and its date as text, with an id generated
 * on insert.
 */
package com.veldedor.persistentroomdata.notification;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A notification kept on the device: its message and the date it arrived, as the notification list shows them.
 */
@Entity(tableName = "notification")
public class NotificationItem {

    /**
     * Room assigns this on insert, so an item made with the constructor has 0 until it is read
     * back.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String message;
    private String date;

    /**
     * Room also uses this constructor for rows it reads, matching the parameters to the message
     * and date columns, then sets the id.
     */
    public NotificationItem(String message, String date) {
        this.message = message;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
