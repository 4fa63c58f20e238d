/*
 * Builds thread pools with 5 core threads, up to 100 threads, a 5-second idle timeout and a
 * one-slot queue: one shared pool serves threadShort, and getExecutorShort creates a new pool
 * whose threads carry the given tag.
 */
package com.ef.service.engineer.activity.module.version.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
	/**
	 * With one queue slot, a task that arrives while 5 threads are busy and the slot is full
	 * starts an extra thread, up to 100; past that, execute throws RejectedExecutionException,
	 * which threadShort catches.
	 */
	private static ThreadPoolExecutor executorShort = new ThreadPoolExecutor(5, 100, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadFactory() {
		@Override
		public Thread newThread(@NonNull Runnable r) {
			return new Thread(r);
		}
	});

	public static void threadShort(Runnable runnable) {
		try {
			executorShort.execute(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ThreadPoolExecutor getExecutorShort(final String tag) {
		return new ThreadPoolExecutor(5, 100, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadFactory() {
			@Override
			public Thread newThread(@NonNull Runnable r) {
				return new Thread(r,tag);
			}
		});
	}
}
