/*
 * Base for a unit of work that is sent to the service inside an intent and run on the executor.
 * run stores whatever execute returns as the result and logs any exception, which leaves the
 * earlier result, null at first, in place. Subclasses supply the key that groups identical
 * requests and the broadcast. They may also override finish, which here only logs a warning.
 */
package com.fenvedor.android.locationservice.service;

import android.content.Context;
import android.os.Parcelable;

import com.fenvedor.android.locationservice.model.BaseModel;
import com.fenvedor.android.locationservice.util.Logger;

public abstract class BaseOperation<T extends BaseModel> implements Runnable, OperationManager.Prioritizable, Parcelable
{
	private BaseResponse<T> mResult;

	private static final int MAX_ATTEMPTS = 3;

	protected BaseOperation<?> mNextOperation;
	protected BaseOperator mOperator;
	protected boolean mIsCancelled;

	protected boolean mIsRetryable;
	protected boolean mNeedsNetwork;
	protected int mFailedAttempts;

	public BaseOperation()
	{
		mIsCancelled = false;
		mIsRetryable = true;
		mNeedsNetwork = true;
		mFailedAttempts = 0;
	}

	public BaseResponse<T> getResult()
	{
		return mResult;
	}

	public void setRetryable(boolean retryable)
	{
		mIsRetryable = retryable;
	}

	public boolean shouldRetry()
	{
		// The post-increment counts every call as an attempt: the first three calls see 0, 1 and 2
		// and return true, and the fourth returns false.
		return mIsRetryable && mFailedAttempts++ < MAX_ATTEMPTS;
	}

	public void cancel()
	{
		mIsCancelled = true;
	}

	public boolean isCancelled()
	{
		return mIsCancelled;
	}

	public void setOperator(BaseOperator operator)
	{
		mOperator = operator;
	}

	@Override
	public PriorityExecutor.Priority getPriority()
	{
		return PriorityExecutor.Priority.MEDIUM;
	}

	protected abstract BaseResponse<T> execute();

	public abstract String getKey();

	public abstract void broadcastAction(Context context, String action);

	@Override
	public final void run()
	{
		try
		{
			mResult = execute();
		}
		catch (Exception e)
		{
			Logger.ex(e);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void finish(BaseResponse<?> result)
	{
		Logger.w("finish not implemented for operation with key %s", getKey());
	}
}
