/*
 * Declares the Room database that holds saved addresses and notifications together in one store,
 * giving out the DAO for each. Version 1 with no exported schema; a change to either entity needs
 * a new version before existing installs can open it.
 */
package com.veldedor.persistentroomdata.address;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.veldedor.persistentroomdata.notification.NotificationDao;
import com.veldedor.persistentroomdata.notification.NotificationItem;

/**
 * The device database that holds the saved addresses and the notifications.
 */
@Database(entities = {SavedAddress.class, NotificationItem.class}, version = 1, exportSchema = false)
public abstract class AddressDatabase extends RoomDatabase {

    public abstract SavedAddressDao savedAddressDao();

    public abstract NotificationDao notificationDao();
}
