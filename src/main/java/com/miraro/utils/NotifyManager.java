/*
 * Keeps process-wide registries for notifications: package or key names mapped to notification
 * ids, ids mapped to lists of NotifyItem, and ids mapped to notification objects of any type. All
 * three maps are concurrent and belong to one shared instance, obtained through getInstance or
 * installed once through setInstance before any getInstance call. Callers register an id under a
 * key, then attach items and notification objects under that id, and remove each map's entry
 * separately.
 */
package com.miraro.utils;

import android.text.TextUtils;

import com.miraro.model.data.NotifyItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class NotifyManager {
    private static NotifyManager instance;
    /**
     * Shared counter starting at 10000; each constructed instance takes one value from it.
     */
    private static final AtomicInteger notify_id_seeds = new AtomicInteger(10000);
    /**
     * The first instance gets 10001 (getAndIncrement returns 10000, plus 1), a second would get
     * 10002; the value is fixed for the instance's lifetime.
     */
    private final int nofityIdSeeds = notify_id_seeds.getAndIncrement() + 1;

    private Map<String, Integer> notifyIds;
    private Map<Integer, ArrayList<NotifyItem>> notifyItems;
    private Map<Integer, Object> notifications;

    private NotifyManager() {
        notifyIds = new ConcurrentHashMap<String, Integer>();
        notifyItems = new ConcurrentHashMap<Integer, ArrayList<NotifyItem>>();

        notifications = new ConcurrentHashMap<Integer, Object>();
    }

    public static synchronized NotifyManager getInstance() {
        if (instance == null)
            instance = new NotifyManager();
        return instance;
    }

    /**
     * Set the NotifyManager instance to the singleton instance
     * 
     * @param mgr
     */
    public static synchronized void setInstance(NotifyManager mgr) {
        // Throws once any instance exists, including one created by getInstance, so setInstance
        // must run before the first getInstance.
        if (instance != null)
            throw new IllegalStateException("NotifyManager singleton already set");
        instance = mgr;
    }

    public int generateNotificationId() {
        // Returns the same number on every call for a given instance; it does not advance the
        // counter.
        return nofityIdSeeds;
    }

    public Integer getNotifyId(String key) {
        // A null, empty or unknown key yields -1.
        Integer notifyId = TextUtils.isEmpty(key) ? null : notifyIds.get(key);
        return notifyId == null ? -1 : notifyId;
    }

    public Collection<Integer> getNotifyIds() {
        // A read-only live view: later additions and removals in the map show through it.
        return Collections.unmodifiableCollection(notifyIds.values());
    }

    public void addNotifyId(String key, Integer notifyId) {
        synchronized (notifyIds) {
            notifyIds.put(key, notifyId);
        }
    }

    public void removeNotifyId(String pkgName) {
        synchronized (notifyIds) {
            notifyIds.remove(pkgName);
        }
    }

    public void addNotifyItems(Integer nofityId, ArrayList<NotifyItem> items) {
        // The lock is taken on the caller's list, not on the map; a put for an existing id
        // replaces the earlier list.
        synchronized (items) {
            notifyItems.put(nofityId, items);
        }
    }

    public Object getNotifyItems(Integer nofityId) {
        synchronized (notifyItems) {
            return notifyItems.get(nofityId);
        }
    }

    public void removeNotifyIdItems(Integer nofityId) {
        synchronized (notifyItems) {
            notifyItems.remove(nofityId);
        }
    }

    public void updateNotifyIdItems(Integer nofityId, ArrayList<NotifyItem> items) {
        // Drops any notification object stored for this id, then stores the list, replacing any
        // list already held for it.
        removeNotification(nofityId);
        addNotifyItems(nofityId, items);
    }

    public Object getNotification(Integer nofityId) {
        synchronized (notifications) {
            return notifications.get(nofityId);
        }
    }

    public Collection<Object> getNotifications() {
        // Read-only live view over the stored notification objects.
        return Collections.unmodifiableCollection(notifications.values());
    }

    public void addNotification(Integer nofityId, Object notification) {
        synchronized (notifications) {
            notifications.put(nofityId, notification);
        }
    }

    public void removeNotification(Integer nofityId) {
        synchronized (notifications) {
            notifications.remove(nofityId);
        }
    }

}
