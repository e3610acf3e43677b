package com.fenvedor.android.locationservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenvedor.android.TestSupport;
import com.fenvedor.android.locationservice.model.CampusList;
import com.fenvedor.android.locationservice.operations.CampusesOperation;
import com.fenvedor.android.locationservice.provider.CampusesContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: APIService, its operations and the content providers. */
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
		final AtomicInteger runs;
		final boolean fails;
		volatile BaseResponse<?> finished;

		CountedOperation(AtomicInteger runs, boolean fails) {
			this.runs = runs;
			this.fails = fails;
		}

		@Override
		protected BaseResponse<CampusList> execute() {
			runs.incrementAndGet();
			return fails ? new BaseResponse<CampusList>(new APIError(APIError.Code.CONNECTION, "down")) : super.execute();
		}

		@Override
		public void finish(BaseResponse<?> result) {
			finished = result;
		}
	}

	private Cursor campuses() {
		return app.getContentResolver().query(CampusesContentProvider.CONTENT_URI, null, null, null, null);
	}

	@Test
	public void anEmptyProviderFetchesThroughTheServiceAndServesTheStoredRows() throws Exception {
		List<String> actions = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getStringExtra(BroadcastHelper.Extras.ACTION));
			}
		}, new IntentFilter(BroadcastHelper.Requests.CAMPUSES));

		Cursor empty = campuses();
		assertEquals(0, empty.getCount());
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals(APIService.class.getName(), started.getComponent().getClassName());

		TestSupport.waitFor(() -> actions.contains(BroadcastHelper.Action.FINISH));
		assertEquals(BroadcastHelper.Action.START, actions.get(0));
		Cursor rows = campuses();
		assertEquals(2, rows.getCount());
		assertEquals("TRA", CampusesContentProvider.getCampus(rows).get(0).campusCode);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void expiredRowsArePurgedAndFetchedAgain() throws Exception {
		ContentValues stale = new ContentValues();
		stale.put("campusCode", "OLD");
		stale.put("expires", System.currentTimeMillis() - 1);
		app.getContentResolver().insert(CampusesContentProvider.CONTENT_URI, stale);
		ContentValues fresh = new ContentValues(stale);
		fresh.put("expires", System.currentTimeMillis() + 60000);

		assertEquals(0, campuses().getCount());
		assertNotNull(shadowOf(app).getNextStartedService());
		app.getContentResolver().insert(CampusesContentProvider.CONTENT_URI, fresh);
		assertEquals(1, campuses().getCount());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void operationsOfOneKeyRunOnceAndShareTheResult() throws Exception {
		OperationManager manager = new OperationManager(app);
		manager.setup();
		AtomicInteger runs = new AtomicInteger();
		CountedOperation first = new CountedOperation(runs, false);
		CountedOperation second = new CountedOperation(runs, false);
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
		CountedOperation failing = new CountedOperation(runs, true);
		manager.queueOperation(failing);
		TestSupport.waitFor(() -> failing.finished != null);
		assertEquals(4, runs.get());
		assertFalse(failing.finished.isSuccess());
		assertEquals(APIError.Code.CONNECTION, failing.finished.getErrorCode());
		manager.destroy();
	}

	@Test
	public void workWaitsWhileOfflineAndTerminateDropsIt() throws Exception {
		APIService service = Robolectric.buildService(APIService.class).create().get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
		AtomicInteger runs = new AtomicInteger();
		CountedOperation waiting = new CountedOperation(runs, false);
		service.onStartCommand(new Intent(app, APIService.class).putExtra(IntentFactory.Extras.OPERATION, waiting), 0, 1);
		Thread.sleep(300);
		assertEquals(0, runs.get());

		service.onStartCommand(IntentFactory.createTerminationIntent(app), 0, 2);
		CountedOperation next = new CountedOperation(runs, false);
		service.onStartCommand(new Intent(app, APIService.class).putExtra(IntentFactory.Extras.OPERATION, next), 0, 3);
		TestSupport.waitFor(() -> next.finished != null);
		assertNull(waiting.finished);
		service.onDestroy();
	}
}
