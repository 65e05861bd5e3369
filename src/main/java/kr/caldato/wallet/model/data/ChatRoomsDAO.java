/*
 * Keeps the local chat-room table in SQLite. Each method opens its own readable or writable handle
 * from DataAccessHelper, runs one query or statement, and closes that handle before returning, so
 * no connection is held between calls and mDb only points at the handle of the call in progress.
 * Readers map the fixed column list into ChatRoomsDTO string fields by position, and writers bind
 * DTO getters in the matching order. Rows whose cr_is_open is -99 form a separate ticker set: the
 * ticker list and ticker sum cover only those rows, while the plain list and unread sum leave them
 * out.
 */
package kr.caldato.wallet.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.data.DataAccessHelper;
import kr.caldato.wallet.model.ChatRoomsDTO;

public class ChatRoomsDAO {

	private String TAG = "ChatRoomsDAO";
	private String DB_TABLE = "nsr_chat_rooms";
	
	/**
	 * The column order here fixes the cursor indexes used by every reader: index 0 is _id and
	 * index 13 is temp_message, so adding or moving a column means shifting every col_idx setter
	 * chain to match.
	 */
	private String DB_SELECT_FLD = "_id,cr_chat_id,cr_member_ids,cr_member_nicks,cr_member_cnt,cr_title,cr_background,cr_is_alarm,cr_is_open,last_read_log_id,last_message,last_updated_dt,unread_count,temp_message";
	/**
	 * These are the same columns minus _id, which the insert never supplies; the thirteen names
	 * line up one-to-one with the thirteen placeholders and bindString calls in setDBInsert.
	 */
	private String DB_INSERT_FLD = "cr_chat_id,cr_member_ids,cr_member_nicks,cr_member_cnt,cr_title,cr_background,cr_is_alarm,cr_is_open,last_read_log_id,last_message,last_updated_dt,unread_count,temp_message";
	private String DB_UPDATE_FLD = "cr_chat_id=?,cr_member_ids=?,cr_member_nicks=?,cr_member_cnt=?,cr_title=?,cr_background=?,cr_is_alarm=?,cr_is_open=?,last_read_log_id=?,last_message=?,last_updated_dt=?,unread_count=?,temp_message=?";
	/**
	 * cr_chat_id is left out because setDBUpdateByChatId uses it as the WHERE key, bound as the
	 * thirteenth argument after these twelve.
	 */
	private String DB_UPDATE_BY_CHAT_ID_FLD = "cr_member_ids=?,cr_member_nicks=?,cr_member_cnt=?,cr_title=?,cr_background=?,cr_is_alarm=?,cr_is_open=?,last_read_log_id=?,last_message=?,last_updated_dt=?,unread_count=?,temp_message=?";
	private DataAccessHelper mDbhelper;
	private SQLiteDatabase mDb = null;
	private ContentValues row;
	private Context context;
	
	/**
	 * The constructor only builds the helper; no database is opened until a query method runs.
	 */
	public ChatRoomsDAO(Context context) {
		mDbhelper = new DataAccessHelper(context);
		this.context = context;
	}
	
