/*
 * Wraps the Room DAOs so callers never touch the database on their own thread: each request is
 * queued on one background thread and, where a callback is given, its result is posted back to the
 * main looper. Because the executor has a single thread, requests run in the order they are
 * submitted, so an insert followed by getAllAddresses sees the new row.
 */
package com.veldedor.persistentroomdata.address;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.veldedor.persistentroomdata.notification.NotificationDao;
import com.veldedor.persistentroomdata.notification.NotificationItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The saved addresses and the notifications of the application (one device database): every read and write runs
 * on a background thread and its callback runs on the main looper.
 */
public class AddressRepository {

    public interface AddressCallback {
        void onResult(SavedAddress address);
    }

    public interface AddressListCallback {
        void onResult(List<SavedAddress> addresses);
    }

    public interface NotificationListCallback {
        void onResult(List<NotificationItem> notifications);
    }

    private static AddressRepository instance;
    private final Context appContext;
    private final SavedAddressDao addressDao;
    private final NotificationDao notificationDao;
    /**
     * One thread, so database work never overlaps and keeps submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AddressRepository(Context appContext) {
        this.appContext = appContext;
        // Both DAOs come from this one database in the file saved_address.db.
        AddressDatabase database = Room.databaseBuilder(appContext, AddressDatabase.class, "saved_address.db").build();
        addressDao = database.savedAddressDao();
        notificationDao = database.notificationDao();
    }

    /**
     * One repository per application.
     */
    public static synchronized AddressRepository getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Rebuilt only when the application context differs; within one process it stays the same,
        // so the first instance is kept.
        if (instance == null || instance.appContext != appContext) {
            instance = new AddressRepository(appContext);
        }
        return instance;
    }

    /**
     * Stores a new address; the callback gets it with its new id.
     */
    public void insertAddress(SavedAddress address, AddressCallback callback) {
        executor.execute(() -> {
            // Room returns the new row id as a long; it is cast to int and written back into the
            // same object before the callback sees it.
            address.setId((int) addressDao.insert(address));
            // Posted to the main looper, so the callback may update views directly.
            mainHandler.post(() -> callback.onResult(address));
        });
    }

    public void updateAddress(SavedAddress address, AddressCallback callback) {
        executor.execute(() -> {
            addressDao.update(address);
            mainHandler.post(() -> callback.onResult(address));
        });
    }

    public void getAllAddresses(AddressListCallback callback) {
        executor.execute(() -> {
            List<SavedAddress> addresses = addressDao.getAll();
            mainHandler.post(() -> callback.onResult(addresses));
        });
    }

    /**
     * Stores a new notification; it comes first in the list.
     */
    public void insertNotification(NotificationItem notification) {
        // No callback: the caller cannot tell when the row is stored, only that later requests run
        // after it.
        executor.execute(() -> notificationDao.insert(notification));
    }

    /**
     * The notifications, newest first.
     */
    public void getAllNotifications(NotificationListCallback callback) {
        executor.execute(() -> {
            List<NotificationItem> notifications = notificationDao.getAll();
            mainHandler.post(() -> callback.onResult(notifications));
        });
    }
}
