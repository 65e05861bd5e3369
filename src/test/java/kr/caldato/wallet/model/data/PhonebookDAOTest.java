package kr.caldato.wallet.model.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The phonebook upload: numbers go out as the md5 of the number without separators, and the
 * local table finds the contact's name by that key.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonebookDAOTest {

	/** A device address book with one contact and two numbers. */
	public static class Contacts extends ContentProvider {
		static String name = "Kim";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(projection);
				c.addRow(new Object[] { 5, name, "1" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DATA1 });
			if (selection.endsWith("= 5")) {
				c.addRow(new Object[] { "010-1234-5678" });
				c.addRow(new Object[] { "+82 (2) 555 0100" });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void numbersAreKeyedByMd5OfTheStrippedNumber() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		PhonebookDAO dao = new PhonebookDAO(RuntimeEnvironment.getApplication());

		Contacts.name = "Kim";
		JSONArray keys = new JSONArray(dao.getPhoneBookJsonArray());
		assertEquals(2, keys.length());
		assertEquals(md5("01012345678"), keys.getString(0));
		assertEquals(md5("+8225550100"), keys.getString(1));
		assertEquals("Kim", dao.getContactNameByTelKey(md5("01012345678")));
		assertEquals("", dao.getContactNameByTelKey(md5("01099999999")));

		// a second upload replaces the stored name of each key
		Contacts.name = "Lee";
		dao.getPhoneBookJsonArray();
		assertEquals("Lee", dao.getContactNameByTelKey(md5("+8225550100")));
	}
}
