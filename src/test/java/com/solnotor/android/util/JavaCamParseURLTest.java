/*
 * Unit tests of JavaCamParseURL. It reads query-style links that start with JAVA_CAM_BASE_URL. The
 * tests check that values are decoded, that everything after url= is kept whole, that controller
 * and traversal names match in any case and unknown or missing ones give INVALID_VALUE, and that
 * lower-case parameter names are accepted.
 */
package com.solnotor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JavaCamParseURLTest {

	/**
	 * Links must start with this prefix, because isJavaCamUrl rejects other addresses.
	 */
	private static final String BASE = JavaCamParseURL.JAVA_CAM_BASE_URL;

	@Test
	public void valuesAreReadAndEverythingAfterUrlIsKeptWhole() {
		// url comes last, so its own "&floor=2" stays inside the url value instead of becoming a
		// parameter, and "+" in the title decodes to a space.
		JavaCamParseURL link = new JavaCamParseURL(BASE + "title=Room+finder&secure=true&isRefreshing=false"
				+ "&url=http://xlm.campus.example:8080/find?campus=TRA&floor=2");
		assertTrue(JavaCamParseURL.isJavaCamUrl(BASE + "title=x"));
		assertFalse(JavaCamParseURL.isJavaCamUrl("http://www.campus.example/page?title=x"));
		assertEquals("Room finder", link.getTitle());
		assertTrue(link.getSecure());
		assertFalse(link.getIsRefreshing());
		assertEquals("http://xlm.campus.example:8080/find?campus=TRA&floor=2", link.getUrl());
		assertFalse(link.hasDialog());
	}

	@Test
	public void controllerAndTraversalNamesGiveTheirValuesInAnyCase() {
		assertEquals(JavaCamParseURL.CONTROLLER_GENERIC, new JavaCamParseURL(BASE + "controller=Generic").getController());
		assertEquals(JavaCamParseURL.CONTROLLER_PULLTOREFRESH, new JavaCamParseURL(BASE + "controller=pulltorefresh").getController());
		assertEquals(JavaCamParseURL.CONTROLLER_BUTTONREFRESH, new JavaCamParseURL(BASE + "controller=buttonRefresh").getController());
		assertEquals(JavaCamParseURL.CONTROLLER_LOCATION, new JavaCamParseURL(BASE + "controller=LOCATION").getController());
		// "map" is not a known controller, and an absent traversal gives the same INVALID_VALUE.
		assertEquals(JavaCamParseURL.INVALID_VALUE, new JavaCamParseURL(BASE + "controller=map").getController());
		assertEquals(JavaCamParseURL.TRAVERSAL_POP2PUSH, new JavaCamParseURL(BASE + "traversal=Pop2Push").getTraversal());
		assertEquals(JavaCamParseURL.INVALID_VALUE, new JavaCamParseURL(BASE + "title=x").getTraversal());
	}

	@Test
	public void lowerCaseParameterNamesAreAccepted() {
		// Both names are written all in lower case.
		JavaCamParseURL link = new JavaCamParseURL(BASE + "backbuttonfunction=goBack&settitle=Help");
		assertTrue(link.hasBackButtonFunction());
		assertEquals("goBack", link.getBackButtonFunction());
		assertEquals("Help", link.getSetTitle());
	}
}
