/*
 * Bound service that caches works for offline use, holding at most one CacheTask per work id in
 * tasks. startCache creates a task and runs it on two shared executors, one for API calls and one
 * for file downloads. Tasks report back through the on methods, which store counts in CacheDb and
 * forward events to the binder's listeners. cancelCache removes a task, after which checkStop
 * stops the service once no listener is registered and no task remains. onDestroy cancels whatever
 * is left.
 */
package com.gartenix.homebar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gartenix.homebar.db.CacheDb;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.xutils.common.task.PriorityExecutor;

public class CacheService extends Service {

    private static final int MAX_API_THREAD = 4;
    private static final int MAX_DOWNLOAD_THREAD = 4;
    /**
     * Presence of a key is what isCaching reports; a task is removed when it completes, fails or
     * is cancelled.
     */
    final HashMap<Long, CacheTask> tasks = new HashMap<>();
    private final Executor apiExecutor = new PriorityExecutor(MAX_API_THREAD, true);
    private final Executor fileExecutor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    private CacheBinder binder = new CacheBinder(this);

    public CacheService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        checkStop();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Map.Entry<Long, CacheTask> entry : tasks.entrySet()) {
            entry.getValue().cancel();
        }
    }

    private void checkStop() {
        // Both conditions are needed: for example, a listener that is still registered keeps the
        // service running with no tasks.
        if (binder.getListenersCount() == 0 && tasks.isEmpty()) {
            this.stopSelf();
        }
    }

    public boolean isCaching(long workId) {
        return tasks.containsKey(workId);
    }

    public void startCache(long workId) {
        // Starting a work already in progress does nothing.
        if (!tasks.containsKey(workId)) {
            CacheTask task = new CacheTask(this, workId, CacheDb.UNITY_CACHE_DIR_PATH);
            tasks.put(workId, task);
            task.start(apiExecutor, fileExecutor);
        }
    }

    public void toggleCache(long workId) {
        if (isCaching(workId)) {
            cancelCache(workId);
        } else {
            startCache(workId);
        }
    }

    public boolean cancelCache(long workId) {
        // Removing before cancelling means isCaching turns false at once, and late errors from
        // this task fail the identity check in onApiError.
        CacheTask removed = tasks.remove(workId);
        if (removed != null) {
            removed.cancel();
            checkStop();
            return true;
        }
        return false;
    }

    public void deleteCache(long workId) {
        cancelCache(workId);
        CacheDb.getInstance().delete(workId);
    }

    public void onApiError(CacheTask task, long workId) {
        // A late failure of a task already ended, its cancelled requests among them, leaves a
        // newer task of the work alone.
        if (tasks.get(workId) != task) {
            return;
        }
        cancelCache(workId);
        binder.onError(workId);
    }

    public void onFileError(CacheTask task, long workId) {
        cancelCache(workId);
        binder.onError(workId);
    }

    public void onFile(CacheTask task, long workId, int totalFile, int successFile) {
        binder.onFile(workId, totalFile, successFile);
        CacheDb.getInstance().update(workId, successFile, totalFile);
    }

    /**
     * Persists the final counts, then removes the task, which may stop the service, then tells the
     * listeners.
     */
    public void onCached(CacheTask task, long workId, int totalFile, int successFile) {
        CacheDb.getInstance().update(workId, successFile, totalFile);
        cancelCache(workId);
        binder.onCached(workId);
    }
}
