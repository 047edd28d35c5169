package com.peldadex.wali.gamecenter.report.utils;

import android.os.Process;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on one background thread per name, created on first use, so tasks appended under
 * the same name run one by one in the order appended. The priority is an android.os.Process
 * thread priority (10 is THREAD_PRIORITY_BACKGROUND).
 */
public class AutoThreadFactory implements ThreadFactory {
    private static final HashMap<String, ExecutorService> sExecutors = new HashMap<String, ExecutorService>();

    private final String mName;
    private final int mPriority;

    private AutoThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    public static synchronized void AppendTask(String name, Runnable task, int priority) {
        ExecutorService executor = sExecutors.get(name);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new AutoThreadFactory(name, priority));
            sExecutors.put(name, executor);
        }
        executor.execute(task);
    }

    @Override
    public Thread newThread(final Runnable r) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(mPriority);
                r.run();
            }
        }, mName);
        thread.setDaemon(true);
        return thread;
    }
}
