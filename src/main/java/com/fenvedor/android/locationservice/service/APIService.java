/*
 * Android service that is started, never bound, and hands work to one OperationManager created in
 * onCreate. A start intent that carries the TERMINATE extra restarts the manager and drops every
 * waiting operation. Otherwise the Parcelable operation the intent carries is queued. A null
 * intent, or one with neither extra, is ignored.
 */
package com.fenvedor.android.locationservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Performs web service resources related operations retrieved from the queue.
 */
public class APIService extends Service
{
	private OperationManager mOperationManager;

	@Override
	public void onCreate()
	{
		super.onCreate();

		Context context = getApplicationContext();
		mOperationManager = new OperationManager(context);
		mOperationManager.setup();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The start mode comes from Service's default and is returned unchanged.
		int start = super.onStartCommand(intent, flags, startId);
		handleCommand(intent);
		return start;
	}

	private void handleCommand(Intent intent)
	{
		if (intent != null)
		{
			if (intent.hasExtra(IntentFactory.Extras.TERMINATE))
			{
				mOperationManager.restart();
			}
			else
			{
				BaseOperation<?> operation = (BaseOperation<?>) intent.getParcelableExtra(IntentFactory.Extras.OPERATION);
				if (operation != null)
				{
					mOperationManager.queueOperation(operation);
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		mOperationManager.destroy();
		super.onDestroy();
	}
}
