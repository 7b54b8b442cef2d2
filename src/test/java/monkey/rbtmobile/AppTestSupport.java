package monkey.rbtmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.InspectionServer;

/**
 * Runs each test against a fresh in-process stub server, and drives the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected InspectionServer server;

	@Before
	public void startServer() throws Exception {
		// Marks external storage as mounted, so app code that checks the storage state finds it
		// available.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Each test gets a new server from the same data file and an empty file directory. Changes
		// made by one test never reach another.
		server = InspectionServer.start(new File("stubs/server/data.json"),
				Files.createTempDirectory("server-files").toFile());
	}

	@After
	public void stopServer() {
		// A test may already have stopped the server to cut the app off; the null check keeps stop
		// from running twice.
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until the condition holds, or fails after 20 s. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Deadline of 20000 ms from now, measured by the wall clock.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first runs the work posted to the main thread before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked after the condition, so the condition is always tried at
			// least once.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Gives background threads time to post their results.
			Thread.sleep(20);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Runs what the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the next activity the app starts, and returns the intent. The new-version prompt
	 * that every home screen raises on its own is passed over.
	 */
	protected static Intent nextStarted(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		// Each poll consumes one started intent. LoadVerActivity intents are consumed and skipped;
		// an intent without a component counts as started.
		waitFor("an activity to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& !LoadVerActivity.class.getName().equals(String.valueOf(started[0].getComponent() == null ? null
						: started[0].getComponent().getClassName())));
		return started[0];
	}

	/** Starts the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name its component; an implicit intent has no class name to load.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup brings the activity through create, start and resume to visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the login screen with a user of the data file, as a user does. */
	protected static MainActivity logIn(String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_userName_edit, user);
		type(login, R.id.login_userpwd_edit, password);
		click(login, R.id.login_enter_btn);
		return open(nextStarted(login));
	}

	/** Presses the first button (OK) of the dialog shown last. */
	protected static void confirmDialog() {
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list, counting the rows as shown (group headers included). */
	protected static void tapRow(Activity activity, int listId, int position) {
		android.widget.AbsListView list = (android.widget.AbsListView) activity.findViewById(listId);
		// Idles first so the adapter holds the latest data before the row is built.
		shadowOf(Looper.getMainLooper()).idle();
		// The row view is built fresh from the adapter, and the position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * On a detail screen: steps the degree a number of times, types the range, picks a photo from
	 * the gallery when asked, and saves.
	 */
	protected static void fillDetail(Activity detail, int steps, String range, boolean photo) throws Exception {
		// Each click on the drop icon steps the degree once.
		for (int i = 0; i < steps; i++) {
			click(detail, R.id.detailtype_defect_drop_icon_img);
		}
		type(detail, R.id.detailtype_defect_rang_input_edit, range);
		type(detail, R.id.detailtype_defect_describe_input_edit, "描述" + range);
		if (photo) {
			android.view.ViewGroup photos = (android.view.ViewGroup) detail.findViewById(R.id.detailtype_picture_layout);
			// Taps the last tile of the photo strip. The dialog's dialog_cancle button then leads
			// to the gallery request.
			photos.getChildAt(photos.getChildCount() - 1).performClick();
			org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
			Intent gallery = shadowOf(detail).getNextStartedActivityForResult().intent;
			android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
			// The picked URI is served a 40x30 JPEG through the content resolver, so the app
			// decodes real image bytes.
			android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xff3366cc);
			java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
			shadowOf(detail.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
			// Delivers the result as the gallery would, with the picked URI as the data.
			shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		}
		click(detail, R.id.title_detail_ok_btn);
	}

	/**
	 * Opens the detail screen, taps its location text twice, fills it as fillDetail does and closes
	 * it as Android does. Returns the GPS update requests it leaves behind.
	 */
	@SuppressWarnings("unchecked")
	protected static List<LocationRequest> fillDetailAtLocation(Intent intent, int steps, String range, boolean photo) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> detail = Robolectric.buildActivity(type, intent).setup();
		// Taps twice; callers then check which GPS update requests remain.
		click(detail.get(), R.id.detaily_location_txt);
		click(detail.get(), R.id.detaily_location_txt);
		fillDetail(detail.get(), steps, range, photo);
		// Pause, stop and destroy run in Android's order, so the screen's cleanup has run before
		// the requests are read.
		detail.pause().stop().destroy();
		LocationManager gps = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		return shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER);
	}

	/** Gives the three degrees of the check item to another item at the server. */
	protected void dropDegrees(String item) {
		// Degree ids are the item id plus -1 to -3. Moving all three to C99 leaves the item with
		// none, e.g. C01-1, C01-2 and C01-3.
		for (int i = 1; i <= 3; i++) {
			server.change("degrees", "Id", item + "-" + i, "DicInfoId", "C99");
		}
	}

	/** On a detail screen whose item has no degree: steps the degree and saves, which is refused. */
	protected static void saveIsRefused(Activity detail, int degreeControl) {
		click(detail, degreeControl);
		click(detail, R.id.title_detail_ok_btn);
		// A refused save shows this toast and keeps the screen open.
		org.junit.Assert.assertEquals("保存失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		org.junit.Assert.assertFalse(detail.isFinishing());
	}

	/** Logs in and runs the first full sync that the home screen starts. */
	protected static MainActivity logInAndSync(String user, String password) throws Exception {
		MainActivity main = logIn(user, password);
		// logIn only records the sync service start, because Robolectric does not run services by
		// itself.
		runStartedServices();
		// The loading layout disappears once the sync is over.
		waitFor("the sync", () -> main.findViewById(R.id.main_loadingLayout).getVisibility() == View.GONE);
		return main;
	}

	/** Runs the services the app started, in order, as Android would. */
	protected static void runStartedServices() {
		ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		Intent intent;
		// Loops until the queue is empty, so services started while others run are run too, in
		// start order.
		while ((intent = app.getNextStartedService()) != null) {
			try {
				Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(android.app.Service.class);
				// Start flags 0, start id 1.
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}
}
