/*
 * Tests the data layer behind the location screens. Content providers start APIService when they
 * hold no valid rows, and OperationManager runs queued operations once per key and retries
 * failures. The tests also cover operations rebuilt from a Parcel, RoomList's JSON parsing, and
 * APIService holding work while offline. CountedOperation wraps the campus fetch to count its
 * execute calls and keep the result passed to finish. Operations complete off the test thread, so
 * results are awaited with TestSupport.waitFor.
 */
package com.fenvedor.android.locationservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Looper;

import com.fenvedor.android.TestSupport;
import com.fenvedor.android.locationservice.model.CampusList;
import com.fenvedor.android.locationservice.model.RoomList;
import com.fenvedor.android.locationservice.operations.BuildingsOperation;
import com.fenvedor.android.locationservice.operations.CampusesOperation;
import com.fenvedor.android.locationservice.operations.RoomsOperation;
import com.fenvedor.android.locationservice.provider.CampusesContentProvider;
import com.fenvedor.android.locationservice.provider.RoomsContentProvider;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import locationserver.LocationServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** APIService, its operations and the content providers. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	private Application app;

	@Before
	public void freshApp() throws Exception {
		TestSupport.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/** A campus fetch that counts its runs and keeps the result it is finished with. */
	static class CountedOperation extends CampusesOperation {
		/**
		 * One counter is shared by every instance built with it, so it shows how many fetches
		 * actually ran across operations queued together.
		 */
		final AtomicInteger runs;
		/**
		 * Being volatile, the value set by whichever thread calls finish is visible to waitFor's
		 * polling on the test thread.
		 */
		volatile BaseResponse<?> finished;

		CountedOperation(AtomicInteger runs) {
			this.runs = runs;
		}

		@Override
		protected BaseResponse<CampusList> execute() {
			runs.incrementAndGet();
			return super.execute();
		}

		@Override
		public void finish(BaseResponse<?> result) {
			// The base finish is not called; the result is only stored so the test can inspect it.
			finished = result;
		}
	}

	private Cursor campuses() {
		// No projection, selection or sort order is given, so the query asks for all campus rows.
		return app.getContentResolver().query(CampusesContentProvider.CONTENT_URI, null, null, null, null);
	}

	@Test
	public void anEmptyProviderFetchesThroughTheServiceAndServesTheStoredRows() throws Exception {
		List<String> actions = TestSupport.serviceActions();

		// An empty provider returns a cursor with no rows at once and starts APIService to fetch
		// them.
		Cursor empty = campuses();
		assertEquals(0, empty.getCount());
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals(APIService.class.getName(), started.getComponent().getClassName());

		// After the FINISH broadcast the same query returns the two stored campuses, TRA first,
		// and starts no further service.
		TestSupport.waitFor(() -> actions.contains(BroadcastHelper.Action.FINISH));
		assertEquals(BroadcastHelper.Action.START, actions.get(0));
		Cursor rows = campuses();
		assertEquals(2, rows.getCount());
		assertEquals("TRA", CampusesContentProvider.getCampuses(rows).get(0).campusCode);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aFloorWithoutRoomsIsFetchedOnceWithoutAChangeNotice() throws Exception {
		// A loader queries again on each notice, and its empty query would fetch again.
		RoomsContentProvider.setUriAttributes("TRA", "A", "9");
		app.getContentResolver().query(RoomsContentProvider.CONTENT_URI, null, null, null, null);
		Intent fetch = shadowOf(app).peekNextStartedService();
		TestSupport.runStartedServices();
		// The operation is read back from the started intent's extra, which is how the service
		// receives it.
		BaseOperation<?> operation = fetch.getParcelableExtra(IntentFactory.Extras.OPERATION);
		TestSupport.waitFor(() -> operation.getResult() != null);
		assertTrue(operation.getResult().isSuccess());
		// A successful fetch that stored nothing notifies no URI, so no loader re-queries and
		// fetches again.
		assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().isEmpty());
	}

	@Test
	public void expiredRowsArePurgedAndFetchedAgain() throws Exception {
		// The stale row expired 1 ms ago. The fresh copy expires 60 s from now.
		ContentValues stale = new ContentValues();
		stale.put("campusCode", "OLD");
		stale.put("expires", System.currentTimeMillis() - 1);
		app.getContentResolver().insert(CampusesContentProvider.CONTENT_URI, stale);
		ContentValues fresh = new ContentValues(stale);
		fresh.put("expires", System.currentTimeMillis() + 60000);

		// The expired row is purged, so the query is empty and starts a fetch.
		// getNextStartedService consumes that start, so the later null check sees only new ones.
		assertEquals(0, campuses().getCount());
		assertNotNull(shadowOf(app).getNextStartedService());
		app.getContentResolver().insert(CampusesContentProvider.CONTENT_URI, fresh);
		// A row that has not expired is served, and no fetch is started.
		assertEquals(1, campuses().getCount());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void operationsOfOneKeyRunOnceAndShareTheResult() throws Exception {
		OperationManager manager = new OperationManager(app);
		manager.setup();
		AtomicInteger runs = new AtomicInteger();
		CountedOperation first = new CountedOperation(runs);
		CountedOperation second = new CountedOperation(runs);
		// Two operations of the same kind queued together run execute once, and both receive the
		// same result object.
		manager.queueOperation(first);
		manager.queueOperation(second);
		TestSupport.waitFor(() -> first.finished != null && second.finished != null);
		assertEquals(1, runs.get());
		assertSame(first.finished, second.finished);
		assertTrue(first.finished.isSuccess());
		manager.destroy();
	}

	@Test
	public void aFailingOperationIsRetriedThreeTimesThenFinishesWithItsError() throws Exception {
		OperationManager manager = new OperationManager(app);
		manager.setup();
		AtomicInteger runs = new AtomicInteger();
		CountedOperation failing = new CountedOperation(runs);
		// With the server stopped, every try fails: 4 runs are the first try plus three retries.
		// finish then gets the failure with code CONNECTION.
		LocationServer.stop();
		try {
			manager.queueOperation(failing);
			TestSupport.waitFor(() -> failing.finished != null);
		} finally {
			// Restarting in finally keeps later tests working if waitFor throws.
			LocationServer.start();
		}
		assertEquals(4, runs.get());
		assertFalse(failing.finished.isSuccess());
		assertEquals(APIError.Code.CONNECTION, failing.finished.getErrorCode());
		manager.destroy();
	}

	/**
	 * Writes the operation to a parcel, rewinds to position 0 so the creator reads from the start,
	 * and rebuilds it, the same round trip an operation makes as an Intent extra.
	 */
	private static <T extends Parcelable> T parcelled(T operation, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		operation.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}

	@Test
	public void eachOperationFetchesItsOwnCampusAndFloorThroughTheParcel() throws Exception {
		BuildingsOperation trafalgar = parcelled(new BuildingsOperation("TRA"), BuildingsOperation.CREATOR);
		RoomsOperation secondFloor = parcelled(new RoomsOperation("TRA", "A", "2"), RoomsOperation.CREATOR);
		// Operations built later, before the first ones run.
		new BuildingsOperation("DAV");
		new RoomsOperation("DAV", "J", "1");
		NetworkOperator network = new NetworkOperator(app);
		// Each operation is given an operator before run is called.
		trafalgar.setOperator(network);
		trafalgar.run();
		secondFloor.setOperator(network);
		secondFloor.run();
		assertEquals("TRA", trafalgar.getResult().getModel().getAllBuildings().get(0).campusCode);
		assertEquals("A201", secondFloor.getResult().getModel().getRoomList().get(0).getRoomNumber());
	}

	@Test
	public void aRoomThatFailsToParseIsLeftOutAndTheRestAreKept() {
		String lab = "{\"id\":2,\"description\":\"Lab\",\"comments\":null,\"roomId\":2,\"campusCode\":\"TRA\",\"buildingCode\":\"A\","
				+ "\"floorCode\":\"1\",\"roomNumber\":\"A102\",\"roomTypeCode\":\"Classroom\",\"floorX\":300,\"floorY\":100,"
				+ "\"roomActiveString\":\"Y\",\"roomActive\":true,\"photos\":[]}";
		// The copy differs only in its room number and a null floorX. That room fails to parse and
		// is dropped, leaving A102 as the only room.
		String unplaced = lab.replace("A102", "A101").replace("\"floorX\":300", "\"floorX\":null");
		RoomList rooms = new RoomList("[" + unplaced + "," + lab + "]");
		assertEquals(1, rooms.getRoomList().size());
		assertEquals("A102", rooms.getRoomList().get(0).getRoomNumber());
	}

	@Test
	public void workWaitsWhileOfflineAndTerminateDropsIt() throws Exception {
		// Only create() is run, so the test calls onStartCommand itself with start ids 1, 2 and 3.
		APIService service = Robolectric.buildService(APIService.class).create().get();
		// A CONNECTIVITY_ACTION broadcast with EXTRA_NO_CONNECTIVITY set marks the device offline,
		// and idle delivers it.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
		AtomicInteger runs = new AtomicInteger();
		CountedOperation waiting = new CountedOperation(runs);
		service.onStartCommand(new Intent(app, APIService.class).putExtra(IntentFactory.Extras.OPERATION, waiting), 0, 1);
		// No run after 300 ms shows the operation is held while offline.
		Thread.sleep(300);
		assertEquals(0, runs.get());

		// After the termination intent, an operation started next does finish while the held one
		// never does.
		service.onStartCommand(IntentFactory.createTerminationIntent(app), 0, 2);
		CountedOperation next = new CountedOperation(runs);
		service.onStartCommand(new Intent(app, APIService.class).putExtra(IntentFactory.Extras.OPERATION, next), 0, 3);
		TestSupport.waitFor(() -> next.finished != null);
		assertNull(waiting.finished);
		service.onDestroy();
	}
}
