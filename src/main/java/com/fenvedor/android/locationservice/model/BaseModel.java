package com.fenvedor.android.locationservice.model;

import java.io.Serializable;

/**
 * Base of the models the service fetches and the providers store.
 */
@SuppressWarnings("serial")
public abstract class BaseModel implements Serializable {

	/**
	 * The time a row stored now expires: now plus the given milliseconds.
	 */
	protected long getExpiration(long ms) {
		return System.currentTimeMillis() + ms;
	}
}
