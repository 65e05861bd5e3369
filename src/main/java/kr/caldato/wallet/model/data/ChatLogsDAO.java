/*
 * Stores and queries chat message rows in the local SQLite table nsr_chat_logs, converting each
 * row to and from a ChatLogsDTO. Every method opens a database through the shared
 * DataAccessHelper, runs one query or statement, then closes what it opened, so no connection is
 * held between calls and methods can be called in any order. Reads map cursor columns by position
 * from DB_SELECT_FLD, and writes bind values by position in DB_INSERT_FLD or DB_UPDATE_FLD order.
 * Lookups by id or message key throw when nothing matches, while the "latest" lookups return an
 * empty DTO instead.
 */
package kr.caldato.wallet.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.data.DataAccessHelper;
import kr.caldato.wallet.model.ChatLogsDTO;

public class ChatLogsDAO {

	private String TAG = "ChatLogsDAO";

	private DataAccessHelper dbhelper; // 데이터베이스 객체
	/**
	 * Reassigned by every method and closed before that method returns; it is null only until the
	 * first call.
	 */
	private SQLiteDatabase db;
	private ContentValues row;

	private String DB_TABLE = "nsr_chat_logs";
	private String DB_JOIN_TABLE = "nsr_friends";

	/**
	 * The 21 columns read back by the full-row queries; the cursor loops read them by index, so
	 * their order must match the setter order in those loops. The generic columns etc1 to etc5 map
	 * to the DTO's ContentType, Content, ContentPrice, Etc4 and EtcTmpMsg fields, in that order.
	 */
	private String DB_SELECT_FLD = "_id,"//1
			+ "de_id,"//2
			+ "mb_no,"//3	
			+ "mb_id,"//4	
			+ "mb_nick,"//5	
			+ "cl_type,"//6
			+ "cl_is_my,"//7
			+ "cr_chat_id,"//8
			+ "cl_message,"//9
			+ "cl_message_key,"//10
			+ "cl_message_url,"//11
			+ "cl_attachment_url,"//12
			+ "cl_reg_dt,"//13
			+ "cl_result,"//14
			+ "cl_unread,"//15
			+ "bbs_id,"//16
			+ "etc1,"//17
			+ "etc2,"//18
			+ "etc3,"//19
			+ "etc4,"//20
			+ "etc5"//21
			;

	/**
	 * The same columns as DB_SELECT_FLD without _id, leaving that value to the table definition;
	 * setDBInsert binds its 20 placeholders in exactly this order.
	 */
	private String DB_INSERT_FLD = "de_id,"//1
			+ "mb_no,"//2	
			+ "mb_id,"//3	
			+ "mb_nick,"//4	
			+ "cl_type,"//5
			+ "cl_is_my,"//6
			+ "cr_chat_id,"//7
			+ "cl_message,"//8
			+ "cl_message_key,"//9
			+ "cl_message_url,"//10
			+ "cl_attachment_url,"//11
			+ "cl_reg_dt,"//12
			+ "cl_result,"//13
			+ "cl_unread,"//14	
			+ "bbs_id,"//15
			+ "etc1,"//16
			+ "etc2,"//17
			+ "etc3,"//18
			+ "etc4,"//19
			+ "etc5"//20
			;

	/**
	 * The 20 assignments used by setDBUpdate; the statement's 21st placeholder, the _id in its
	 * WHERE clause, comes after these, so adding a column here shifts that index.
	 */
	private String DB_UPDATE_FLD = "de_id=?,"//1
			+ "mb_no=?,"//2	
			+ "mb_id=?,"//3	
			+ "mb_nick=?,"//4	
			+ "cl_type=?,"//5	
			+ "cl_is_my=?,"//6
			+ "cr_chat_id=?,"//7
			+ "cl_message=?,"//8
			+ "cl_message_key=?,"//9
			+ "cl_message_url=?,"//10
			+ "cl_attachment_url=?,"//11
			+ "cl_reg_dt=?,"//12
			+ "cl_result=?,"//13
			+ "cl_unread=?,"//14	
			+ "bbs_id=?,"//15
			+ "etc1=?,"//16
			+ "etc2=?,"//17
			+ "etc3=?,"//18
			+ "etc4=?,"//19
			+ "etc5=?"//20
			;

