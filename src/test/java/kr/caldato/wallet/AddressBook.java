package kr.caldato.wallet;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's address book: each contact a name and its numbers, with ids from 1 in the list's order. */
public class AddressBook extends ContentProvider {
	public static final List<String[]> people = new ArrayList<>();

	/** Empties the address book and puts it in the place of the device's contacts. */
	public static void install() {
		people.clear();
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (uri.getPath().startsWith("/contacts")) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < people.size(); i++)
				c.addRow(new Object[] { i + 1, people.get(i)[0], "1" });
			return c;
		}
		// the numbers of the contact whose id ends the selection
		MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DATA1 });
		String[] contact = people.get(Integer.parseInt(selection.replaceAll(".* ", "")) - 1);
		for (int i = 1; i < contact.length; i++)
			c.addRow(new Object[] { contact[i] });
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String s, String[] a) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues v, String s, String[] a) {
		return 0;
	}
}
