package com.veldedor.persistentroomdata.notification;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * Reads the notifications kept on the device.
 */
@Dao
public interface NotificationDao {

    @Query("SELECT * FROM notification ORDER BY id DESC")
    List<NotificationItem> getAll();
}
