/*
 * Reads the device contacts through the Contacts provider and caches each phone number's MD5 hash
 * with the contact name in the SQLite table nsr_phonebook, so names can later be found by hash.
 * getList drives this: for every contact it queries the phone rows, strips separators, hashes each
 * number with Utils.md5 and replaces the matching table row through setTmpDBUpdate.
 * getContactNameByTelKey reads that cache, getContactName asks the provider directly, and
 * getPhoneBookJsonArray reruns getList to build a JSON array of the hashes. Each database method
 * opens and closes its own connection.
 */
package kr.caldato.wallet.model.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.util.ArrayList;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.data.DataAccessHelper;
import kr.caldato.wallet.model.PhonebookDTO;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;

import org.json.JSONArray;

public class PhonebookDAO {
	private static final String TAG = "PhonebookDAO";
	private DataAccessHelper mDbhelper;
	private String DB_TABLE = "nsr_phonebook";
	/**
	 * Column order here fixes the read order in getDBViewByTelKey and the bind order in
	 * setTmpDBUpdate: tel key first, then name.
	 */
	private String DB_SELECT_FLD = "pb_tel_key,pb_name";
	private String DB_INSERT_FLD = "pb_tel_key,pb_name";
	private String DB_UPDATE_FLD = "pb_name=?";
	private SQLiteDatabase mDb = null;
	private ArrayList<PhonebookDTO> phonebook;
	private Context mContext;
	private ContentValues row;

	/**
	 * Static, so a listener set through any instance receives the progress of every instance's
	 * getList.
	 */
	private static InterfaceSyncUI.OnUploadListner mUICallback;

	public PhonebookDAO(Context context) {
		mDbhelper = new DataAccessHelper(context);
		mContext = context;
	}

	/** <pre>
	 * 설명: setOnUploadListener
	 *
	 *
	 * @param callback  InterfaceSyncUI.OnUploadListner
	 * </pre>
	 */
	public void setOnUploadListener(InterfaceSyncUI.OnUploadListner callback) {
		mUICallback = callback;
	}

	/** <pre>
	 * 설명: DB 에서 전화번호 키로 전화번호부 항목을 가져온다.
	 * 
	 * @return PhonebookDTO
	 * </pre>
	 */
	public PhonebookDTO getDBViewByTelKey(String mb_tel_key) throws Exception {
		mDb = mDbhelper.getReadableDatabase();

		PhonebookDTO dto = new PhonebookDTO();

		// With no matching row, the returned dto has none of its fields set.
		Cursor sql = mDb.rawQuery("SELECT " + this.DB_SELECT_FLD + " FROM " + this.DB_TABLE + " WHERE pb_tel_key=? limit 1 ",
				new String[] { String.valueOf(mb_tel_key) });
		if (sql.moveToNext()) {
			int idx = 0;
			dto.setTelKey(sql.getString(idx++));
			dto.setName(sql.getString(idx++));
		}
		sql.close();
		mDb.close();

		return dto;

	}

	/** <pre>
	 * 설명: DB 의 전화번호부를 저장한다.
	 * 
	 * cnt : 0 : no duplicates
	 * cnt : 1 : duplicates
	 * </pre>
	 */
	public void setTmpDBUpdate(PhonebookDTO dto) {
		boolean isExistData = false;
		int cnt = 0;
		int idx = 0;

		mDb = mDbhelper.getReadableDatabase();
		// count(*) always yields one row, so the cursor is read without checking moveToNext.
		Cursor sql = mDb.rawQuery("SELECT count(*) as cnt  FROM " + this.DB_TABLE + " WHERE pb_tel_key=? limit 1 ",
				new String[] { String.valueOf(dto.getTelKey()) });
		sql.moveToNext();
		cnt = sql.getInt(0);
		sql.close();
		if (cnt > 0) {
			// Update
			isExistData = true;
		} else {
			// insert
			isExistData = false;
		}

		mDb = mDbhelper.getWritableDatabase();
		if (isExistData) {
			// An existing key is replaced by delete then insert, so the latest name wins: a number
			// listed under two contacts ends up with the name of the one processed last.
			mDb.execSQL("DELETE FROM " + this.DB_TABLE + " WHERE pb_tel_key=?", new Object[] { String.valueOf(dto.getTelKey()) });
		}
		SQLiteStatement stmt = mDb.compileStatement("INSERT INTO " + this.DB_TABLE + "(" + this.DB_INSERT_FLD + ") VALUES(?,?)");
		idx = 1;
		// escapeNull is applied because bindString does not accept null.
		stmt.bindString(idx++, Utils.escapeNull(dto.getTelKey()));
		stmt.bindString(idx++, Utils.escapeNull(dto.getName()));
		stmt.execute();
		stmt.close();

		mDb.close();

	}

	/** <pre>
	 * 설명: 모든 전화번호부를 삭제한다.
	 * 
	 * @return int
	 * </pre>
	 */
	public int deleteDBAll() {
		int res = 0;

		mDb = mDbhelper.getReadableDatabase();
		// Removes every cached row; the returned value is always 0.
		mDb.execSQL("DELETE FROM " + this.DB_TABLE);
		mDb.close();
		return res;
	}

