/*
 * Runs the app the way a user would. It resolves the manifest's launcher activity, opens it and
 * the screen it starts, and saves a picture of each. When that second screen is the login screen
 * and a password system property is set, it logs in, runs the started services and waits for the
 * home charts before a last picture. show renders an activity's decor view into a PNG under
 * target/screens and prints its name and path.
 */
package monkey.rbtmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the launcher activity of the manifest against the
 * stub server already running, prints the screens it lands on and saves a picture of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity that answers MAIN/LAUNCHER in this package; get(0) throws if
		// there is none.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = AppTestSupport.open(main);
		show(screen);
		screen = AppTestSupport.open(AppTestSupport.nextStarted(screen));
		show(screen);
		// The user name comes from the user.login property, falling back to the user property.
		String user = System.getProperty("user.login", System.getProperty("user"));
		// Without a password property, or if the second screen is not the login screen, the run
		// ends after two pictures.
		if (screen instanceof LoginActivity && System.getProperty("password") != null) {
			AppTestSupport.type(screen, R.id.login_userName_edit, user);
			AppTestSupport.type(screen, R.id.login_userpwd_edit, System.getProperty("password"));
			AppTestSupport.click(screen, R.id.login_enter_btn);
			screen = AppTestSupport.open(AppTestSupport.nextStarted(screen));
			AppTestSupport.runStartedServices();
			final Activity home = screen;
			// The loading layout turns GONE once the home charts have loaded.
			AppTestSupport.waitFor("the charts", () -> home.findViewById(R.id.main_loadingLayout).getVisibility() == View.GONE);
			// Real time passes so the chart animation can advance before the last picture.
			Thread.sleep(1500);
			AppTestSupport.waitFor("the animation", () -> true);
			show(screen);
		}
	}

	static void show(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		// A view that has never been laid out has width 0, and createBitmap would throw; it is
		// measured and laid out at exactly 480x800 instead.
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Named by the activity's class, so a later picture of the same class overwrites the
		// earlier one.
		File file = new File(dir, activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[app] screen: " + activity.getClass().getSimpleName() + ", picture " + file.getPath());
	}
}
