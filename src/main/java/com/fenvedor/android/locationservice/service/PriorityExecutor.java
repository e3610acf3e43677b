package com.fenvedor.android.locationservice.service;

import com.fenvedor.android.locationservice.util.Logger;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Executes tasks using a {@link PriorityTaskComparator} in a priority queue
 * performs internal book keeping on task completion and kick starts any
 * needed callbacks.
 */
public class PriorityExecutor extends ThreadPoolExecutor {

	private static final long KEEP_ALIVE = 60L;
	private static final int INITIAL_QUEUE_SIZE = 15;
	private static final String ERROR_MESSAGE = "Only AsyncOperations supported";
	private static final int CORE_POOL_SIZE = 5;

	private OperationManager mOperationManager;
	private PriorityExecutor mNextExecutor;
	private BaseOperator mOperator;
	private ReentrantLock mPauseLock = new ReentrantLock();
	private Condition mUnpaused = mPauseLock.newCondition();
	private boolean mIsPaused = false;

	/**
	 * @param maxPoolSize
	 *            max number if threads that will be in the pool
	 * @param operationManager
	 *            instance of the operation manager so the executor can notify
	 *            it that an operation has completed
	 * @param nextExecutor
	 *            reference to the next executor in the chain. When a operation
	 *            fails this is the next executor to attempt to run the
	 *            operation
	 * @param operator
	 *            the operator that should be used in conjunction with this
	 *            executor
	 */
	public PriorityExecutor(int maxPoolSize, OperationManager operationManager,
			PriorityExecutor nextExecutor, BaseOperator operator) {
		// PriorityBlockingQueue is unbounded, so queuing a task never fails and ThreadPoolExecutor
		// never starts threads beyond CORE_POOL_SIZE; maxPoolSize does not raise the running
		// thread count.
		super(CORE_POOL_SIZE, maxPoolSize, KEEP_ALIVE, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(INITIAL_QUEUE_SIZE,
						new PriorityTaskComparator()));
		mOperationManager = operationManager;
		mNextExecutor = nextExecutor;
		mOperator = operator;
	}

	/**
	 * Pause the execution of more operations from being executed. In the event
	 * an operation fails it will still be inserted into the queue
	 */
	public void pause() {
		// Pausing only sets the flag. Tasks already running finish. A worker that picks up a
		// queued task then blocks in beforeExecute until resume.
		try {
			mPauseLock.lock();

			mIsPaused = true;
		} finally {
			mPauseLock.unlock();
		}
	}

