/*
 * Single callback that takes the room code of a clicked search result.
 */
package com.fenvedor.android.locationservice.listeners;

public interface SearchResultClickListener {
	public void handleSearchResultClick(String roomCode);
}