	/** <pre>
	 * 설명: 단말기의 전화번호부를 가져온다.
	 * 
	 * @return ArrayList<PhonebookDTO>
	 * </pre>
	 */
	public ArrayList<PhonebookDTO> getList() {
		Uri people = ContactsContract.Contacts.CONTENT_URI;
		
		// getString(1) and getString(2) below rely on this order: id, display name, has-phone
		// flag.
		String [] PROJECTION = new String[] {
		        ContactsContract.RawContacts._ID,
		        ContactsContract.Contacts.DISPLAY_NAME,
		        ContactsContract.Contacts.HAS_PHONE_NUMBER,
		};
		String Order = "display_name COLLATE LOCALIZED ASC";

		 Cursor managedCursor = mContext.getContentResolver().query(people, PROJECTION,null,null, Order);

		int totalCount = managedCursor.getCount();
		Log.d(TAG, "getList end = " + totalCount);

		ArrayList<PhonebookDTO> resultArray = new ArrayList<PhonebookDTO>();

		int count = 0;

		if (managedCursor.moveToFirst()) {			
			int idColumn = managedCursor.getColumnIndex(ContactsContract.Contacts._ID);
			do {
				if (mUICallback != null) {
					// Integer percent of contacts processed so far, e.g. 3 of 8 gives 300/8 = 37;
					// totalCount is at least 1 here because moveToFirst succeeded.
					mUICallback.onUpProgress(Math.round((count*100)/totalCount));
				}

				PhonebookDTO dto = new PhonebookDTO();
				ArrayList<String> numberArray = new ArrayList<String>();

				int userId = managedCursor.getInt(idColumn);
				String strPhoneChk = managedCursor.getString(2);
				
				// Phone rows are fetched only for contacts flagged "1"; the others get an empty
				// number list.
				if (strPhoneChk.equals("1")){
					Cursor phones = mContext.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + userId, null, null);
					
					while (phones != null && phones.moveToNext()) {
						String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
						// stripSeparators drops formatting before hashing, e.g. "(555) 123-4567"
						// becomes "5551234567".
						numberArray.add(PhoneNumberUtils.stripSeparators(phoneNumber));
					}
					if (phones != null) {
						phones.close();
					}
				}
				dto.setIdx(userId+"");
				dto.setName(managedCursor.getString(1));
				dto.setPhonenumberArr(numberArray);
				dto.setEmail("");

				resultArray.add(dto);

				// Update DB
				for (int i = 0; i < numberArray.size(); i++) {

					if (numberArray.get(i) != null) {
						// The dto already added to the list is reused, so after this loop its tel
						// key is the hash of its last number.
						dto.setTelKey(Utils.md5(numberArray.get(i)));
						this.setTmpDBUpdate(dto);
					}

				}

				count++;
			} while (managedCursor.moveToNext() || count > totalCount);
		}

		// Stop using Cursor...close!
		try {
			if (managedCursor != null && !managedCursor.isClosed()) {
				managedCursor.close();
			}
		} catch (Exception e) {
		}

		return resultArray;

	}

	/** <pre>
	 * 설명: 디바이스에서 전화번호로 연락처 이름을 검색한다.
	 * </pre>
	*/
	public String getContactName(String phoneNumber) {
		// Returns "" for a null number and null when no contact matches.
		String result = null;
		if (phoneNumber == null) {
			result = "";
		} else {
			String number = PhoneNumberUtils.stripSeparators(phoneNumber);
			ContentResolver cr = mContext.getContentResolver();
			// PhoneLookup matches the number against the contacts, and the first match's display
			// name is used.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			Cursor cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				}
				// Stop using Cursor...close!
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/** <pre>
	 * 설명: DB에서 이름을 리턴한다.
	 * 
	 * </pre>
	 */
	public String getContactNameByTelKey(String mbTelKey) {
		String result = "";
		PhonebookDTO dto = new PhonebookDTO();

		try {
			
			// On failure the fresh empty dto is kept, so the result falls back to "".
			dto=getDBViewByTelKey(mbTelKey);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (dto.getName() == null) {
			result = "";
		} else {
			result =dto.getName();
		}
		return result;
	}

	/** <pre>
	 * 설명: 전화번호들의 md5 값을 JSON 배열 문자열로 만든다.
	 * 
	 * </pre>
	 */
	public String getPhoneBookJsonArray() {
		ArrayList<PhonebookDTO> resultArray = getList();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < resultArray.size(); i++) {
			ArrayList<String> numberArray = resultArray.get(i).getPhonenumberArr();
			for (int k = 0; k < numberArray.size(); k++) {
				// Hashes use the same Utils.md5 as the table keys, so each entry matches a
				// pb_tel_key; a number shared by several contacts appears more than once.
				jsonArray.put(Utils.md5(numberArray.get(k)));
			}
		}
		return jsonArray.toString();
	}

}
