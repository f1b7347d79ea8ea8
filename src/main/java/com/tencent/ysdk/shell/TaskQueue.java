package com.tencent.ysdk.shell;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class TaskQueue extends PriorityBlockingQueue<Runnable> {

	/** The executor, if this queue is used in an executor. */
	public CustomExecutor executor = null;

	/** The capacity, returned by remaining capacity. */
	private Integer capacity = null;

	/**
	 * Creates a new instance of <tt>TaskQueue</tt> with an initial size of 64.
	 */
	public TaskQueue() {
		super(64);
	}

	private Runnable pollTask(long timeout, TimeUnit unit) throws InterruptedException {
		Runnable task = super.poll(timeout, unit);
		if (task == null && executor != null) {
			executor.onPollTimeout();
		}
		return task;
	}

	/**
	 * Offers the runnable to the queue without taking into account if the
	 * executor actually can handle it.
	 *
	 * @return true if the element was added to queue.
	 */
	public final boolean forceOffer(Runnable task, TimeUnit unit) {
		if (executor.isShutdown()) {
			throw new RejectedExecutionException("Executor not running, can't force a command into the queue");
		}
		return super.offer(task, 0, unit);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.util.concurrent.PriorityBlockingQueue#offer(java.lang.Object)
	 */
	@Override
	public final boolean offer(Runnable task) {
		if (executor == null || executor.getPoolSize() == executor.getMaximumPoolSize()
				|| executor.taskCount.get() < executor.getPoolSize()
				|| executor.getPoolSize() >= executor.getMaximumPoolSize()) {
			return super.offer(task);
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.util.concurrent.PriorityBlockingQueue#poll(long,
	 * java.util.concurrent.TimeUnit)
	 */
	@Override
	public final Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
		return pollTask(timeout, unit);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.util.concurrent.PriorityBlockingQueue#remainingCapacity()
	 */
	@Override
	public final int remainingCapacity() {
		if (capacity != null) {
			return capacity.intValue();
		} else {
			return super.remainingCapacity();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.util.concurrent.BlockingQueue#take()
	 */
	@Override
	public final Runnable take() throws InterruptedException {
		if (executor == null || !executor.useTimedTake()) {
			return super.take();
		} else {
			return pollTask(executor.getKeepAliveTime(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);
		}
	}

}