	/**
	 * Looks up a room by exact cr_chat_id; if several rows share the id, only the first row the
	 * cursor returns is mapped. The finally block closes the cursor and the database on both the
	 * normal return and the exception path.
	 */
	public ChatRoomsDTO getDBViewByChatId(String cr_chat_id) throws Exception {
		mDb = mDbhelper.getReadableDatabase();
		ChatRoomsDTO dto = new ChatRoomsDTO();
		Cursor cursor = mDb.rawQuery("SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE + " WHERE cr_chat_id=?", new String[] { String.valueOf(cr_chat_id) });
		try {
        // reads the first row; throws when there is none
        cursor.moveToNext();
        int col_idx = 0;
        dto.set_id(cursor.getString(col_idx++));
        dto.setCrChatId(cursor.getString(col_idx++));
        dto.setCrMemberIds(cursor.getString(col_idx++));
        dto.setCrMemberNicks(cursor.getString(col_idx++));
        dto.setCrMemberCnt(cursor.getString(col_idx++));
        dto.setCrTitle(cursor.getString(col_idx++));
        dto.setCrBackground(cursor.getString(col_idx++));
        dto.setCrIsAlarm(cursor.getString(col_idx++));
        dto.setCrIsOpen(cursor.getString(col_idx++));
        dto.setLastReadLogId(cursor.getString(col_idx++));
        dto.setLastMessage(cursor.getString(col_idx++));
        dto.setLastUpdatedDt(cursor.getString(col_idx++));
        dto.setUnreadCount(cursor.getString(col_idx++));
        dto.setTempMessage(cursor.getString(col_idx++));
        return dto;		
		} finally {
        cursor.close();
        mDb.close();
		}
	}
	
	/**
	 * Returns the newest room, by highest _id, whose cr_member_ids contains mb_id anywhere as a
	 * substring, so mb_id "12" also matches a member list "5,123". A non-empty add_query is
	 * appended as written as an extra AND condition, an empty string adds nothing, and null throws
	 * on the equals check.
	 */
	public ChatRoomsDTO getDBViewByMbId(String mb_id,String add_query) throws Exception {
		mDb = mDbhelper.getReadableDatabase();
		if (!add_query.equals("")) add_query = " and "+add_query;
		Cursor cursor = mDb.rawQuery("SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE + " WHERE cr_member_ids like ? "+add_query+" ORDER BY _id DESC limit 1 ", new String[] { "%" + mb_id + "%" });
		try {
        // reads the first row; throws when there is none
        cursor.moveToNext();
        int col_idx = 0;
        ChatRoomsDTO dto = new ChatRoomsDTO();
        dto.set_id(cursor.getString(col_idx++));
        dto.setCrChatId(cursor.getString(col_idx++));
        dto.setCrMemberIds(cursor.getString(col_idx++));
        dto.setCrMemberNicks(cursor.getString(col_idx++));
        dto.setCrMemberCnt(cursor.getString(col_idx++));
        dto.setCrTitle(cursor.getString(col_idx++));
        dto.setCrBackground(cursor.getString(col_idx++));
        dto.setCrIsAlarm(cursor.getString(col_idx++));
        dto.setCrIsOpen(cursor.getString(col_idx++));
        dto.setLastReadLogId(cursor.getString(col_idx++));
        dto.setLastMessage(cursor.getString(col_idx++));
        dto.setLastUpdatedDt(cursor.getString(col_idx++));
        dto.setUnreadCount(cursor.getString(col_idx++));
        dto.setTempMessage(cursor.getString(col_idx++));
        return dto;		
		} finally {
        cursor.close();
        mDb.close();
		}
	}
	
	/**
	 * Inserts one new row and leaves _id to the database; getLastInsertId can read it back
	 * afterwards.
	 */
	public void setDBInsert(ChatRoomsDTO dto) {

		mDb = mDbhelper.getWritableDatabase();
		SQLiteStatement stmt = mDb.compileStatement("INSERT INTO " + DB_TABLE + "(" + DB_INSERT_FLD + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
		int col_idx = 1;
		// bindString rejects null, so each getter passes through Utils.escapeNull before binding;
		// the bind order must follow DB_INSERT_FLD.
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrChatId()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrMemberIds()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrMemberNicks()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrMemberCnt()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrTitle()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrBackground()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrIsAlarm()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrIsOpen()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getLastReadLogId()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getLastMessage()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getLastUpdatedDt()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getUnreadCount()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getTempMessage()));
		stmt.execute();
		stmt.close();
		mDb.close();
	}
	
	/**
	 * Reports the largest _id in the table as a decimal string. The aggregate yields a single row,
	 * so the loop assigns once; the initial empty string is returned only if the cursor has no
	 * row.
	 */
	public String getLastInsertId() {
		String last_id = "";	
		mDb = mDbhelper.getReadableDatabase();
		Cursor cursor = mDb.rawQuery("SELECT MAX(_id) FROM " + DB_TABLE, null);
        while (cursor.moveToNext()) {
        	last_id = "" + cursor.getInt(0);
        }
        cursor.close();
        mDb.close();
        return last_id;
	}

	/**
	 * Totals unread_count over every non-ticker room, meaning cr_is_open other than -99. The
	 * aggregate returns one row, so the loop assigns once.
	 */
	public int getSumUnreadCount() {
		int sum = 0;
		mDb = mDbhelper.getReadableDatabase();

		Cursor cursor = mDb.rawQuery("SELECT SUM(unread_count) FROM " + DB_TABLE+" WHERE cr_is_open<>-99",null);
        while (cursor.moveToNext()) {
        	sum = cursor.getInt(0);
        }
        cursor.close();
        mDb.close();
        return sum;
	}

	/**
	 * This is the counterpart of getSumUnreadCount, limited to ticker rows whose cr_is_open is
	 * exactly -99. A row with a NULL cr_is_open satisfies neither condition, so neither sum counts
	 * it.
	 */
	public int getSumUnreadCountTicker() {
		int sum = 0;
		mDb = mDbhelper.getReadableDatabase();
		
		Cursor cursor = mDb.rawQuery("SELECT SUM(unread_count) FROM " + DB_TABLE+" WHERE cr_is_open=-99 ",null);
        while (cursor.moveToNext()) {
        	sum = cursor.getInt(0);
        }
        cursor.close();
        mDb.close();
        return sum;
	}
	
	/**
	 * Overwrites every column except _id and cr_chat_id on all rows that have the DTO's
	 * cr_chat_id; if no row matches, nothing changes and no row is inserted.
	 */
	public void setDBUpdateByChatId(ChatRoomsDTO dto) {
		mDb = mDbhelper.getWritableDatabase();
		SQLiteStatement stmt = mDb.compileStatement("UPDATE " + DB_TABLE + " SET " + DB_UPDATE_BY_CHAT_ID_FLD + " WHERE cr_chat_id=?");
		int col_idx = 1;
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrMemberIds()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrMemberNicks()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrMemberCnt()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrTitle()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrBackground()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrIsAlarm()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrIsOpen()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getLastReadLogId()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getLastMessage()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getLastUpdatedDt()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getUnreadCount()));
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getTempMessage()));
		// The chat id is bound last because its placeholder is the one in the WHERE clause, after
		// the twelve SET placeholders.
		stmt.bindString(col_idx++, Utils.escapeNull(dto.getCrChatId()));
		stmt.execute();
		stmt.close();
		mDb.close();
	}
	
    public void setDBDelete(String mb_id) {
        mDb = mDbhelper.getWritableDatabase();
        mDb.execSQL("DELETE FROM " + DB_TABLE + " WHERE fr_mb_id=?", new Object[] { String.valueOf(mb_id) });
        mDb.close();
    }
	
	/**
	 * Counts every row, including ticker rooms, which getDBList leaves out.
	 */
	public int getDBListCount() {
		int count = 0;	
		mDb = mDbhelper.getReadableDatabase();
		Cursor cursor = mDb.rawQuery("SELECT count(*) FROM " + DB_TABLE, null);
        while (cursor.moveToNext()) {
        	count = cursor.getInt(0);
        }
        cursor.close();
        mDb.close();
        return count;
	}
	
	/**
	 * Builds the whole non-ticker room list in one pass, most recently updated first; when
	 * last_updated_dt ties, the higher _id comes first.
	 */
	public ArrayList<ChatRoomsDTO> getDBList(int page)  {
		mDb = mDbhelper.getReadableDatabase();
		Cursor cursor = mDb.rawQuery("SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE+" WHERE cr_is_open<>-99 ORDER BY last_updated_dt DESC, _id DESC",null);
		ArrayList<ChatRoomsDTO> arItem = new ArrayList<ChatRoomsDTO>(); 

        while (cursor.moveToNext()) {
            // col_idx restarts at 0 for each row so the setters read the columns in DB_SELECT_FLD
            // order.
            int col_idx = 0;
            ChatRoomsDTO dto = new ChatRoomsDTO();
            dto.set_id(cursor.getString(col_idx++));
            dto.setCrChatId(cursor.getString(col_idx++));
            dto.setCrMemberIds(cursor.getString(col_idx++));
            dto.setCrMemberNicks(cursor.getString(col_idx++));
            dto.setCrMemberCnt(cursor.getString(col_idx++));
            dto.setCrTitle(cursor.getString(col_idx++));
            dto.setCrBackground(cursor.getString(col_idx++));
            dto.setCrIsAlarm(cursor.getString(col_idx++));
            dto.setCrIsOpen(cursor.getString(col_idx++));
            dto.setLastReadLogId(cursor.getString(col_idx++));
            dto.setLastMessage(cursor.getString(col_idx++));
            dto.setLastUpdatedDt(cursor.getString(col_idx++));
            dto.setUnreadCount(cursor.getString(col_idx++));
            dto.setTempMessage(cursor.getString(col_idx++));      
        	arItem.add(dto);
        }
        cursor.close();
        mDb.close();
        return arItem;
	}

	/**
	 * Lists only ticker rooms (cr_is_open -99), newest last_updated_dt first. Unlike getDBList
	 * there is no _id tie-break, so rows with equal timestamps come back in whatever order SQLite
	 * picks.
	 */
	public ArrayList<ChatRoomsDTO> getDBTickerList(int page)  {
		mDb = mDbhelper.getReadableDatabase();
		Cursor cursor = mDb.rawQuery("SELECT " + DB_SELECT_FLD + " FROM " + DB_TABLE+" WHERE cr_is_open=-99 ORDER BY last_updated_dt DESC",null);
		ArrayList<ChatRoomsDTO> arItem = new ArrayList<ChatRoomsDTO>(); 
        while (cursor.moveToNext()) {
            int col_idx = 0;
            ChatRoomsDTO dto = new ChatRoomsDTO();
            dto.set_id(cursor.getString(col_idx++));
            dto.setCrChatId(cursor.getString(col_idx++));
            dto.setCrMemberIds(cursor.getString(col_idx++));
            dto.setCrMemberNicks(cursor.getString(col_idx++));
            dto.setCrMemberCnt(cursor.getString(col_idx++));
            dto.setCrTitle(cursor.getString(col_idx++));
            dto.setCrBackground(cursor.getString(col_idx++));
            dto.setCrIsAlarm(cursor.getString(col_idx++));
            dto.setCrIsOpen(cursor.getString(col_idx++));
            dto.setLastReadLogId(cursor.getString(col_idx++));
            dto.setLastMessage(cursor.getString(col_idx++));
            dto.setLastUpdatedDt(cursor.getString(col_idx++));
            dto.setUnreadCount(cursor.getString(col_idx++));
            dto.setTempMessage(cursor.getString(col_idx++));      
        	arItem.add(dto);
        }
        cursor.close();
        mDb.close();
        return arItem;
	}
	
	/**
	 * Returns true when at least one row has exactly this cr_chat_id; count(*) always returns one
	 * row, so the loop reads it once.
	 */
	public boolean isChatRoom(String cr_chat_id) {
		boolean is_chat_room = false;	
		mDb = mDbhelper.getReadableDatabase();
		Cursor cursor = mDb.rawQuery("SELECT count(*) FROM " + DB_TABLE+" WHERE cr_chat_id=?", new String[] { String.valueOf(cr_chat_id) });
        int count = 0;
        while (cursor.moveToNext()) {
        	count = cursor.getInt(0);
        }
        cursor.close();
        mDb.close();
        if (count>0) is_chat_room = true;
        return is_chat_room;
	}

	/**
	 * Unlike the substring search in getDBViewByMbId, this requires cr_member_ids to equal mb_id
	 * exactly and cr_member_cnt to be the string '1'.
	 */
	public boolean isChatRoomByMbId(String mb_id) {
		boolean is_chat_room = false;	
		mDb = mDbhelper.getReadableDatabase();
		
		Cursor cursor = mDb.rawQuery("SELECT count(*) FROM " + DB_TABLE+" WHERE cr_member_cnt='1' and cr_member_ids=? ", new String[] { String.valueOf(mb_id) });
        int count = 0;
        while (cursor.moveToNext()) {
        	count = cursor.getInt(0);
        }
        cursor.close();
        mDb.close();
        if (count>0) is_chat_room = true;
        return is_chat_room;
	}
	
	/**
	 * Empties the table but keeps its schema; the returned value is 0 in every case, not the
	 * number of rows removed.
	 */
	public int deleteAll() {
		int pos = 0;
		mDb = mDbhelper.getReadableDatabase();
		mDb.execSQL("DELETE FROM " + DB_TABLE);
		mDb.close();
		return pos;
	}
	
	/**
	 * Removes every row with the given chat id; like deleteAll, it returns 0 however many rows
	 * were deleted.
	 */
	public int deleteByChatId(String cr_chat_id) {
		int pos = 0;
		mDb = mDbhelper.getReadableDatabase();
		mDb.execSQL("DELETE FROM " + DB_TABLE + " WHERE cr_chat_id=?", new Object[] { String.valueOf(cr_chat_id) });
		mDb.close();
		return pos;
	}
	
	/**
	 * Closes the helper itself; each method has already closed its own handle.
	 */
	public void close() {
		if (mDbhelper != null)
			mDbhelper.close();
	}
	
	/**
	 * Runs the full non-ticker room query once and discards the list, so its only effect is
	 * opening, reading and closing the database.
	 */
	public void initDBread() {
		getDBList(0);
	}
}
