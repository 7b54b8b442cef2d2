/*
 * Contact book tests on the AppTestSupport base. The first test seeds an avatar URL on the server
 * and the matching image in the image loader's disk cache. It then opens the fourth home menu
 * entry and checks the grouped contacts, the user card popup and the call intent it fires. The
 * second test changes a phone number on the server after the screen is open and expects the sync
 * button to refresh the row.
 */
package monkey.rbtmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.InspectionServer;

public class AddressBookTest extends AppTestSupport {

	/**
	 * Builds a fresh child view from the adapter instead of reading on-screen rows, so it works
	 * whether or not the list has been laid out.
	 */
	private static String phoneOfRow(AddressListActivity book, int group, int child) {
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.address_list_contacts_expandlist);
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		return ((TextView) row.findViewById(R.id.expand_contacts_phonenum_txt)).getText().toString();
	}

	@Test
	public void contactsByAreaCardAndCall() throws Exception {
		String avatar = InspectionServer.FILE_HOST + "/files/lisi.jpg";
		server.change("users", "UserName", "lisi", "HeadImage", avatar);
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		// Putting the bitmap in the disk cache under the avatar URL lets the card show the head
		// image without a download from FILE_HOST.
		ImageLoader.getInstance().getDiskCache().save(avatar, photo);
		MainActivity main = logInAndSync("zhangsan", "123456");
		tapRow(main, R.id.main_menus, 3);
		AddressListActivity book = open(nextStarted(main));
		ExpandableListView list = (ExpandableListView) book.findViewById(R.id.address_list_contacts_expandlist);
		// Contacts load asynchronously, so the test polls until the adapter reports both groups.
		waitFor("the contacts", () -> list.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("13800000002", phoneOfRow(book, 0, 0));

		tapRow(book, R.id.address_list_contacts_expandlist, 1);
		// The card is a PopupWindow, found through the application shadow rather than the
		// activity's views.
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("李四", ((TextView) card.findViewById(R.id.pop_userinfo_userName_txt)).getText().toString());
		ImageView head = (ImageView) card.findViewById(R.id.pop_userinfo_head_icon);
		// A recycled bitmap could not be drawn, so this proves the cached avatar is still live in
		// the card.
		assertFalse(((BitmapDrawable) head.getDrawable()).getBitmap().isRecycled());
		card.findViewById(R.id.pop_userinfo_call_img).performClick();
		Intent call = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes straight out as ACTION_CALL to a tel: URI holding the same number as the
		// contact row.
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void syncBringsTheServersChangedContact() throws Exception {
		MainActivity main = logInAndSync("zhangsan", "123456");
		tapRow(main, R.id.main_menus, 3);
		AddressListActivity book = open(nextStarted(main));
		// The change is made after the book is open, so only the sync click at 214 can bring in
		// the new number.
		server.change("users", "UserName", "lisi", "TelNum", "13900000002");
		click(book, R.id.address_list_synchronization_contacts_layout);
		waitFor("the new number", () -> "13900000002".equals(phoneOfRow(book, 0, 0)));
	}
}
