/*
 * Robolectric tests of the personal settings screen: changing the avatar through the camera, the
 * version check with download and install, the already-latest message, and logout. Each test
 * starts from settings(), which logs in as zhangsan, taps row 4 of the main menu and opens the
 * activity that tap starts. The inherited server is read through find and getReports, and changed
 * through setLateVersion and change, so the tests can check what the app sent and stored.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import monkey.rbtmobile.app.RBTMobileApplicarion;
import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.dao.UserInfoContractDao;

public class SettingsTest extends AppTestSupport {

	private PersonalSettingActivity settings() throws Exception {
		MainActivity main = logInAndSync("zhangsan", "123456");
		tapRow(main, R.id.main_menus, 4);
		PersonalSettingActivity settings = open(nextStarted(main));
		// The version tests rely on this pinned V 2.4: the server's newer version leads to
		// rbtmobile-2.5.apk, while a published 2.4 equals the installed version.
		assertEquals("V 2.4", ((TextView) settings.findViewById(R.id.personal_current_version)).getText().toString());
		return settings;
	}

	/** Drops the activities the app started so far, and waits for the next one of the type. */
	private static Intent nextOf(Class<?> type) throws Exception {
		// A one-element array lets the lambda hand back its result. It is made outside the wait,
		// so a match found on an earlier poll is kept even when later polls find the queue empty.
		final Intent[] found = new Intent[1];
		waitFor(type.getSimpleName(), () -> {
			Intent next;
			// Each poll drains the whole queue of started activities. When several match, the last
			// one wins, and intents that don't match are discarded for good.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// Implicit intents, such as the install one, have no component, so the null check
				// must come first.
				if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void cameraAvatarIsUploadedAndKept() throws Exception {
		PersonalSettingActivity settings = settings();
		click(settings, R.id.personal_setting_basic_info_layout);
		BasicInfoActivity info = open(nextStarted(settings));
		assertEquals("张三", ((TextView) info.findViewById(R.id.user_info_name_txt)).getText().toString());
		assertEquals("养护一所", ((TextView) info.findViewById(R.id.user_info_dep_txt)).getText().toString());
		click(info, R.id.user_info_head_img);
		confirmDialog();
		// The head-image click, once its dialog is confirmed, starts an activity for result. Its
		// intent is answered here as a camera would answer it, with a 64x64 bitmap in the data
		// extra.
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff43a047);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		UserInfoContractDao users = new UserInfoContractDao(RBTMobileApplicarion.getApp().getDb());
		// The upload runs asynchronously, so the test polls the local user row until HeadImage
		// holds a URL under the server's /files/ path with the zhangsan- prefix that the server
		// gives saved avatars.
		waitFor("the new avatar", () -> users.getByUserName("zhangsan").getHeadImage().startsWith("http://www.server.example:8089/files/zhangsan-"));
		// The local URL must equal the one the server recorded for the user, so both copies agree.
		assertEquals(users.getByUserName("zhangsan").getHeadImage(), server.find("users", "UserName", "zhangsan").get("HeadImage").getAsString());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		PersonalSettingActivity settings = settings();
		// Opening the settings starts a LoadVerActivity on its own; this waits for it and drops
		// it, so the one taken after the click comes from the click.
		nextOf(LoadVerActivity.class);
		click(settings, R.id.personal_setting_check_v_layout);
		LoadVerActivity load = open(nextOf(LoadVerActivity.class));
		click(load, R.id.exitBtnYes);
		// Confirming starts an implicit install intent with the apk MIME type. The file it points
		// to must be the downloaded rbtmobile-2.5.apk and must not be empty.
		Intent install = nextStarted(load);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).getName().equals("rbtmobile-2.5.apk"));
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void sameVersionSaysItIsTheLatest() throws Exception {
		PersonalSettingActivity settings = settings();
		// Publishing 2.4, equal to the pinned V 2.4, makes the check end in the already-latest
		// toast, which is awaited because the check is asynchronous.
		server.setLateVersion(2.4);
		click(settings, R.id.personal_setting_check_v_layout);
		waitFor("the toast", () -> "当前已是最新版...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		PersonalSettingActivity settings = settings();
		click(settings, R.id.personal_setting_logout_btn);
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertFalse(GetSysInfor.getInstance().getIsLogin(RuntimeEnvironment.getApplication()));
		// Logout must also finish the main activity held in the static MainActivity.instance, not
		// only start login and clear the log-in flag.
		assertTrue(MainActivity.instance.isFinishing());
	}
}
