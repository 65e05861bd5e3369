/*
 * Drops the friends, chat room, chat log and other-package tables in one writable session and then
 * closes that handle; close() releases the helper separately.
 */
package kr.caldato.wallet.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import kr.caldato.wallet.data.DataAccessHelper;

public class CommonDAO {

	private String TAG = "FriendsDAO";
	
	private DataAccessHelper dbhelper;
	private SQLiteDatabase db = null;
	private ContentValues row;
	private Context context;
	
	public CommonDAO(Context context) {
		dbhelper = new DataAccessHelper(context);
		this.context = context;
	}
	
	public void setDBTableDeleteAll() {
		db = dbhelper.getWritableDatabase();
		
		// IF EXISTS lets this run without error on a database where some of these tables were
		// never created.
		db.execSQL("DROP TABLE IF EXISTS nsr_friends");
		db.execSQL("DROP TABLE IF EXISTS nsr_chat_rooms");
		db.execSQL("DROP TABLE IF EXISTS nsr_chat_logs");
		db.execSQL("DROP TABLE IF EXISTS nsr_other_package");
		db.close();
	}


	public void close() {
		if (dbhelper != null)
			dbhelper.close();
	}
	
}
