package com.veldedor.persistentroomdata.address;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The device database that holds the saved addresses.
 */
@Database(entities = {SavedAddress.class}, version = 1, exportSchema = false)
public abstract class AddressDatabase extends RoomDatabase {

    public abstract SavedAddressDao savedAddressDao();
}
