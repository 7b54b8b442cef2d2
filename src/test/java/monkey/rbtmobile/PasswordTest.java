/*
 * Tests the forgotten-password screen. It covers the phone-number checks, requesting an SMS code
 * and reading it from the SMSSDK log, the mismatch and wrong-code refusals, and a successful
 * change stored on the server. Afterwards the old password is refused and the new one works. The
 * second test stops the server after getting a code and expects submit to stay usable after the
 * I/O error.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PasswordTest extends AppTestSupport {

	private static void toast(String text) throws Exception {
		// Polls until the latest toast shows this text.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for a code for the phone and returns the code of the SMS that the stand-in logs. */
	private static String smsCode(UpdatePassWordActivity update, String phone) throws Exception {
		// The log count before the request, so only an entry added afterwards counts as this
		// request's SMS.
		int sent = ShadowLog.getLogsForTag("SMSSDK").size();
		type(update, R.id.update_tel_edit, phone);
		click(update, R.id.update_btn_checkCode);
		Button codeButton = (Button) update.findViewById(R.id.update_btn_checkCode);
		waitFor("the countdown", () -> codeButton.getText().toString().endsWith("s后再次获取"));
		waitFor("the SMS", () -> ShadowLog.getLogsForTag("SMSSDK").size() > sent);
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
		// Removes everything up to and including the marker word and its space, leaving only the
		// code.
		return sms.get(sms.size() - 1).msg.replaceAll(".*验证码 ", "");
	}

	@Test
	public void forgottenPasswordIsChangedWithTheSmsCode() throws Exception {
		// A first screen instance is created and destroyed. The count check at 733 proves that
		// this closed screen does not also react to the SMS result.
		Robolectric.buildActivity(UpdatePassWordActivity.class).setup().pause().stop().destroy();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_forget_password_txt);
		ActivityController<UpdatePassWordActivity> screen = Robolectric.buildActivity(UpdatePassWordActivity.class, nextStarted(login)).setup();
		UpdatePassWordActivity update = screen.get();

		click(update, R.id.update_btn_checkCode);
		toast("请输入手机号码");
		type(update, R.id.update_tel_edit, "13999999999");
		click(update, R.id.update_btn_checkCode);
		toast("该手机号码未注册");

		int toasts = ShadowToast.shownToastCount();
		String code = smsCode(update, "13800000001");
		toast("验证码已经发送,请注意查收...");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// After the pause and idling the main looper, exactly one toast has been added: the
		// code-sent toast from the live screen.
		assertEquals("the screen closed before must not answer", toasts + 1, ShadowToast.shownToastCount());

		type(update, R.id.update_input_password_edit, "abc123");
		type(update, R.id.update_input_sure_password_edit, "abc124");
		// Picks a code that surely differs from the real one, so the wrong-code path is taken.
		type(update, R.id.update_checkcode_edit, "000000".equals(code) ? "111111" : "000000");
		click(update, R.id.update_btn_submit);
		// The password mismatch is reported before the code is checked.
		toast("两次输入的密码不一致");
		type(update, R.id.update_input_sure_password_edit, "abc123");
		click(update, R.id.update_btn_submit);
		toast("验证码错误");
		assertTrue(update.findViewById(R.id.update_btn_submit).isEnabled());

		type(update, R.id.update_checkcode_edit, code);
		click(update, R.id.update_btn_submit);
		toast("修改成功!");
		assertTrue(update.isFinishing());
		screen.pause().stop().destroy();
		// The server holds the new password once the change succeeds.
		assertEquals("abc123", server.find("users", "UserName", "zhangsan").get("PassWord").getAsString());

		LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.login_userName_edit, "zhangsan");
		type(old, R.id.login_userpwd_edit, "123456");
		click(old, R.id.login_enter_btn);
		waitFor("the refusal", () -> "用户名或密码错误".equals(((TextView) old.findViewById(R.id.login_Name_txt)).getText().toString()));
		logIn("zhangsan", "abc123");
	}

	@Test
	public void failedChangeLeavesSubmitUsable() throws Exception {
		ActivityController<UpdatePassWordActivity> screen = Robolectric.buildActivity(UpdatePassWordActivity.class).setup();
		UpdatePassWordActivity update = screen.get();
		String code = smsCode(update, "13800000001");
		// Stopped after the code arrives, so only the submit request fails.
		stopServer();
		type(update, R.id.update_input_password_edit, "abc123");
		type(update, R.id.update_input_sure_password_edit, "abc123");
		type(update, R.id.update_checkcode_edit, code);
		click(update, R.id.update_btn_submit);
		toast(update.getString(R.string.e_io_exception));
		assertTrue(update.findViewById(R.id.update_btn_submit).isEnabled());
		screen.pause().stop().destroy();
	}
}
