package kr.caldato.wallet.model.data;

import static org.junit.Assert.assertEquals;


import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

import kr.caldato.wallet.AddressBook;

/**
 * The phonebook upload: numbers go out as the md5 of the number without separators, and the
 * local table finds the contact's name by that key.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonebookDAOTest {

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void numbersAreKeyedByMd5OfTheStrippedNumber() throws Exception {
		AddressBook.install();
		PhonebookDAO dao = new PhonebookDAO(RuntimeEnvironment.getApplication());

		AddressBook.people.add(new String[] { "Kim", "010-1234-5678", "+82 (2) 555 0100" });
		JSONArray keys = new JSONArray(dao.getPhoneBookJsonArray());
		assertEquals(2, keys.length());
		assertEquals(md5("01012345678"), keys.getString(0));
		assertEquals(md5("+8225550100"), keys.getString(1));
		assertEquals("Kim", dao.getContactNameByTelKey(md5("01012345678")));
		assertEquals("", dao.getContactNameByTelKey(md5("01099999999")));

		// a second upload replaces the stored name of each key
		AddressBook.people.set(0, new String[] { "Lee", "010-1234-5678", "+82 (2) 555 0100" });
		dao.getPhoneBookJsonArray();
		assertEquals("Lee", dao.getContactNameByTelKey(md5("+8225550100")));
	}
}
