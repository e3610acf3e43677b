/*
 * Runs operations on a priority executor and merges duplicates by key. The first operation queued
 * for a key runs, and later ones with the same key wait in that key's queue. When
 * operationComplete is called, every queued operation, the one that ran included, gets the result
 * through finish, and then FINISH is broadcast. The executor is paused while the device reports no
 * connectivity and resumed otherwise.
 */
package com.fenvedor.android.locationservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenvedor.android.locationservice.util.Logger;
import com.fenvedor.android.locationservice.util.SheridanUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class OperationManager
{
	private static final int MAX_THREADS = 5;
	private Context mContext;
	private PriorityExecutor mExecutorService;
	/**
	 * Maps each key to the operations waiting for its result. A key present here means its first
	 * operation has already been handed to the executor.
	 */
	private Map<String, Queue<BaseOperation<?>>> mWaitingOperations;

	private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean hasNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (hasNoConnectivity)
			{
				mExecutorService.pause();
			}
			else
			{
				mExecutorService.resume();
			}
		}
	};

	public OperationManager(Context context)
	{
		mContext = context;
	}

	public synchronized void setup()
	{
		BaseOperator baseOperator = new NetworkOperator(mContext);
		// Requests go to the database operator, which fetches through the network operator and
		// stores the result.
		baseOperator = new DatabaseOperator(mContext, baseOperator);

		mExecutorService = new PriorityExecutor(MAX_THREADS, this, null, baseOperator);
		// Created once: the map is also the lock, so a restart keeps it and only clears it.
		if (mWaitingOperations == null)
			mWaitingOperations = new HashMap<String, Queue<BaseOperation<?>>>();
		registerConnectivityReceiver();
	}

	public synchronized void destroy()
	{
		// Uses the receiver, the map and the executor made by setup, so destroy is valid only
		// after setup.
		unregisterConnectivityReceiver();
		clearWaitingOperations();
		mExecutorService.shutdownNow();
	}

	public void restart()
	{
		destroy();
		setup();
	}

	private void clearWaitingOperations()
	{
		synchronized (mWaitingOperations)
		{
			mWaitingOperations.clear();
		}
	}

	private void registerConnectivityReceiver()
	{
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mConnectionReceiver, intentFilter);
	}

	private void unregisterConnectivityReceiver()
	{
		mContext.unregisterReceiver(mConnectionReceiver);
	}

	public void queueOperation(BaseOperation<?> operation)
	{
		String key = operation.getKey();
		// An operation with a null or empty key is logged and dropped: it never runs and gets no
		// finish call or FINISH broadcast.
		if (SheridanUtil.isNullorEmpty(key))
		{
			Logger.e("operation has empty key for type %s", operation.getClass());
		}
		else
		{
			synchronized (mWaitingOperations)
			{
				if (mWaitingOperations.containsKey(key))
				{
					Queue<BaseOperation<?>> queue = mWaitingOperations.get(key);
					queue.add(operation);
					Logger.v("operation queued for key %s - size %d - %s", key, queue.size(), mExecutorService);
				}
				else
				{
					Queue<BaseOperation<?>> queue = new LinkedList<BaseOperation<?>>();
					queue.add(operation);
					mWaitingOperations.put(key, queue);
					mExecutorService.execute(operation);
					Logger.v("operation executed for key %s - %s", key, mExecutorService);
				}
				Logger.v("operations count - %d", mWaitingOperations.keySet().size());
			}
		}
	}

	public void operationComplete(BaseOperation<?> operation)
	{
		Queue<BaseOperation<?>> queue;
		String key = operation.getKey();
		BaseResponse<?> result = operation.getResult();
		
		synchronized (mWaitingOperations)
		{
			queue = mWaitingOperations.get(key);
			mWaitingOperations.remove(key);
			Logger.v("operations count - %d", mWaitingOperations.keySet().size());
		}

		// finish runs outside the lock. If the key is gone, as after a restart cleared the map,
		// the queue is null and only FINISH is sent. For example, two campus requests with one key
		// give one fetch and two finish calls with the same result.
		if (queue != null)
		{
			for (BaseOperation<?> waitingOperation : queue)
			{
				Logger.v("operation send result for key %s", key);
				waitingOperation.finish(result);
			}
		}

		operation.broadcastAction(mContext, BroadcastHelper.Action.FINISH);
	}

	public interface Prioritizable
	{
		PriorityExecutor.Priority getPriority();
	}

	public interface TimeStampable
	{
		Long getTimeStamp();
	}
}