	private String DB_UPDATE_UNREAD_FLD = "cl_unread=?"
			;

	/**
	 * Only creates the helper; no database is opened until a query method runs.
	 */
	public ChatLogsDAO(Context context) {
		dbhelper = new DataAccessHelper(context);
		db = null;
	}

	/**
	 * Returns the newest row of the given chat, chosen by the highest _id. Because of "limit 1"
	 * the loop runs at most once; with no matching row the caller gets a new, unfilled DTO rather
	 * than an exception. A null chat id is bound as the text "null" by String.valueOf.
	 */
	public ChatLogsDTO getDBLastViewByChatId(String cr_chat_id) throws Exception {
		db = dbhelper.getReadableDatabase();

		String query = "SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE 
				+" WHERE cr_chat_id=? ORDER BY _id DESC limit 1";

		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(cr_chat_id) });

		ChatLogsDTO dto = new ChatLogsDTO();

		while (cursor.moveToNext()) {
			int k = 0;
			dto.set_id(cursor.getString(k++));//1
			dto.setDeId(cursor.getString(k++));//2
			dto.setMbNo(cursor.getString(k++));//3	
			dto.setMbId(cursor.getString(k++));//4	
			dto.setMbNick(cursor.getString(k++));//5	
			dto.setClType(cursor.getString(k++));//6
			dto.setClIsMy(cursor.getString(k++));//7
			dto.setCrChatId(cursor.getString(k++));//8
			dto.setClMessage(cursor.getString(k++));//9
			dto.setClMessageKey(cursor.getString(k++));//10
			dto.setClMessageUrl(cursor.getString(k++));//11
			dto.setClAttachmentUrl(cursor.getString(k++));//12
			dto.setClRegDt(cursor.getString(k++));//13
			dto.setClResult(cursor.getString(k++));//14
			dto.setClUnread(cursor.getString(k++));//15
			dto.setBbsId(cursor.getString(k++));//16
			dto.setContentType(cursor.getString(k++));//17
			dto.setContent(cursor.getString(k++));//18
			dto.setContentPrice(cursor.getString(k++));//19
			dto.setEtc4(cursor.getString(k++));//20
			dto.setEtcTmpMsg(cursor.getString(k++));//21

		}

		cursor.close();
		db.close();

		return dto;
	}

	/**
	 * Returns the rows of one chat whose _id is greater than lastest_log_id, oldest first. For
	 * example, with ids 39 to 42 in the chat and "40" passed in, rows 41 and 42 come back in that
	 * order; an empty list means nothing newer is stored.
	 */
	public ArrayList<ChatLogsDTO> getDBListByLastViewId(String cr_chat_id,String lastest_log_id ) {

		db = dbhelper.getReadableDatabase();

		String query = "SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE 
				+" WHERE cr_chat_id=? and _id>?"
				+ " ORDER BY _id ASC";

		Cursor cursor = db.rawQuery(query,
				new String[] { String.valueOf(cr_chat_id), String.valueOf(lastest_log_id) });

		ArrayList<ChatLogsDTO> arItem = new ArrayList<ChatLogsDTO>();

		// A new DTO is created on each pass so that every list entry is a separate object.
		while (cursor.moveToNext()) {
			int k = 0;
			ChatLogsDTO dto = new ChatLogsDTO();

			dto.set_id(cursor.getString(k++));//1
			dto.setDeId(cursor.getString(k++));//2
			dto.setMbNo(cursor.getString(k++));//3	
			dto.setMbId(cursor.getString(k++));//4	
			dto.setMbNick(cursor.getString(k++));//5	
			dto.setClType(cursor.getString(k++));//6
			dto.setClIsMy(cursor.getString(k++));//7
			dto.setCrChatId(cursor.getString(k++));//8
			dto.setClMessage(cursor.getString(k++));//9
			dto.setClMessageKey(cursor.getString(k++));//10
			dto.setClMessageUrl(cursor.getString(k++));//11
			dto.setClAttachmentUrl(cursor.getString(k++));//12
			dto.setClRegDt(cursor.getString(k++));//13
			dto.setClResult(cursor.getString(k++));//14
			dto.setClUnread(cursor.getString(k++));//15
			dto.setBbsId(cursor.getString(k++));//16
			dto.setContentType(cursor.getString(k++));//17
			dto.setContent(cursor.getString(k++));//18
			dto.setContentPrice(cursor.getString(k++));//19
			dto.setEtc4(cursor.getString(k++));//20
			dto.setEtcTmpMsg(cursor.getString(k++));//21

			arItem.add(dto);
		}

		cursor.close();
		db.close();

		return arItem;
	}


	/**
	 * Inserts one row from the DTO; every value goes through Utils.escapeNull before bindString,
	 * in DB_INSERT_FLD order, and the DTO's own _id is not written.
	 */
	public void setDBInsert(ChatLogsDTO dto) {

		db = dbhelper.getWritableDatabase();

		String query = "INSERT INTO " + DB_TABLE + "(" + DB_INSERT_FLD
				+ ") VALUES("
				+ "?,"//1
				+ "?,"//2
				+ "?,"//3
				+ "?,"//4
				+ "?,"//5
				+ "?,"//6
				+ "?,"//7
				+ "?,"//8
				+ "?,"//9
				+ "?,"//10
				+ "?,"//11
				+ "?,"//12
				+ "?,"//13
				+ "?,"//14
				+ "?,"//15
				+ "?,"//16
				+ "?,"//17
				+ "?,"//18
				+ "?,"//19
				+ "?"//20
				+ ")";

		// Placeholders are filled by the running index j, so the bind lines below must stay in the
		// same order as DB_INSERT_FLD.
		SQLiteStatement insertStmt = db.compileStatement(query);
		int j = 1;

		insertStmt.bindString(j++, Utils.escapeNull(dto.getDeId()));//1
		insertStmt.bindString(j++, Utils.escapeNull(dto.getMbNo()));//2
		insertStmt.bindString(j++, Utils.escapeNull(dto.getMbId()));//3
		insertStmt.bindString(j++, Utils.escapeNull(dto.getMbNick()));//4
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClType()));//5
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClIsMy()));//6
		insertStmt.bindString(j++, Utils.escapeNull(dto.getCrChatId()));//7
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClMessage()));//8
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClMessageKey()));//9
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClMessageUrl()));//10
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClAttachmentUrl()));//11
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClRegDt()));//12
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClResult()));//13
		insertStmt.bindString(j++, Utils.escapeNull(dto.getClUnread()));//14
		insertStmt.bindString(j++, Utils.escapeNull(dto.getBbsId()));//15
		insertStmt.bindString(j++, Utils.escapeNull(dto.getContentType()));//16
		insertStmt.bindString(j++, Utils.escapeNull(dto.getContent()));//17
		insertStmt.bindString(j++, Utils.escapeNull(dto.getContentPrice()));//18
		insertStmt.bindString(j++, Utils.escapeNull(dto.getEtc4()));//19
		insertStmt.bindString(j++, Utils.escapeNull(dto.getEtcTmpMsg()));//20

		insertStmt.execute();
		insertStmt.close();
		db.close();
	}

	/**
	 * Returns the largest _id in the whole table, not just one chat, as text. It equals the id of
	 * a row just inserted by setDBInsert only if no other insert happened between the two calls,
	 * since each call opens its own connection.
	 */
	public String getLastInsertId() {
		db = dbhelper.getReadableDatabase();
		String rt = "";

		Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM " + DB_TABLE, null);
		// MAX always yields exactly one row, so the loop body runs once and the initial empty
		// string is overwritten.
		while (cursor.moveToNext()) {
			int k = 0;
			rt = "" + cursor.getInt(k++);
		}
		cursor.close();
		db.close();

		return rt;
	}

	/**
	 * Counts the rows of one chat whose _id is above last_read_log_id and returns the number as
	 * text; with ids 41 and 42 above a last read id of "40" the result is "2". A count always
	 * yields one row, so the result is never left empty.
	 */
	public String getCountByLastestLogId(String cr_chat_id,String last_read_log_id) throws Exception {
		db = dbhelper.getReadableDatabase();

		String query = "SELECT count(_id) FROM " + DB_TABLE+" WHERE cr_chat_id=? and _id > ?";
		Cursor cursor = db.rawQuery(query,
				new String[] { String.valueOf(cr_chat_id), String.valueOf(last_read_log_id) });

		String rt = "";
		while (cursor.moveToNext()) {

			int k = 0;
			rt = "" + cursor.getInt(k++);
		}

		cursor.close();
		db.close();

		return rt;
	}

	/**
	 * Overwrites all 20 data columns of the row whose _id equals dto.get_id(). Fields left unset
	 * in the DTO replace the stored values rather than keeping them, so callers should start from
	 * a DTO loaded with getDBViewById or a similar full read.
	 */
	public void setDBUpdate(ChatLogsDTO dto) {

		db = dbhelper.getWritableDatabase();

		String query = "UPDATE " + DB_TABLE + " SET " + DB_UPDATE_FLD
				+ " WHERE _id=?";

		SQLiteStatement updateStmt = db.compileStatement(query);
		int j = 1;

		updateStmt.bindString(j++, Utils.escapeNull(dto.getDeId()));//1
		updateStmt.bindString(j++, Utils.escapeNull(dto.getMbNo()));//2
		updateStmt.bindString(j++, Utils.escapeNull(dto.getMbId()));//3
		updateStmt.bindString(j++, Utils.escapeNull(dto.getMbNick()));//4
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClType()));//5
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClIsMy()));//6
		updateStmt.bindString(j++, Utils.escapeNull(dto.getCrChatId()));//7
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClMessage()));//8
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClMessageKey()));//9
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClMessageUrl()));//10
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClAttachmentUrl()));//11
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClRegDt()));//12
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClResult()));//13
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClUnread()));//14
		updateStmt.bindString(j++, Utils.escapeNull(dto.getBbsId()));//15
		updateStmt.bindString(j++, Utils.escapeNull(dto.getContentType()));//16
		updateStmt.bindString(j++, Utils.escapeNull(dto.getContent()));//17
		updateStmt.bindString(j++, Utils.escapeNull(dto.getContentPrice()));//18
		updateStmt.bindString(j++, Utils.escapeNull(dto.getEtc4()));//19
		updateStmt.bindString(j++, Utils.escapeNull(dto.getEtcTmpMsg()));//20
		// The 21st value fills the WHERE _id=? placeholder that follows the DB_UPDATE_FLD
		// assignments.
		updateStmt.bindString(j++, Utils.escapeNull(dto.get_id()));//21

		updateStmt.execute();
		updateStmt.close();
		db.close();
	}

	/**
	 * Changes only cl_result of the row with the DTO's _id, leaving all other columns untouched.
	 */
	public void setDBUpdateResult(ChatLogsDTO dto) {

		db = dbhelper.getWritableDatabase();

		String query = "UPDATE " + DB_TABLE + " SET cl_result=?"
				+ " WHERE _id=?";

		SQLiteStatement updateStmt = db.compileStatement(query);
		int j = 1;

		updateStmt.bindString(j++, Utils.escapeNull(dto.getClResult()));//1
		updateStmt.bindString(j++, Utils.escapeNull(dto.get_id()));//2

		updateStmt.execute();
		updateStmt.close();
		db.close();
	}

	/**
	 * Same change as setDBUpdateResult but matched on cl_message_key, so every row sharing that
	 * key receives the new result.
	 */
	public void setDBUpdateResultByMsgKey(ChatLogsDTO dto) {
		db = dbhelper.getWritableDatabase();

		String query = "UPDATE " + DB_TABLE + " SET cl_result=?"
				+ " WHERE cl_message_key=?";

		SQLiteStatement updateStmt = db.compileStatement(query);
		int j = 1;

		updateStmt.bindString(j++, Utils.escapeNull(dto.getClResult()));//1
		updateStmt.bindString(j++, Utils.escapeNull(dto.getClMessageKey()));//2

		updateStmt.execute();
		updateStmt.close();
		db.close();
	}

	/**
	 * Sets cl_unread on the row matched by _id or by message key, whichever matches.
	 */
	public void setDBUpdateUnread(ChatLogsDTO dto) {
		db = dbhelper.getWritableDatabase();

		String query = "UPDATE " + DB_TABLE + " SET " + DB_UPDATE_UNREAD_FLD
				+ " WHERE _id=? or cl_message_key=?";

		SQLiteStatement updateStmt = db.compileStatement(query);
		int i = 1;
		updateStmt.bindString(i++, Utils.escapeNull(dto.getClUnread()));
		updateStmt.bindString(i++, Utils.escapeNull(dto.get_id()));
		String msgKey = Utils.escapeNull(dto.getClMessageKey());
		// When the escaped key is empty, NULL is bound instead; a comparison with NULL is never
		// true in SQL, so only the _id condition can match, and rows whose key is an empty string
		// are not updated by accident.
		if (msgKey.length() == 0) {
			updateStmt.bindNull(i++);
		} else {
			updateStmt.bindString(i++, msgKey);
		}

		updateStmt.execute();
		updateStmt.close();
		db.close();
	}

	/**
	 * Decrements cl_unread in SQL for every row with the given message key, so the read and write
	 * happen in one statement. SQLite converts a text value such as '3' to a number for the
	 * arithmetic, giving 2; no lower bound is applied.
	 */
	public void setDBUpdateUnreadMinus(String msg_key) {
		db = dbhelper.getWritableDatabase();

		String query = "UPDATE " + DB_TABLE + " SET cl_unread=cl_unread-1 "
				+ " WHERE cl_message_key=?";

		SQLiteStatement updateStmt = db.compileStatement(query);
		int i = 1;
		updateStmt.bindString(i++, Utils.escapeNull(msg_key));

		updateStmt.execute();
		updateStmt.close();
		db.close();
	}

	/**
	 * Sets etc3, the column read back as the DTO's ContentPrice, to '0' for one row by _id.
	 */
	public void setDBUpdateContentFreeById(String id) {
		db = dbhelper.getWritableDatabase();

		String query = "UPDATE " + DB_TABLE + " SET etc3='0' "
				+ " WHERE _id=?";

		SQLiteStatement updateStmt = db.compileStatement(query);
		int i = 1;
		updateStmt.bindString(i++, Utils.escapeNull(id));

		updateStmt.execute();
		updateStmt.close();
		db.close();
	}

	/**
	 * Deletes rows whose fr_mb_id column equals the given member id.
	 */
	public void setDBDelete(String mb_id) {
		db = dbhelper.getWritableDatabase();

		db.execSQL("DELETE FROM " + DB_TABLE + " WHERE fr_mb_id=?",
				new Object[] { String.valueOf(mb_id) });

		db.close();
	}

	/**
	 * Returns the total row count across all chats; a count query always yields one row, so 0 is
	 * returned only for an empty table.
	 */
	public int getDBListCount() {
		db = dbhelper.getReadableDatabase();
		// SQL 질의를 전송한다.
		Cursor cursor = db.rawQuery("SELECT count(*) FROM " + DB_TABLE, null);
		int rt = 0;

		while (cursor.moveToNext()) {
			rt = cursor.getInt(0);
		}

		cursor.close();
		db.close();

		return rt;
	}

	/**
	 * Returns every row of one chat, oldest first, each mapped in full.
	 */
	public ArrayList<ChatLogsDTO> getDBList(String cr_chat_id ) {

		db = dbhelper.getReadableDatabase();

		String query = "SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE 
				+" WHERE cr_chat_id=?"
				+" ORDER BY _id ASC";

		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(cr_chat_id) });

		ArrayList<ChatLogsDTO> arItem = new ArrayList<ChatLogsDTO>();

		while (cursor.moveToNext()) {
			int k = 0;
			ChatLogsDTO dto = new ChatLogsDTO();

			dto.set_id(cursor.getString(k++));//1
			dto.setDeId(cursor.getString(k++));//2
			dto.setMbNo(cursor.getString(k++));//3	
			dto.setMbId(cursor.getString(k++));//4	
			dto.setMbNick(cursor.getString(k++));//5	
			dto.setClType(cursor.getString(k++));//6
			dto.setClIsMy(cursor.getString(k++));//7
			dto.setCrChatId(cursor.getString(k++));//8
			dto.setClMessage(cursor.getString(k++));//9
			dto.setClMessageKey(cursor.getString(k++));//10
			dto.setClMessageUrl(cursor.getString(k++));//11
			dto.setClAttachmentUrl(cursor.getString(k++));//12
			dto.setClRegDt(cursor.getString(k++));//13
			dto.setClResult(cursor.getString(k++));//14
			dto.setClUnread(cursor.getString(k++));//15
			dto.setBbsId(cursor.getString(k++));//16
			dto.setContentType(cursor.getString(k++));//17
			dto.setContent(cursor.getString(k++));//18
			dto.setContentPrice(cursor.getString(k++));//19
			dto.setEtc4(cursor.getString(k++));//20
			dto.setEtcTmpMsg(cursor.getString(k++));//21

			arItem.add(dto);
		}

		cursor.close();
		db.close();

		return arItem;
	}


	public ArrayList<ChatLogsDTO> getDBImageUrlList(String cr_chat_id) {
		db = dbhelper.getReadableDatabase();

		// SQL 질의를 전송한다.
		// SQL 결과를 커서로 가져온다.
		String query = "SELECT _id,cl_attachment_url,cl_reg_dt,cl_is_my,etc3 "
				+ " FROM " + DB_TABLE + " WHERE cr_chat_id = ?"
				+ " and cl_type='IMAGE'"
				+ " and cl_attachment_url like 'http://%'"
				+ " ORDER BY _id ASC";

		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(cr_chat_id) });

		ArrayList<ChatLogsDTO> arItem = new ArrayList<ChatLogsDTO>();

		// Only five columns are selected, so each DTO carries _id, attachment URL, date, the
		// cl_is_my flag and etc3 as ContentPrice; all other fields stay unset.
		while (cursor.moveToNext()) {
			int k = 0;
			ChatLogsDTO dto = new ChatLogsDTO();

			dto.set_id(cursor.getString(k++));//1 
			dto.setClAttachmentUrl(cursor.getString(k++));//2 
			dto.setClRegDt(cursor.getString(k++));//3 
			dto.setClIsMy(cursor.getString(k++));//4 
			dto.setContentPrice(cursor.getString(k++));//5

			arItem.add(dto);
		}

		cursor.close();
		db.close();

		return arItem;
	}

	/**
	 * Returns true when at least one received row (cl_is_my='0') already has the same sender mb_id
	 * and the same cl_reg_dt text, letting a caller see that such a message is already stored.
	 */
	public boolean isSameLogData(String mb_id, String time) throws Exception {
		boolean is_same = false;
		db = dbhelper.getReadableDatabase();

		String query = "SELECT count(*) FROM " + DB_TABLE + " WHERE cl_is_my='0' and mb_id=? and cl_reg_dt=?"
				+ "order by _id DESC limit 100";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(mb_id), String.valueOf(time) });

		int rt = 0;
		while (cursor.moveToNext()) {
			int k = 0;
			rt = cursor.getInt(k++);
		}
		cursor.close();
		db.close();

		if(rt > 0){
			is_same = true;
		}
		return is_same;
	}

	/**
	 * Returns the first row whose cl_message_key matches; if several rows share the key, which one
	 * comes first is not fixed because the query has no ORDER BY.
	 */
	public ChatLogsDTO getDBViewByMsgKey(String msg_key)
			throws Exception {
		db = dbhelper.getReadableDatabase();

		String query = "SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE
				+ " WHERE cl_message_key=?";

		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(msg_key) });
		ChatLogsDTO dto = new ChatLogsDTO();

		// With no match the cursor and database are closed first, then
		// CursorIndexOutOfBoundsException(-1, 0) is thrown, so callers must catch it to handle a
		// missing key.
		if (!cursor.moveToNext()) {
			cursor.close();
			db.close();
			throw new CursorIndexOutOfBoundsException(-1, 0);
		}
		int k = 0;
		dto.set_id(cursor.getString(k++));//1
		dto.setDeId(cursor.getString(k++));//2
		dto.setMbNo(cursor.getString(k++));//3	
		dto.setMbId(cursor.getString(k++));//4	
		dto.setMbNick(cursor.getString(k++));//5	
		dto.setClType(cursor.getString(k++));//6
		dto.setClIsMy(cursor.getString(k++));//7
		dto.setCrChatId(cursor.getString(k++));//8
		dto.setClMessage(cursor.getString(k++));//9
		dto.setClMessageKey(cursor.getString(k++));//10
		dto.setClMessageUrl(cursor.getString(k++));//11
		dto.setClAttachmentUrl(cursor.getString(k++));//12
		dto.setClRegDt(cursor.getString(k++));//13
		dto.setClResult(cursor.getString(k++));//14
		dto.setClUnread(cursor.getString(k++));//15
		dto.setBbsId(cursor.getString(k++));//16
		dto.setContentType(cursor.getString(k++));//17
		dto.setContent(cursor.getString(k++));//18
		dto.setContentPrice(cursor.getString(k++));//19
		dto.setEtc4(cursor.getString(k++));//20
		dto.setEtcTmpMsg(cursor.getString(k++));//21

		cursor.close();
		db.close();

		return dto;
	}

	/**
	 * Returns the row with the given _id, throwing the same CursorIndexOutOfBoundsException as
	 * getDBViewByMsgKey when no row has that id.
	 */
	public ChatLogsDTO getDBViewById(String log_id) throws Exception {
		db = dbhelper.getReadableDatabase();

		String query = "SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE
				+ " WHERE _id=?";

		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(log_id) });
		ChatLogsDTO dto = new ChatLogsDTO();

		if (!cursor.moveToNext()) {
			cursor.close();
			db.close();
			throw new CursorIndexOutOfBoundsException(-1, 0);
		}
		int k = 0;
		dto.set_id(cursor.getString(k++));//1
		dto.setDeId(cursor.getString(k++));//2
		dto.setMbNo(cursor.getString(k++));//3	
		dto.setMbId(cursor.getString(k++));//4	
		dto.setMbNick(cursor.getString(k++));//5	
		dto.setClType(cursor.getString(k++));//6
		dto.setClIsMy(cursor.getString(k++));//7
		dto.setCrChatId(cursor.getString(k++));//8
		dto.setClMessage(cursor.getString(k++));//9
		dto.setClMessageKey(cursor.getString(k++));//10
		dto.setClMessageUrl(cursor.getString(k++));//11
		dto.setClAttachmentUrl(cursor.getString(k++));//12
		dto.setClRegDt(cursor.getString(k++));//13
		dto.setClResult(cursor.getString(k++));//14
		dto.setClUnread(cursor.getString(k++));//15
		dto.setBbsId(cursor.getString(k++));//16
		dto.setContentType(cursor.getString(k++));//17
		dto.setContent(cursor.getString(k++));//18
		dto.setContentPrice(cursor.getString(k++));//19
		dto.setEtc4(cursor.getString(k++));//20
		dto.setEtcTmpMsg(cursor.getString(k++));//21

		cursor.close();
		db.close();

		return dto;
	}

	/**
	 * Returns the newest row across all chats by highest _id; unlike the id and key lookups, an
	 * empty table yields an empty DTO instead of an exception.
	 */
	public ChatLogsDTO getDBViewLastestMsg() throws Exception {
		db = dbhelper.getReadableDatabase();

		String query = "SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE
				+ " ORDER BY _id DESC limit 1";

		Cursor cursor = db.rawQuery(query, null);
		ChatLogsDTO dto = new ChatLogsDTO();

		if (!cursor.moveToNext()) {
			cursor.close();
			db.close();
			return dto;
		}
		int k = 0;
		dto.set_id(cursor.getString(k++));//1
		dto.setDeId(cursor.getString(k++));//2
		dto.setMbNo(cursor.getString(k++));//3	
		dto.setMbId(cursor.getString(k++));//4	
		dto.setMbNick(cursor.getString(k++));//5	
		dto.setClType(cursor.getString(k++));//6
		dto.setClIsMy(cursor.getString(k++));//7
		dto.setCrChatId(cursor.getString(k++));//8
		dto.setClMessage(cursor.getString(k++));//9
		dto.setClMessageKey(cursor.getString(k++));//10
		dto.setClMessageUrl(cursor.getString(k++));//11
		dto.setClAttachmentUrl(cursor.getString(k++));//12
		dto.setClRegDt(cursor.getString(k++));//13
		dto.setClResult(cursor.getString(k++));//14
		dto.setClUnread(cursor.getString(k++));//15
		dto.setBbsId(cursor.getString(k++));//16
		dto.setContentType(cursor.getString(k++));//17
		dto.setContent(cursor.getString(k++));//18
		dto.setContentPrice(cursor.getString(k++));//19
		dto.setEtc4(cursor.getString(k++));//20
		dto.setEtcTmpMsg(cursor.getString(k++));//21

		cursor.close();
		db.close();

		return dto;
	}

	/**
	 * Removes every row of every chat; the returned value is always 0 and does not report how many
	 * rows were deleted.
	 */
	public int deleteAll() {
		int rt = 0;
		db = dbhelper.getReadableDatabase();


		//전체삭제
		db.execSQL("DELETE FROM " + DB_TABLE);

		db.close();
		return rt;

	}

	/**
	 * Closes the helper itself; the per-method db.close() calls only close the connection each
	 * method opened.
	 */
	public void close() {
		if (dbhelper != null) {
			dbhelper.close();
		}
	}

	/**
	 * Runs getDBList with an empty chat id and discards the result, so its effect is one open,
	 * query and close of the database through the helper.
	 */
	public void initDBread() {
		 getDBList("");
	}

	
	/**
	 * Deletes all rows of one chat; rows of other chats are untouched.
	 */
	public void deleteByChatId(String cr_chat_id) {
		db = dbhelper.getReadableDatabase();

		db.execSQL("DELETE FROM " + DB_TABLE + " WHERE cr_chat_id=?",
				new Object[] { String.valueOf(cr_chat_id) });

		db.close();
	}

	/**
	 * Deletes the single row with the given _id; an id with no row deletes nothing and raises no
	 * error.
	 */
	public void deleteByNo(String id) {
		db = dbhelper.getReadableDatabase();

		db.execSQL("DELETE FROM " + DB_TABLE + " WHERE _id=?",
				new Object[] { String.valueOf(id) });

		db.close();
	}
}
