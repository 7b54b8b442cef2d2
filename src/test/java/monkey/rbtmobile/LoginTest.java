/*
 * Login screen tests. A right password opens home with five menu entries and stores the login flag
 * and user id. A wrong password shows the server's message, keeps the button enabled and starts
 * nothing. An empty password is refused locally. With the server down, only the password saved by
 * an earlier online login lets the user in.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import monkey.rbtmobile.core.GetSysInfor;

public class LoginTest extends AppTestSupport {

	@Test
	public void rightPasswordOpensHomeWithTheUsersMenu() throws Exception {
		MainActivity main = logIn("zhangsan", "123456");
		GridView menus = (GridView) main.findViewById(R.id.main_menus);
		// The menu fills asynchronously, and this user gets five entries.
		waitFor("the menu", () -> menus.getAdapter().getCount() == 5);
		assertTrue(GetSysInfor.getInstance().getIsLogin(RuntimeEnvironment.getApplication()));
		assertEquals("U1", GetSysInfor.getInstance().getUserId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_userName_edit, "zhangsan");
		type(login, R.id.login_userpwd_edit, "wrong");
		click(login, R.id.login_enter_btn);
		TextView message = (TextView) login.findViewById(R.id.login_Name_txt);
		waitFor("the message", () -> message.getText().toString().equals("用户名或密码错误"));
		assertTrue(login.findViewById(R.id.login_enter_btn).isEnabled());
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldIsRefusedBeforeSending() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only the user name is typed, so the password field is empty.
		type(login, R.id.login_userName_edit, "zhangsan");
		click(login, R.id.login_enter_btn);
		assertEquals(login.getString(R.string.e_login_account_password_empty),
				((TextView) login.findViewById(R.id.login_Name_txt)).getText().toString());
		// The refusal appears in the label, not as a toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void unreachableServerLogsInOfflineWithTheSavedPassword() throws Exception {
		logIn("zhangsan", "123456");
		// Clears only the logged-in flag; what the earlier login stored stays, which is why the
		// name below is prefilled.
		GetSysInfor.getInstance().setIsLogin(RuntimeEnvironment.getApplication(), false);
		stopServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((TextView) login.findViewById(R.id.login_userName_edit)).getText().toString());
		type(login, R.id.login_userpwd_edit, "654321");
		click(login, R.id.login_enter_btn);
		TextView message = (TextView) login.findViewById(R.id.login_Name_txt);
		// Offline, a wrong password shows the I/O error text rather than the server's message.
		waitFor("the refusal", () -> login.getString(R.string.e_io_exception).equals(message.getText().toString()));
		assertTrue(login.findViewById(R.id.login_enter_btn).isEnabled());
		type(login, R.id.login_userpwd_edit, "123456");
		click(login, R.id.login_enter_btn);
		// With the server down, the saved password still leads to home, and the login flag is set
		// again.
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(GetSysInfor.getInstance().getIsLogin(RuntimeEnvironment.getApplication()));
	}
}
