/*
 * Binder that CacheService returns from onBind. Its public methods forward each work id to the
 * service. It also keeps the listener list that the service fans events out to through the
 * package-private on methods and counts when deciding whether to stop.
 */
package com.gartenix.homebar.service;

import android.os.Binder;

import java.util.ArrayList;
import java.util.List;

public class CacheBinder extends Binder {

    private final CacheService cacheService;
    /**
     * Null until the first registration; null and empty both count as no listeners.
     */
    private List<OnCacheListener> listeners;

    CacheBinder(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    public boolean isCaching(long workId) {
        return cacheService.isCaching(workId);
    }

    public void toggleTask(long workId) {
        cacheService.toggleCache(workId);
    }

    public void start(long workId) {
        cacheService.startCache(workId);
    }

    public void cancel(long workId) {
        cacheService.cancelCache(workId);
    }

    public void delete(long workId) {
        cacheService.deleteCache(workId);
    }

    public void registerListener(OnCacheListener listener) {
        // Null is ignored. The same listener may be added twice and then gets each event twice;
        // one unregister removes only one entry.
        if (listener == null) return;
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public void unregisterListener(OnCacheListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    int getListenersCount() {
        return listeners != null ? listeners.size() : 0;
    }

    void onError(long workId) {
        // With no list the count is zero and the loop does not run.
        for (int i = 0, count = listeners != null ? listeners.size() : 0; i < count; i++) {
            listeners.get(i).onError(workId);
        }
    }

    void onFile(long workId, int totalFile, int successFile) {
        for (int i = 0, count = listeners != null ? listeners.size() : 0; i < count; i++) {
            listeners.get(i).onFile(workId, totalFile, successFile);
        }
    }

    void onCached(long workId) {
        for (int i = 0, count = listeners != null ? listeners.size() : 0; i < count; i++) {
            listeners.get(i).onCached(workId);
        }
    }

    public interface OnCacheListener {

        void onError(long workId);

        void onFile(long workId, int totalFile, int successFile);

        void onCached(long workId);
    }


}
