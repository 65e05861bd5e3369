package kr.caldato.wallet.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database: chat logs, chat rooms, friends and the hashed phonebook.
 * Every DAO opens its own helper on the same file.
 */
public class DataAccessHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "wallet.db";
	private static final int DB_VERSION = 1;

	/**
	 * _id is an INTEGER key, because the DAOs compare it with bound text (_id>?) and read MAX(_id).
	 * cl_unread, cr_member_cnt, cr_is_open, unread_count and blocked are INTEGER, because the DAOs
	 * compare them with both numbers and text ('0', -99) and do arithmetic on them.
	 */
	private static final String[] CREATE_TABLES = {
		"CREATE TABLE IF NOT EXISTS nsr_chat_logs ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, de_id TEXT, mb_no TEXT, mb_id TEXT, mb_nick TEXT,"
			+ " cl_type TEXT, cl_is_my TEXT, cr_chat_id TEXT, cl_message TEXT, cl_message_key TEXT,"
			+ " cl_message_url TEXT, cl_attachment_url TEXT, cl_reg_dt TEXT, cl_result TEXT,"
			+ " cl_unread INTEGER, bbs_id TEXT, etc1 TEXT, etc2 TEXT, etc3 TEXT, etc4 TEXT, etc5 TEXT)",
		"CREATE TABLE IF NOT EXISTS nsr_chat_rooms ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, cr_chat_id TEXT, cr_member_ids TEXT,"
			+ " cr_member_nicks TEXT, cr_member_cnt INTEGER, cr_title TEXT, cr_background TEXT,"
			+ " cr_is_alarm TEXT, cr_is_open INTEGER, last_read_log_id TEXT, last_message TEXT,"
			+ " last_updated_dt TEXT, unread_count INTEGER, temp_message TEXT)",
		"CREATE TABLE IF NOT EXISTS nsr_friends ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, fr_de_id TEXT, fr_tel_no TEXT, fr_mb_id TEXT,"
			+ " fr_mb_nick TEXT, fr_title TEXT, fr_profile_url TEXT, fr_profile_full_url TEXT,"
			+ " fr_status_message TEXT, fr_reg_dt TEXT, fr_type TEXT, cr_chat_id TEXT, blocked INTEGER,"
			+ " favorite TEXT, cate_sec TEXT, bit_address TEXT, del_key TEXT,"
			+ " etc1 TEXT, etc2 TEXT, etc3 TEXT, etc4 TEXT, etc5 TEXT)",
		"CREATE TABLE IF NOT EXISTS nsr_phonebook (pb_tel_key TEXT, pb_name TEXT)"
	};

	public DataAccessHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : CREATE_TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
