/*
 * Room DAO of the saved_address table: it inserts a new address, updates an existing one by its
 * id, and lists them all in id order.
 */
package com.veldedor.persistentroomdata.address;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Reads and writes the saved addresses.
 */
@Dao
public interface SavedAddressDao {

    /**
     * Returns the generated row id. The passed object's own id stays as it was.
     */
    @Insert
    long insert(SavedAddress address);

    /**
     * Returns how many rows matched the address's id; 0 means none did.
     */
    @Update
    int update(SavedAddress address);

    @Query("SELECT * FROM saved_address ORDER BY id")
    List<SavedAddress> getAll();
}
