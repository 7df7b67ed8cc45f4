/*
 * Hands out lazily created, process-wide ExecutorHolder pools: a large one with five threads, a
 * triple one with three, a dual one with two, and single-thread pools keyed by name, two of which
 * have preset names. Each getter creates its holder under its own lock on the first call and
 * returns that same instance afterward. A holder only records its sizes until execute builds the
 * ThreadPoolExecutor, and execute rebuilds it after a shutdown, so a holder stays usable after
 * shutdown or shutdownNow. beginUse and endUse keep a usage counter that isInUse combines with the
 * executor's active thread count.
 */
package com.obdera.frame.thread;

import com.obdera.frame.logging.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	public static final String DEFAULT_SINGLE_POOL = "DEFAULT_SINGLE_POOL_NAME";
	public static final String DEFAULT_SECOND_SINGLE_POOL = "DEFAULT_SECOND_SINGLE_POOL_NAME";
	private static ExecutorHolder largePool = null;
	private static Object largePoolLock = new Object();
	private static ExecutorHolder dualPool = null;
	private static Object dualPoolLock = new Object();
	private static ExecutorHolder triplePool = null;
	private static Object triplePoolLock = new Object();
	/**
	 * Guarded by namedPoolsLock; entries are never removed, so each distinct name keeps its holder
	 * for the life of the process.
	 */
	private static Map<String, ExecutorHolder> namedPools = new HashMap<String, ExecutorHolder>();
	private static Object namedPoolsLock = new Object();

	public ThreadPoolManager() {

	}

	public static ExecutorHolder getDefaultPool() {
		return getNamedPool(DEFAULT_SINGLE_POOL);
	}

	public static ExecutorHolder getSecondDefaultPool() {
		return getNamedPool(DEFAULT_SECOND_SINGLE_POOL);
	}

	public static ExecutorHolder getLargePool() {
		synchronized (largePoolLock) {
			if (largePool == null) {
				largePool = new ExecutorHolder(5, 5, 5L);
			}
			return largePool;
		}
	}

	public static ExecutorHolder getTriplePool() {
		synchronized (triplePoolLock) {
			if (triplePool == null) {
				triplePool = new ExecutorHolder(3, 3, 5L);
			}
			return triplePool;
		}
	}

	public static ExecutorHolder getDualPool() {
		synchronized (dualPoolLock) {
			if (dualPool == null) {
				dualPool = new ExecutorHolder(2, 2, 5L);
			}
			return dualPool;
		}
	}

	/**
	 * The same name always returns the same holder, and each new name creates another
	 * single-thread pool.
	 */
	public static ExecutorHolder getNamedPool(String name) {
		synchronized (namedPoolsLock) {
			ExecutorHolder pool = namedPools.get(name);
			if (pool == null) {
				pool = new ExecutorHolder(1, 1, 5L);
				namedPools.put(name, pool);
			}
			return pool;
		}
	}

	public static class ExecutorHolder {
		private int corePoolSize;
		private int maxPoolSize;
		private long keepAliveTime;
		private ThreadPoolExecutor executor;
		int useCount = 0;
		private boolean inUse;

		private ExecutorHolder(int corePoolSize, int maxPoolSize, long keepAliveTime) {
			this.corePoolSize = corePoolSize;
			this.maxPoolSize = maxPoolSize;
			this.keepAliveTime = keepAliveTime;
		}

		@SuppressWarnings("unused")
		public int getActiveCount() {
			// This and the other pass-through accessors dereference executor, which stays null
			// until the first execute with a non-null task.
			return executor.getActiveCount();
		}

		@SuppressWarnings("unused")
		public BlockingQueue<Runnable> getQueue() {
			return executor.getQueue();
		}

		@SuppressWarnings("unused")
		public ThreadFactory getThreadFactory() {
			return executor.getThreadFactory();
		}

		@SuppressWarnings("unused")
		public boolean isTerminating() {
			return executor.isTerminating();
		}

		@SuppressWarnings("unused")
		public void purge() {
			executor.purge();
		}

		public boolean isInUse() {
			// Reports busy while any beginUse is unmatched, or while an executor thread is running
			// a task even after every caller has called endUse.
			return inUse || (executor != null && executor.getActiveCount() > 0);
		}

		public void beginUse() {
			inUse = true;
			// Resets a count driven negative by extra endUse calls, so a count of -2 followed by
			// beginUse gives 1, not -1.
			if (useCount < 0) {
				useCount = 0;
			}
			useCount++;
			Logger2.log("DbTest", "startUseDb..." + useCount);
		}

		public void endUse() {
			useCount--;
			Logger2.log("DbTest", "endUseDb..." + useCount);
			// Only a count at zero or below clears the flag, so after two beginUse calls one
			// endUse leaves inUse true.
			if (useCount <= 0) {
				inUse = false;
			}
		}

		public synchronized void execute(Runnable task) {
			if (task != null) {
				// A null task is ignored, and a shut-down executor is replaced, so tasks submitted
				// after shutdown run on a fresh pool.
				if (executor == null || executor.isShutdown()) {
					// Every getter passes equal core and max sizes, so the five-millisecond
					// keep-alive never applies, and extra tasks wait in the unbounded queue
					// instead of adding threads.
					executor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
							Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
				}
				executor.execute(task);
			}
		}

		public synchronized void removeTask(Runnable task) {
			// Only a task still waiting in the queue can be removed; one already running is
			// unaffected.
			if (executor != null && ((!executor.isShutdown() || executor.isTerminating()))) {
				executor.getQueue().remove(task);
			}
		}

		/**
		 * 判断线程池的队列是否存在此任务
		 * 
		 * @param r
		 * @return
		 */
		public synchronized boolean containsTask(Runnable r) {
			// Looks only at the waiting queue, so a task that has started running yields false.
			if (executor != null && ((!executor.isShutdown() || executor.isTerminating()))) {
				return executor.getQueue().contains(r);
			}

			return false;
		}

		/**
		 * Also calls shutdownNow, interrupting running tasks and dropping queued ones, but unlike
		 * shutdownNow it takes no lock on the holder.
		 */
		public void shutdown() {
			if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
				executor.shutdownNow();
			}
		}

		public synchronized void shutdownNow() {
			if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
				executor.shutdownNow();
			}
		}
	}

}
