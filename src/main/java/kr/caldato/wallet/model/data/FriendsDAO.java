/*
 * Keeps the friend list in the SQLite table nsr_friends and converts its rows to and from
 * FriendsDTO objects. Writes bind each DTO getter, passed through Utils.escapeNull, as a
 * positional string parameter in the column order of the field-list strings. Reads copy the 22
 * columns of DB_SELECT_FLD back by index. Those strings, the bind order and the setter order must
 * therefore change together. Each query or write method gets a database from DataAccessHelper,
 * keeps it in the db field, runs one statement and closes it on its normal path, while close()
 * shuts the helper itself.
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
import kr.caldato.wallet.model.FriendsDTO;

public class FriendsDAO {
    private Context context;
    /**
     * Source of every database handle opened here; built once in the constructor and closed only
     * by close().
     */
    private DataAccessHelper dbhelper;
    private String TAG = "FriendsDAO";

    private String DB_TABLE = "nsr_friends";
    /**
     * Read column list in the fixed order the row-mapping code indexes by: _id is 0, fr_mb_id 3,
     * blocked 12, favorite 13, cate_sec 14, bit_address 15, del_key 16, and etc1 to etc5 are 17 to
     * 21.
     */
    private String DB_SELECT_FLD = "_id,fr_de_id,fr_tel_no,fr_mb_id,fr_mb_nick,fr_title,fr_profile_url,fr_profile_full_url,fr_status_message,fr_reg_dt,fr_type,cr_chat_id,blocked,favorite,cate_sec,bit_address,del_key,etc1,etc2,etc3,etc4,etc5";
    /**
     * Same columns as DB_SELECT_FLD minus _id, 21 in all, matching the 21 question marks of the
     * insert statements and the 21 bind calls that fill them.
     */
    private String DB_INSERT_FLD = "fr_de_id,fr_tel_no,fr_mb_id,fr_mb_nick,fr_title,fr_profile_url,fr_profile_full_url,fr_status_message,fr_reg_dt,fr_type,cr_chat_id,blocked,favorite,cate_sec,bit_address,del_key,etc1,etc2,etc3,etc4,etc5";
    /**
     * SET clause with 21 placeholders in DB_INSERT_FLD order; the WHERE placeholder that the
     * update appends becomes the 22nd parameter.
     */
    private String DB_UPDATE_FLD = "fr_de_id=?,fr_tel_no=?,fr_mb_id=?,fr_mb_nick=?,fr_title=?,fr_profile_url=?,fr_profile_full_url=?,fr_status_message=?,fr_reg_dt=?,fr_type=?,cr_chat_id=?,blocked=?,favorite=?,cate_sec=?,bit_address=?,del_key=?,etc1=?,etc2=?,etc3=?,etc4=?,etc5=?";

    /**
     * Reassigned at the start of each database method and closed before it returns, so between
     * calls it refers only to an already closed handle.
     */
    private SQLiteDatabase db = null;
    private ContentValues row;

    public FriendsDAO(Context context) {
        // Only the helper is created here; no database is opened until a query or write method
        // runs.
        this.dbhelper = new DataAccessHelper(context);
        this.context = context;
    }

    //입력
    public void setDBInsert(FriendsDTO dto){
        // A fresh writable handle is requested on every call because every method closes the
        // previous one.
        db = dbhelper.getWritableDatabase();
        SQLiteStatement stmt = db.compileStatement("INSERT INTO "+DB_TABLE +"("+DB_INSERT_FLD+") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // SQLiteStatement parameters are numbered from 1, so index runs 1 to 21 and each bind must
        // follow the DB_INSERT_FLD order, fr_de_id first and etc5 last.
        int index = 1;
        stmt.bindString(index++, Utils.escapeNull(dto.getFrDeId()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrTelNo()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrMbId()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrMbNick()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrTitle()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrProfileUrl()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrProfileFullUrl()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrStatusMessage()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrRegDt()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrType()));
        stmt.bindString(index++, Utils.escapeNull(dto.getCrChatId()));
        stmt.bindString(index++, Utils.escapeNull(dto.getBlocked()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFavorite()));
        stmt.bindString(index++, Utils.escapeNull(dto.getCateSec()));
        stmt.bindString(index++, Utils.escapeNull(dto.getBitAddress()));
        stmt.bindString(index++, Utils.escapeNull(dto.getDelKey()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc1()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc2()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc3()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc4()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc5()));
        // No uniqueness check is made here, so inserting a DTO whose fr_mb_id already exists adds
        // a second row with that id; setDBInsertCheckSaved is the variant that checks first.
        stmt.execute();
        // The statement is closed before the database so the compiled statement is released while
        // its connection is still open.
        stmt.close();
        db.close();
    }

    //체크 후 입력
    public boolean setDBInsertCheckSaved(FriendsDTO dto){
        // Becomes true when at least one row already carries this fr_mb_id, and then the insert is
        // skipped.
        boolean is_saved = false;
        db = dbhelper.getReadableDatabase();
        // String.valueOf turns a null id into the text "null", so a null id counts rows whose
        // fr_mb_id is literally that text.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+DB_TABLE+" WHERE fr_mb_id=?", new String[]{String.valueOf(dto.getFrMbId())});
        // count(*) returns a single row, so the loop body runs once and reads the total from
        // column 0.
        while(cursor.moveToNext()){ if(cursor.getInt(0)>0) is_saved = true; }
        cursor.close();
        // The read handle is closed before the write handle is requested, so the count and the
        // insert use two separate openings of the database.
        db.close();

        if (!is_saved) {
            db = dbhelper.getWritableDatabase();
            SQLiteStatement stmt = db.compileStatement("INSERT INTO " + DB_TABLE + "(" + DB_INSERT_FLD + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // The bind order here is the same as in setDBInsert and must stay in step with
            // DB_INSERT_FLD.
            int index = 1;
            stmt.bindString(index++, Utils.escapeNull(dto.getFrDeId()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrTelNo()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrMbId()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrMbNick()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrTitle()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrProfileUrl()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrProfileFullUrl()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrStatusMessage()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrRegDt()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFrType()));
            stmt.bindString(index++, Utils.escapeNull(dto.getCrChatId()));
            stmt.bindString(index++, Utils.escapeNull(dto.getBlocked()));
            stmt.bindString(index++, Utils.escapeNull(dto.getFavorite()));
            stmt.bindString(index++, Utils.escapeNull(dto.getCateSec()));
            stmt.bindString(index++, Utils.escapeNull(dto.getBitAddress()));
            stmt.bindString(index++, Utils.escapeNull(dto.getDelKey()));
            stmt.bindString(index++, Utils.escapeNull(dto.getEtc1()));
            stmt.bindString(index++, Utils.escapeNull(dto.getEtc2()));
            stmt.bindString(index++, Utils.escapeNull(dto.getEtc3()));
            stmt.bindString(index++, Utils.escapeNull(dto.getEtc4()));
            stmt.bindString(index++, Utils.escapeNull(dto.getEtc5()));
            stmt.execute();
            stmt.close();
            db.close();
            // True means a new row was written; false means the id was already present and nothing
            // changed.
            return true;
        }
        return false;
    }

    //수정
    public void setDBUpdateByMbId(FriendsDTO dto){
        db = dbhelper.getWritableDatabase();
        // Rewrites every stored column except _id for all rows whose fr_mb_id equals the DTO's id;
        // when no row matches, nothing is inserted.
        SQLiteStatement stmt = db.compileStatement("UPDATE " + DB_TABLE +" SET "+DB_UPDATE_FLD+" WHERE fr_mb_id=?");
        int index = 1;
        stmt.bindString(index++, Utils.escapeNull(dto.getFrDeId()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrTelNo()));
        // fr_mb_id is bound twice: here as the new value for SET, and again as parameter 22 for
        // the WHERE clause, so both take the DTO's current id.
        stmt.bindString(index++, Utils.escapeNull(dto.getFrMbId()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrMbNick()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrTitle()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrProfileUrl()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrProfileFullUrl()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrStatusMessage()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrRegDt()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrType()));
        stmt.bindString(index++, Utils.escapeNull(dto.getCrChatId()));
        stmt.bindString(index++, Utils.escapeNull(dto.getBlocked()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFavorite()));
        stmt.bindString(index++, Utils.escapeNull(dto.getCateSec()));
        stmt.bindString(index++, Utils.escapeNull(dto.getBitAddress()));
        stmt.bindString(index++, Utils.escapeNull(dto.getDelKey()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc1()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc2()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc3()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc4()));
        stmt.bindString(index++, Utils.escapeNull(dto.getEtc5()));
        // Parameter 22 is the WHERE fr_mb_id value that follows the 21 SET placeholders.
        stmt.bindString(index++, Utils.escapeNull(dto.getFrMbId()));
        stmt.execute();
        stmt.close();
        db.close();
    }

    //상태메시지 수정
    public void setDBStatusUpdateByMbId(FriendsDTO dto){
        db = dbhelper.getWritableDatabase();
        // Only fr_status_message changes; every other column of the matching rows keeps its stored
        // value.
        SQLiteStatement stmt = db.compileStatement("UPDATE " + DB_TABLE +" SET fr_status_message=?  WHERE fr_mb_id=?");
        int index = 1;
        stmt.bindString(index++, Utils.escapeNull(dto.getFrStatusMessage()));
        stmt.bindString(index++, Utils.escapeNull(dto.getFrMbId()));
        stmt.execute();
        stmt.close();
        db.close();
    }

    //삭제
    public void setDBDelete(String mb_id){
        db = dbhelper.getWritableDatabase();
        // Removes every row with this fr_mb_id, whether blocked or not; a null argument becomes
        // the text "null" through String.valueOf.
        db.execSQL("DELETE FROM "+DB_TABLE+" WHERE fr_mb_id=?", new Object[]{String.valueOf(mb_id)});
        db.close();
    }

    /**
     * Counts the rows with blocked equal to 0, the friends not on the block list; favorites are
     * included.
     */
    public int getDBListCount() {
        int res = 0;
        db = dbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + DB_TABLE +" WHERE blocked=0",null);
        while(cursor.moveToNext()) res = cursor.getInt(0);
        cursor.close();
        db.close();
        return res;
    }

    //전체리스트
    public ArrayList<FriendsDTO> getDBList(int page){
        db = dbhelper.getReadableDatabase();
        // Unblocked rows sorted by nickname, and by descending _id among equal nicknames; the page
        // argument is not used by the query, so every matching row is returned.
        Cursor cursor = db.rawQuery("SELECT "+DB_SELECT_FLD+" FROM "+DB_TABLE+" WHERE blocked='0' ORDER BY fr_mb_nick ASC,_id DESC",null);
        ArrayList<FriendsDTO> arItem = new ArrayList<FriendsDTO>();
        FriendsDTO dto;
        while (cursor.moveToNext()){
            // Column positions restart at 0 for each row and follow DB_SELECT_FLD, so a setter
            // moved out of order would read a neighbouring column.
            int index = 0;
            dto = new FriendsDTO();
            dto.set_id(cursor.getString(index++));
            dto.setFrDeId(cursor.getString(index++));
            dto.setFrTelNo(cursor.getString(index++));
            dto.setFrMbId(cursor.getString(index++));
            dto.setFrMbNick(cursor.getString(index++));
            dto.setFrTitle(cursor.getString(index++));
            dto.setFrProfileUrl(cursor.getString(index++));
            dto.setFrProfileFullUrl(cursor.getString(index++));
            dto.setFrStatusMessage(cursor.getString(index++));
            dto.setFrRegDt(cursor.getString(index++));
            dto.setFrType(cursor.getString(index++));
            dto.setCrChatId(cursor.getString(index++));
            dto.setBlocked(cursor.getString(index++));
            dto.setFavorite(cursor.getString(index++));
            dto.setCateSec(cursor.getString(index++));
            dto.setBitAddress(cursor.getString(index++));
            dto.setDelKey(cursor.getString(index++));
            dto.setEtc1(cursor.getString(index++));
            dto.setEtc2(cursor.getString(index++));
            dto.setEtc3(cursor.getString(index++));
            dto.setEtc4(cursor.getString(index++));
            dto.setEtc5(cursor.getString(index++));
            arItem.add(dto);
        }
        cursor.close();
        db.close();
        // An empty table yields an empty list, never null.
        return arItem;
    }

    //친구차단리스트
    public ArrayList<FriendsDTO> getDBBlockList(int page){
        db = dbhelper.getReadableDatabase();
        // Same mapping and ordering as getDBList, but selects only the rows whose blocked value is
        // '1'.
        Cursor cursor = db.rawQuery("SELECT "+DB_SELECT_FLD+" FROM "+DB_TABLE+" WHERE blocked='1' ORDER BY fr_mb_nick ASC,_id DESC",null);
        ArrayList<FriendsDTO> arItem = new ArrayList<FriendsDTO>();
        FriendsDTO dto;
        while (cursor.moveToNext()){
            int index = 0;
            dto = new FriendsDTO();
            dto.set_id(cursor.getString(index++));
            dto.setFrDeId(cursor.getString(index++));
            dto.setFrTelNo(cursor.getString(index++));
            dto.setFrMbId(cursor.getString(index++));
            dto.setFrMbNick(cursor.getString(index++));
            dto.setFrTitle(cursor.getString(index++));
            dto.setFrProfileUrl(cursor.getString(index++));
            dto.setFrProfileFullUrl(cursor.getString(index++));
            dto.setFrStatusMessage(cursor.getString(index++));
            dto.setFrRegDt(cursor.getString(index++));
            dto.setFrType(cursor.getString(index++));
            dto.setCrChatId(cursor.getString(index++));
            dto.setBlocked(cursor.getString(index++));
            dto.setFavorite(cursor.getString(index++));
            dto.setCateSec(cursor.getString(index++));
            dto.setBitAddress(cursor.getString(index++));
            dto.setDelKey(cursor.getString(index++));
            dto.setEtc1(cursor.getString(index++));
            dto.setEtc2(cursor.getString(index++));
            dto.setEtc3(cursor.getString(index++));
            dto.setEtc4(cursor.getString(index++));
            dto.setEtc5(cursor.getString(index++));
            arItem.add(dto);
        }
        cursor.close();
        db.close();
        return arItem;
    }

    //즐겨찾기리스트
    public ArrayList<FriendsDTO> getDBFavoriteList(int page){
        db = dbhelper.getReadableDatabase();
        // Rows that are both unblocked and marked favorite, in the same nickname then descending
        // _id order as the other lists.
        Cursor cursor = db.rawQuery("SELECT "+DB_SELECT_FLD+" FROM "+DB_TABLE+" WHERE blocked='0' and favorite='1' ORDER BY fr_mb_nick ASC,_id DESC",null);
        ArrayList<FriendsDTO> arItem = new ArrayList<FriendsDTO>();
        FriendsDTO dto;
        while (cursor.moveToNext()){
            int index = 0;
            dto = new FriendsDTO();
            dto.set_id(cursor.getString(index++));
            dto.setFrDeId(cursor.getString(index++));
            dto.setFrTelNo(cursor.getString(index++));
            dto.setFrMbId(cursor.getString(index++));
            dto.setFrMbNick(cursor.getString(index++));
            dto.setFrTitle(cursor.getString(index++));
            dto.setFrProfileUrl(cursor.getString(index++));
            dto.setFrProfileFullUrl(cursor.getString(index++));
            dto.setFrStatusMessage(cursor.getString(index++));
            dto.setFrRegDt(cursor.getString(index++));
            dto.setFrType(cursor.getString(index++));
            dto.setCrChatId(cursor.getString(index++));
            dto.setBlocked(cursor.getString(index++));
            dto.setFavorite(cursor.getString(index++));
            // The stored cate_sec value is replaced with the tag "FAV" for every row in this list.
            dto.setCateSec("FAV");
            // Column 14, cate_sec, is skipped without being read so that index reaches 15 and the
            // remaining setters stay aligned with bit_address, del_key and etc1 to etc5.
            index++;
            dto.setBitAddress(cursor.getString(index++));
            dto.setDelKey(cursor.getString(index++));
            dto.setEtc1(cursor.getString(index++));
            dto.setEtc2(cursor.getString(index++));
            dto.setEtc3(cursor.getString(index++));
            dto.setEtc4(cursor.getString(index++));
            dto.setEtc5(cursor.getString(index++));
            arItem.add(dto);
        }
        cursor.close();
        db.close();
        return arItem;
    }

    //제외할 ID를 뺀 전체리스트
    public ArrayList<FriendsDTO> getDBListException(String mb_ids){
        String[] exmember = null;
        // Splits on commas without trimming, so "a,b" excludes ids a and b, while "a, b" excludes
        // a and the text " b" with its leading space; a null argument excludes nothing.
        if(mb_ids!=null) exmember = mb_ids.split(",");

        db = dbhelper.getReadableDatabase();
        // Every unblocked row is read and mapped; the exclusion is applied in Java afterwards, not
        // in SQL.
        Cursor cursor = db.rawQuery("SELECT "+DB_SELECT_FLD+" FROM "+DB_TABLE+" WHERE blocked=0 ORDER BY fr_mb_nick ASC,_id DESC",null);
        ArrayList<FriendsDTO> arItem = new ArrayList<FriendsDTO>();
        FriendsDTO dto;
        while (cursor.moveToNext()){
            int index = 0;
            dto = new FriendsDTO();
            dto.set_id(cursor.getString(index++));
            dto.setFrDeId(cursor.getString(index++));
            dto.setFrTelNo(cursor.getString(index++));
            dto.setFrMbId(cursor.getString(index++));
            dto.setFrMbNick(cursor.getString(index++));
            dto.setFrTitle(cursor.getString(index++));
            dto.setFrProfileUrl(cursor.getString(index++));
            dto.setFrProfileFullUrl(cursor.getString(index++));
            dto.setFrStatusMessage(cursor.getString(index++));
            dto.setFrRegDt(cursor.getString(index++));
            dto.setFrType(cursor.getString(index++));
            dto.setCrChatId(cursor.getString(index++));
            dto.setBlocked(cursor.getString(index++));
            dto.setFavorite(cursor.getString(index++));
            dto.setCateSec(cursor.getString(index++));
            dto.setBitAddress(cursor.getString(index++));
            dto.setDelKey(cursor.getString(index++));
            dto.setEtc1(cursor.getString(index++));
            dto.setEtc2(cursor.getString(index++));
            dto.setEtc3(cursor.getString(index++));
            dto.setEtc4(cursor.getString(index++));
            dto.setEtc5(cursor.getString(index++));

            // Set when this row's fr_mb_id equals one of the ids to exclude, which keeps the row
            // out of the result.
            boolean is_match = false;

            if(mb_ids!=null){
                for(int i=0;i<exmember.length;i++){
                    if(dto.getFrMbId().equals(exmember[i])){
                        is_match = true;
                        // Setting i to the array length ends the search at the first match, since
                        // later ids need not be compared.
                        i=exmember.length;
                    }
                }
            }
            // Only rows whose fr_mb_id matched none of the excluded ids are returned, still in the
            // query's sort order.
            if(!is_match) arItem.add(dto);
        }
        cursor.close();
        db.close();
        return arItem;
    }

    //최근 hour시간 이내에 등록된 친구 리스트
    public ArrayList<FriendsDTO> getDBLastestList(int hour){
        db = dbhelper.getReadableDatabase();
        // Builds the hour part of the SQLite time modifier, padded to two digits: hour 5 becomes
        // "05", giving '+05:00:00', and hour 12 stays "12".
        String hour_str="";
        if(hour<10){
            hour_str="0"+hour;
        }else{
            hour_str=""+hour;
        }
        // A row qualifies when fr_reg_dt moved forward by hour hours is later than the current
        // local time, meaning it was registered within the last hour hours; for example a row
        // registered at 10:00 with hour 3 stays listed while local time is before 13:00. A
        // fr_reg_dt that SQLite's DateTime cannot parse gives NULL, which fails the comparison and
        // excludes the row. Results come with the highest _id first.
        Cursor cursor = db.rawQuery("SELECT "+DB_SELECT_FLD+" FROM "+DB_TABLE+" WHERE blocked=0 and DateTime(fr_reg_dt,'+"+hour_str+":00:00')>DateTime('now','localtime') ORDER BY _id DESC",null);
        ArrayList<FriendsDTO> arItem = new ArrayList<FriendsDTO>();
        FriendsDTO dto;
        while (cursor.moveToNext()){
            int index = 0;
            dto = new FriendsDTO();
            dto.set_id(cursor.getString(index++));
            dto.setFrDeId(cursor.getString(index++));
            dto.setFrTelNo(cursor.getString(index++));
            dto.setFrMbId(cursor.getString(index++));
            dto.setFrMbNick(cursor.getString(index++));
            dto.setFrTitle(cursor.getString(index++));
            dto.setFrProfileUrl(cursor.getString(index++));
            dto.setFrProfileFullUrl(cursor.getString(index++));
            dto.setFrStatusMessage(cursor.getString(index++));
            dto.setFrRegDt(cursor.getString(index++));
            dto.setFrType(cursor.getString(index++));
            dto.setCrChatId(cursor.getString(index++));
            dto.setBlocked(cursor.getString(index++));
            dto.setFavorite(cursor.getString(index++));
            // Every row of this list gets the tag "NEW" in place of its stored cate_sec.
            dto.setCateSec("NEW");
            // Skips column 14 so bit_address is read from column 15, as in getDBFavoriteList.
            index++;
            dto.setBitAddress(cursor.getString(index++));
            dto.setDelKey(cursor.getString(index++));
            dto.setEtc1(cursor.getString(index++));
            dto.setEtc2(cursor.getString(index++));
            dto.setEtc3(cursor.getString(index++));
            dto.setEtc4(cursor.getString(index++));
            dto.setEtc5(cursor.getString(index++));
            arItem.add(dto);
        }
        cursor.close();
        db.close();
        return arItem;
    }

    //전화번호 키 기준 가져오기
    public FriendsDTO getDBViewByMbTelKey(String tel_key) throws Exception{
        db = dbhelper.getReadableDatabase();
        // Matches on fr_tel_no; the argument is a stored phone-number value, not an fr_mb_id.
        Cursor cursor = db.rawQuery("SELECT "+DB_SELECT_FLD+" FROM "+DB_TABLE+" WHERE fr_tel_no=?", new String[]{String.valueOf(tel_key)});
        FriendsDTO dto = new FriendsDTO();
        // With no match, the cursor and database are closed and the out-of-bounds exception
        // leaves through the throws clause. With several matches, only the first row
        // returned is read.
        if(!cursor.moveToNext()){ cursor.close(); db.close(); throw new CursorIndexOutOfBoundsException(-1, 0); }
        int index = 0;
        dto.set_id(cursor.getString(index++));
        dto.setFrDeId(cursor.getString(index++));
        dto.setFrTelNo(cursor.getString(index++));
        dto.setFrMbId(cursor.getString(index++));
        dto.setFrMbNick(cursor.getString(index++));
        dto.setFrTitle(cursor.getString(index++));
        dto.setFrProfileUrl(cursor.getString(index++));
        dto.setFrProfileFullUrl(cursor.getString(index++));
        dto.setFrStatusMessage(cursor.getString(index++));
        dto.setFrRegDt(cursor.getString(index++));
        dto.setFrType(cursor.getString(index++));
        dto.setCrChatId(cursor.getString(index++));
        dto.setBlocked(cursor.getString(index++));
        dto.setFavorite(cursor.getString(index++));
        dto.setCateSec(cursor.getString(index++));
        dto.setBitAddress(cursor.getString(index++));
        dto.setDelKey(cursor.getString(index++));
        dto.setEtc1(cursor.getString(index++));
        dto.setEtc2(cursor.getString(index++));
        dto.setEtc3(cursor.getString(index++));
        dto.setEtc4(cursor.getString(index++));
        dto.setEtc5(cursor.getString(index++));
        // Reached only after a row was found; the cursor and database are closed before the filled
        // DTO is returned.
        cursor.close();
        db.close();
        return dto;
    }

    //ID기준 가져오기
    public FriendsDTO getDBViewByDeId(String de_id) throws Exception{
        db = dbhelper.getReadableDatabase();
        // Matches on fr_mb_id, the same query as getDBViewByMbId, so both methods return the same
        // row for the same argument.
        Cursor cursor = db.rawQuery("SELECT "+DB_SELECT_FLD+" FROM "+DB_TABLE+" WHERE fr_mb_id=?", new String[]{String.valueOf(de_id)});
        FriendsDTO dto = new FriendsDTO();
        // No match closes the cursor and database, then throws. Otherwise only the first matching row is read.
        if(!cursor.moveToNext()){ cursor.close(); db.close(); throw new CursorIndexOutOfBoundsException(-1, 0); }
        int index = 0;
        dto.set_id(cursor.getString(index++));
        dto.setFrDeId(cursor.getString(index++));
        dto.setFrTelNo(cursor.getString(index++));
        dto.setFrMbId(cursor.getString(index++));
        dto.setFrMbNick(cursor.getString(index++));
        dto.setFrTitle(cursor.getString(index++));
        dto.setFrProfileUrl(cursor.getString(index++));
        dto.setFrProfileFullUrl(cursor.getString(index++));
        dto.setFrStatusMessage(cursor.getString(index++));
        dto.setFrRegDt(cursor.getString(index++));
        dto.setFrType(cursor.getString(index++));
        dto.setCrChatId(cursor.getString(index++));
        dto.setBlocked(cursor.getString(index++));
        dto.setFavorite(cursor.getString(index++));
        dto.setCateSec(cursor.getString(index++));
        dto.setBitAddress(cursor.getString(index++));
        dto.setDelKey(cursor.getString(index++));
        dto.setEtc1(cursor.getString(index++));
        dto.setEtc2(cursor.getString(index++));
        dto.setEtc3(cursor.getString(index++));
        dto.setEtc4(cursor.getString(index++));
        dto.setEtc5(cursor.getString(index++));
        cursor.close();
        db.close();
        return dto;
    }

    //ID기준 가져오기
    public FriendsDTO getDBViewByMbId(String mb_id) throws Exception{
        db = dbhelper.getReadableDatabase();
        // Matches on fr_mb_id regardless of the blocked flag, so blocked friends are returned as
        // well.
        Cursor cursor = db.rawQuery("SELECT "+DB_SELECT_FLD+" FROM "+DB_TABLE+" WHERE fr_mb_id=?", new String[]{String.valueOf(mb_id)});
        FriendsDTO dto = new FriendsDTO();
        // No match closes the cursor and database, then throws. Otherwise only the first matching row is read.
        if(!cursor.moveToNext()){ cursor.close(); db.close(); throw new CursorIndexOutOfBoundsException(-1, 0); }
        int index = 0;
        dto.set_id(cursor.getString(index++));
        dto.setFrDeId(cursor.getString(index++));
        dto.setFrTelNo(cursor.getString(index++));
        dto.setFrMbId(cursor.getString(index++));
        dto.setFrMbNick(cursor.getString(index++));
        dto.setFrTitle(cursor.getString(index++));
        dto.setFrProfileUrl(cursor.getString(index++));
        dto.setFrProfileFullUrl(cursor.getString(index++));
        dto.setFrStatusMessage(cursor.getString(index++));
        dto.setFrRegDt(cursor.getString(index++));
        dto.setFrType(cursor.getString(index++));
        dto.setCrChatId(cursor.getString(index++));
        dto.setBlocked(cursor.getString(index++));
        dto.setFavorite(cursor.getString(index++));
        dto.setCateSec(cursor.getString(index++));
        dto.setBitAddress(cursor.getString(index++));
        dto.setDelKey(cursor.getString(index++));
        dto.setEtc1(cursor.getString(index++));
        dto.setEtc2(cursor.getString(index++));
        dto.setEtc3(cursor.getString(index++));
        dto.setEtc4(cursor.getString(index++));
        dto.setEtc5(cursor.getString(index++));
        cursor.close();
        db.close();
        return dto;
    }

    //친구여부
    public boolean isFriendByMbId(String mb_id){
        int res = 0;
        boolean is_friend = false;
        db = dbhelper.getReadableDatabase();
        // Counts rows with this fr_mb_id without filtering on blocked, so a blocked friend still
        // makes the method return true.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM "+DB_TABLE+" WHERE fr_mb_id=? ", new String[]{String.valueOf(mb_id)});
        while(cursor.moveToNext()) res = cursor.getInt(0);
        cursor.close();
        db.close();
        if(res>0) is_friend = true;
        return is_friend;
    }

    //전체삭제
    public int deleteAll(){
        // Nothing assigns res after this line, so the method returns 0 whatever number of rows is
        // removed.
        int res = 0;
        db = dbhelper.getReadableDatabase();
        // Removes every row, blocked and favorite ones included; the table itself stays.
        db.execSQL("DELETE FROM "+DB_TABLE);
        db.close();
        return res;
    }

    //삭제
    public int deleteByNo(String no){
        int res = 0;
        db = dbhelper.getReadableDatabase();
        // Deletes by the _id key, so at most the one row with that _id is removed; the return
        // value stays 0.
        db.execSQL("DELETE FROM "+DB_TABLE+" WHERE _id=?", new Object[]{String.valueOf(no)});
        db.close();
        return res;
    }

    //삭제 키가 다른 항목 삭제
    public int deleteByDelKey(String delete_key){
        int res = 0;
        db = dbhelper.getReadableDatabase();
        // Keeps only the rows whose del_key equals the given key: with key k2, rows marked k1 are
        // removed and rows marked k2 remain. Under SQL rules a NULL del_key makes the comparison
        // NULL, so such rows are also kept. The return value stays 0.
        db.execSQL("DELETE FROM "+DB_TABLE+" WHERE del_key<>?", new Object[]{String.valueOf(delete_key)});
        db.close();
        return res;
    }

    //DB 종료
    public void close(){
        // Closes the helper, which owns any connection still open; the query and write methods
        // already close their own handles, so this is the final teardown for the instance.
        if (dbhelper != null){
            dbhelper.close();
        }
    }

    public void initDBread(){
        // The returned list is discarded; the call's only effect is opening the database through
        // the helper, running the full list query once and closing it again.
        getDBList(0);
    }
}
