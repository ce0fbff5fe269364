/*
 * Room DAO of the notification table: it stores one notification and lists all of them, newest
 * first.
 */
package com.veldedor.persistentroomdata.notification;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and writes the notifications kept on the device.
 */
@Dao
public interface NotificationDao {

    @Insert
    void insert(NotificationItem notification);

    /**
     * Ids are generated in increasing order, so a descending id puts the last stored notification
     * first.
     */
    @Query("SELECT * FROM notification ORDER BY id DESC")
    List<NotificationItem> getAll();
}
