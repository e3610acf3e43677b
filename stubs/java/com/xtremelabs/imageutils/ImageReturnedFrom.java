/*
 * Stand-in for the xtremelabs image utilities, which no registry serves: where a loaded image
 * came from.
 */
package com.xtremelabs.imageutils;

public enum ImageReturnedFrom {
	MEMORY, NETWORK
}
