/*
 * Robolectric tests of where the welcome screen routes. With nothing stored it starts
 * LoginActivity. With the first-run and log-in flags set through GetSysInfor it starts
 * MainActivity and UpdateBaseDataService. The flags are set before the activity is built because
 * setup() runs its creation at once.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import monkey.rbtmobile.core.GetSysInfor;
import monkey.rbtmobile.service.UpdateBaseDataService;

public class StartTest extends AppTestSupport {

	@Test
	public void welcomeOpensLoginWhenNotLoggedIn() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void welcomeOpensHomeAndStartsTheUpdateWhenLoggedIn() throws Exception {
		GetSysInfor sys = GetSysInfor.getInstance();
		sys.setVersonFirst(RuntimeEnvironment.getApplication(), true);
		sys.setIsLogin(RuntimeEnvironment.getApplication(), true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateBaseDataService.class.getName(), service.getComponent().getClassName());
	}
}