	/**
	 * Resume the execution of operations and notify any waiting threads
	 */
	public void resume() {
		try {
			mPauseLock.lock();

			mIsPaused = false;

			// Wakes every worker parked in beforeExecute, not just one, since each holds its own
			// task.
			mUnpaused.signalAll();
		} finally {
			mPauseLock.unlock();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void beforeExecute(Thread thread, Runnable runnable) {
		super.beforeExecute(thread, runnable);

		try {
			mPauseLock.lock();

			// wait here until the executor is unpaused
			while (mIsPaused) {
				// await releases mPauseLock while waiting, and the loop re-checks the flag after
				// every wake-up. If interrupted, the interrupt flag is restored and the task runs
				// even if still paused.
				mUnpaused.await();
			}

		} catch (InterruptedException ie) {
			thread.interrupt();
		} finally {
			mPauseLock.unlock();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Runnable runnable) {
		// Every hand-off, including from a previous executor in the chain or a retry, rebinds the
		// operation to this executor's operator before it is queued.
		if (runnable instanceof BaseOperation<?>) {
			BaseOperation<?> operation = (BaseOperation<?>) runnable;
			operation.setOperator(mOperator);

			Logger.v("operation executing for key %s with operator %s",
					operation.getKey(), mOperator);
		} else {
			throw new UnsupportedOperationException(ERROR_MESSAGE);
		}

		// The queue comparator casts every task to OperationManager.Prioritizable, so a task
		// without that type fails when it is queued.
		super.execute(runnable);
	}

	/** {@inheritDoc} */
	@Override
	protected void afterExecute(Runnable runnable, Throwable throwable) {
		// Runs on the worker thread after the task. The throwable is not consulted; the outcome
		// comes only from the operation's result.
		super.afterExecute(runnable, throwable);

		// this should always be true
		if (runnable instanceof BaseOperation<?>) {
			BaseOperation<?> operation = (BaseOperation<?>) runnable;

			// get the result of the operation
			BaseResponse<?> response = operation.getResult();

			Logger.v("operation afterexecute for key %s", operation.getKey());

			if (response == null) {
				// shouldnt happen, if it did something catastrophic happened
				String message = String
						.format("Operation result null for operation with key %s",
								operation.getKey());

				Logger.ex(new NullPointerException(message));
				// A null result is still reported as complete so the operation does not stay
				// outstanding.
				mOperationManager.operationComplete(operation);
			} else if (response.isSuccess()) {
				// operation was a success run any completing calls
				Logger.v("operation finished for key %s from operator %s",
						operation.getKey(), mOperator);
				mOperationManager.operationComplete(operation);
			} else if (mNextExecutor != null) {
				// operation failed but we have more executors that we can try
				Logger.v(
						"operation executing in next operator for key %s",
						operation.getKey());
				// Failures move down the chain first. Retries happen only on the last executor,
				// the one with no next executor.
				mNextExecutor.execute(operation);
			} else if (operation.shouldRetry()) {
				// perform a retry on this same executor instance
				Logger.v("operation retrying for key %s", operation.getKey());
				// Re-queues on this same executor; shouldRetry alone bounds how many times this
				// repeats.
				execute(operation);
			} else {
				// operation failed and we have no where to go, report failure
				APIError error = operation.getResult().getError();

				Logger.e("operation failed for key %s with error - %s",
						operation.getKey(), error.getMessage());
				mOperationManager.operationComplete(operation);
			}

		} else {
			throw new UnsupportedOperationException(ERROR_MESSAGE);
		}
	}

	/**
	 * Priorities for base operations
	 */
	public enum Priority {
		/** very slow operations go here */
		LOW,

		/** ehh not too important but still needed */
		MEDIUM,

		/** things you should be working on */
		HIGH,

		/** this operation should be running before all others */
		TOP
	}

	/**
	 * Comparator class to determine the ordering of the priority queue
	 * tasks should implement {@link OperationManager.Prioritizable} functionality
	 */
	private static class PriorityTaskComparator implements
			Comparator<Runnable> {

		/** {@inheritDoc} */
		@Override
		public int compare(Runnable lhs, Runnable rhs) {
			Priority lp = ((OperationManager.Prioritizable) lhs).getPriority();
			Priority rp = ((OperationManager.Prioritizable) rhs).getPriority();

			int cr;
			// Equal priorities fall back to timestamps. Of different priorities the higher, later in
			// the enum, is taken first.
			if (lp == rp) {
				// compare the internal timestamps
				cr = compareTimeStamp(lhs, rhs);
			} else {
				// compare the enum and return if higher or lower
				cr = rp.compareTo(lp);
			}

			return cr;
		}

		/**
		 * compares the inner class {@link OperationManager.TimeStampable} in
		 * order to determine the queue order if the 2 runnables are the same
		 * priority, the newer timestamp ordered first; anything else and they
		 * are treated as equal
		 */
		private int compareTimeStamp(Runnable lhs, Runnable rhs) {
			// If either task lacks a timestamp they compare equal, and PriorityBlockingQueue gives
			// no FIFO guarantee among equals.
			int cr = 0;
			if (lhs instanceof OperationManager.TimeStampable
					&& rhs instanceof OperationManager.TimeStampable) {
				Long lps = ((OperationManager.TimeStampable) lhs)
						.getTimeStamp();
				Long rps = ((OperationManager.TimeStampable) rhs)
						.getTimeStamp();
				// The arguments are reversed so the newer stamp sorts first. For example, lhs
				// stamp 100 and rhs stamp 200 give a positive result, so rhs is taken first.
				cr = rps.compareTo(lps);
			}

			return cr;
		}

	}
}
