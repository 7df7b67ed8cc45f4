/*
 * Hands out lazily created, process-wide task pools, each with a use counter that tells callers
 * when to hold off. Named pools come from one map and each gets one thread; the shared pool has
 * two and the large pool five. A TaskPool builds its ThreadPoolExecutor on the first submit and
 * again after a shutdown. isBusy is true while the counter holds a use or a task is running, and
 * the download tasks poll it on the second pool before each page. A held use lapses 10 s after the
 * last startUse.
 */
package com.obdera.med.exam.bank.box.task.download;

import com.obdera.frame.logging.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPoolManager {

	/**
	 * 默认单线程池
	 */
	public static final String DEFAULT_POOL_KEY = "DEFAULT_SINGLE_POOL_NAME";
	public static final String DEFAULT_SECOND_POOL_KEY = "DEFAULT_SECOND_SINGLE_POOL_NAME";

	// Pools are indexed by name
	private static Map<String, TaskPool> poolsByName = new HashMap<String, TaskPool>();
	private static Object poolsLock = new Object();

	private static TaskPool sharedPool;
	private static Object sharedPoolLock = new Object();

	private static TaskPool largePool = null;
	private static Object largePoolLock = new Object();

	/**
	 * Exists only to carry pauseDownloads and resumeDownloads; the pools themselves are reached
	 * through the static getters.
	 */
	private static final TaskPoolManager instance = new TaskPoolManager();

	public static TaskPoolManager getInstance() {
		return instance;
	}

	/** Holds the download tasks back while another part of the app uses the database. */
	public void pauseDownloads() {
		getSecondPool().pause();
	}

	/**
	 * Undoes one pauseDownloads; pauses nest, so downloads continue only after as many resumes as
	 * pauses, or 10 s after the last pause.
	 */
	public void resumeDownloads() {
		getSecondPool().resume();
	}

	public static TaskPool getDefaultPool() {
		return getPoolByName(DEFAULT_POOL_KEY);
	}

	public static TaskPool getSecondPool() {
		return getPoolByName(DEFAULT_SECOND_POOL_KEY);
	}

	public static TaskPool getLargePool() {
		synchronized (largePoolLock) {
			if (largePool == null) {
				// submit reads the keep-alive as milliseconds, so 5L means 5 ms; with the core
				// size equal to the maximum, the pool has no extra threads for it to end.
				largePool = new TaskPool(5, 5, 5L);
			}
			return largePool;
		}
	}

	public static class TaskPool {
		private int coreSize, maxSize;

		private long keepAliveMillis;
		private ThreadPoolExecutor executor;

		/**
		 * Callers do not always pair startUse and endUse, so a use counts for at most
		 * USE_LIMIT_MILLIS after the last startUse; then the pool is free again.
		 */
		private static final long USE_LIMIT_MILLIS = 10000;
		private boolean inUse;
		/**
		 * Number of open uses; startUse lifts a negative count to 0 before adding, so surplus
		 * endUse calls do not absorb later starts.
		 */
		int useCount = 0;
		private long lastUseMillis;

		private TaskPool(int coreSize, int maxSize, long keepAliveTime) {
			this.coreSize = coreSize;
			this.maxSize = maxSize;
			this.keepAliveMillis = keepAliveTime;
		}

		public boolean isBusy() {
			// Busy means a use is held or at least one of this pool's threads is running a task; a
			// pool with no executor yet reports only held uses.
			return (isStopped() || (executor != null && executor.getActiveCount() > 0));
		}

		/** True while marked in use; the download tasks commit their work and wait meanwhile. */
		public synchronized boolean isStopped() {
			// E.g. a startUse at t = 0 with no endUse: a check at t = 10.001 s resets the count to
			// 0 and reports the pool free.
			if (inUse && System.currentTimeMillis() - lastUseMillis > USE_LIMIT_MILLIS) {
				Logger2.debug("DbTest", "use not ended in time, released");
				useCount = 0;
				inUse = false;
			}
			return inUse;
		}

		public synchronized void startUse() {
			inUse = true;
			lastUseMillis = System.currentTimeMillis();
			if (useCount < 0)
				useCount = 0;
			useCount++;

			Logger2.debug("DbTest", "startUseDb..." + useCount);
		}

		public synchronized void endUse() {
			// Two startUse calls need two endUse calls before inUse clears.
			useCount--;
			Logger2.debug("DbTest", "endUseDb..." + useCount);
			if (useCount <= 0)
				inUse = false;
		}

		/**
		 * pause, begin and beginTask are all startUse, and resume, end and endTask are all endUse,
		 * so the three pairs share one counter and mix freely.
		 */
		public void pause() {
			startUse();
		}

		public void resume() {
			endUse();
		}

		public void begin() {
			startUse();
		}

		public void end() {
			endUse();
		}

		public void beginTask() {
			startUse();
		}

		public void endTask() {
			endUse();
		}

		public void execute(Runnable task) {
			submit(task);
		}

		/** Drops the queued tasks; a running one finishes. */
		public synchronized void cancelAll() {
			if (executor != null) {
				executor.getQueue().clear();
			}
		}

		/** Drops the queued tasks and every pending use. */
		public synchronized void clear() {
			cancelAll();
			useCount = 0;
			inUse = false;
		}

		/** Stops this pool and the download pool, e.g. when the app exits. */
		public void stopAll() {
			clear();
			terminate();
			getDefaultPool().terminate();
		}

		public synchronized void submit(Runnable task) {
			if (task == null) {
				return;
			}
			if (executor == null || executor.isShutdown()) {
				// The work queue has no bound, so tasks beyond the thread count wait in it.
				executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
						Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
			}
			executor.execute(task);
		}

		public synchronized void cancelTask(Runnable task) {
			// Returns when there is no executor or it has fully terminated; only queued tasks can
			// be removed, and a running one is left alone.
			if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
				return;
			}
			executor.getQueue().remove(task);
		}

		public synchronized boolean hasTask(Runnable task) {
			// A running task is no longer in the queue, so this returns false for it.
			if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
				return false;
			}
			return executor.getQueue().contains(task);
		}

		/**
		 * 立即结束线程池
		 */
		public void shutdown() {
			if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
				return;
			}
			// shutdownNow interrupts running threads; a download task sleeping in its busy wait
			// then gets InterruptedException and reports a fail. The next submit builds a fresh
			// executor.
			executor.shutdownNow();
		}

		/**
		 * Same effect as shutdown, but holds the pool's lock, so it cannot interleave with submit
		 * or cancelTask.
		 */
		public synchronized void terminate() {
			if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
				return;
			}
			executor.shutdownNow();
		}

	}

	public static TaskPool getPoolByName(String key) {
		synchronized (poolsLock) {
			TaskPool pool = poolsByName.get(key);
			if (pool == null) {
				// Every named pool gets one thread, so its tasks run one at a time in submit
				// order.
				pool = new TaskPool(1, 1, 5L);
				poolsByName.put(key, pool);
			}
			return pool;
		}
	}

	public static TaskPool getSharedPool() {
		synchronized (sharedPoolLock) {
			if (sharedPool == null) {
				sharedPool = new TaskPool(2, 2, 5L);
			}
			return sharedPool;
		}
	}
}
