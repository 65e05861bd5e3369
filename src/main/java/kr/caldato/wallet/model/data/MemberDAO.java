/*
 * Loads and saves member identity and profile fields on this object, which inherits them from
 * MemberDTO. initLocalMbIds fills some of them from a JSON file in the app's private files
 * directory. getMbPreferences fills all of them from the "mbpreferences" shared preferences, which
 * setMbPreferences and setGooglePreferences write from a MemberDTO passed in. Both loaders set the
 * Google ids, member key, number and nickname, so whichever runs last decides those fields.
 */
package kr.caldato.wallet.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvodor.wallet.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import kr.caldato.wallet.encode.MCrypt;
import kr.caldato.wallet.model.MemberDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberDAO extends MemberDTO {
	private static final String TAG = "MemberDAO";

	private Context mContext;
	private SharedPreferences mbprefs;

	private SharedPreferences.Editor editor; // shared preference editor

	public MemberDAO(Context context) {
		mContext = context;
		mbprefs = mContext.getSharedPreferences("mbpreferences", Context.MODE_PRIVATE);
	}

	/** <pre>
	 * 설명: 디바이스키, 구글키, 회원키, 회원번호, 닉네임 등의 기초 정보를 초기화 한다.
	 * </pre>
	*/
	public void initLocalMbIds() {
		File file;
		try{
			// getFileStreamPath resolves the name inside the app's private files directory, the
			// same place openFileInput reads from, so exists() checks the very file opened below.
			file = mContext.getFileStreamPath( mContext.getString(R.string.file_path_member_ids) );
		
			if(file.exists()){
				FileInputStream in = mContext.openFileInput(mContext.getString(R.string.file_path_member_ids));
				
				// The buffer is sized from available(), and the loop calls read until it returns 0
				// or -1; an empty file gives a zero-length buffer and then a JSON parse error.
				byte[] buf = new byte[in.available()];
				
				while(in.read(buf) > 0);
				in.close();
	
				JSONObject jObject = new JSONObject(new String(buf));
				// Each getString throws if its key is missing, and setters already called stay
				// applied, so a file lacking mb_key still updates both Google ids.
				setGoogleDeviceId(jObject.getString("google_device_id"));
				setGoogleRegId(jObject.getString("google_reg_id"));
				setMbKey(jObject.getString("mb_key"));
				setMbNo(jObject.getString("mb_no"));
				setMbNick(jObject.getString("mb_nick"));
			}else{
				Log.i(TAG,"skip : initLocalMbIds");
			}
		} catch (FileNotFoundException e) {
			// Failures are only logged, and the method returns normally with whatever fields were
			// set before the failure.
			Log.e(TAG,"e:"+e.getMessage());
		} catch (IOException e) {
			Log.e(TAG,"e:"+e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG,"e:"+e.getMessage());
		}
	}
	
	/** <pre>
	 * 설명: global file stream 방식으로 저장된 회원 키 파일이 있는지 확인한다.
	 * 
	 * @return
	 * </pre>
	 */
	public boolean isLocalMbIdsFile() {
		File file;
		boolean ret =false;
		try {
			// Only existence is checked, not whether the file parses; any exception makes the
			// result false.
			file  = mContext.getFileStreamPath( mContext.getString(R.string.file_path_member_ids) );
			if (file.exists()) {
				ret  =true;
			}
		} catch (Exception e) {
			Log.e(TAG,"e:"+e.getMessage());
		} 
		return ret;
	}

	/** <pre>
	 * 설명: preference 에 저장된 회원 정보를 가져온다.
	 * </pre>
	 */
	public void getMbPreferences() {

		// Every string is trimmed. Unstored keys read as "", level and point as 0, the two flags
		// as "Y", and the recommender as the app_name string resource.
		setDeId(mbprefs.getString("de_id", "").trim());
		setMbNo(mbprefs.getString("mb_no", "").trim());
		setMbId(mbprefs.getString("mb_id", "").trim());
		setMbNick(mbprefs.getString("mb_nick", "").trim());
		setMbPwd(mbprefs.getString("mb_pwd", "").trim());
		setMbLevel(mbprefs.getInt("mb_level", 0));
		setMbPoint(mbprefs.getFloat("mb_point", 0));
		setMbInstallKey(mbprefs.getString("mb_installkey", "").trim());
		setMbKey(mbprefs.getString("mb_key", "").trim());
		setPhoneNumber(mbprefs.getString("mb_phonenumber", "").trim());
		// These two keys are written only by setGooglePreferences.
		setGoogleDeviceId(mbprefs.getString("google_device_id", "").trim());
		setGoogleRegId(mbprefs.getString("google_reg_id", "").trim());
		setMbGender(mbprefs.getString("mb_gender", "").trim());
		setMbProfileUrl(mbprefs.getString("mb_profile_url", "").trim());
		setMbProfileFullUrl(mbprefs.getString("mb_profile_full_url", "").trim());
		setMbStatusMsg(mbprefs.getString("mb_status_msg", "").trim());
		setMbListOpen(mbprefs.getString("mb_list_open_yn", "Y").trim());
		setMbSearched(mbprefs.getString("mb_searched_yn", "Y").trim());
		setMbRecommender(mbprefs.getString("mb_recommender", mContext.getString(R.string.app_name)).trim());
		
	}

	/** <pre>
	 * 설명: 회원 정보를 preference 에 저장한다.
	 * 
	 * @param mb
	 * </pre>
	 */
	public void setMbPreferences(MemberDTO mb) {
		// 디바이스 아이디 정합성 처리하기
		if(mb.getDeId() != null){
			// The passed object is changed in place: a null id, the text "null" or "0" all become
			// "". For example, an id of "0" is saved as "".
			if(mb.getDeId().equals("null")){
				mb.setDeId("");
			}
			if(mb.getDeId().equals("0")){
				mb.setDeId("");
			}
			if(mb.getDeId().equals("")){
				mb.setDeId("");
			}
		}else{
			mb.setDeId("");
		}
		// 회원키 정합성 처리하기
		if(mb.getMbKey() != null){
			// Unlike the device id, a member key of "0" is kept; only null and the text "null"
			// become "". The nickname below follows the same rule.
			if(mb.getMbKey().equals("null")){
				mb.setMbKey("");
			}
			if(mb.getMbKey().equals("")){
				mb.setMbKey("");
			}
		}else{
			mb.setMbKey("");
		}
		
		// 회원 닉네임 정합성 처리하기
		if(mb.getMbNick() != null){
			if(mb.getMbNick().equals("null")){
				mb.setMbNick("");
			}
			if(mb.getMbNick().equals("")){
				mb.setMbNick("");
			}
		}else{
			mb.setMbNick("");
		}

		editor = mbprefs.edit();
		editor.putString("de_id", mb.getDeId());
		editor.putString("mb_no", mb.getMbNo());
		editor.putString("mb_id", mb.getMbId());
		editor.putString("mb_nick", mb.getMbNick());
		editor.putString("mb_pwd", mb.getMbPwd());
		editor.putInt("mb_level", mb.getMbLevel());
		editor.putFloat("mb_point", mb.getMbPoint());
		editor.putString("mb_installkey", mb.getMbInstallKey());
		editor.putString("mb_key", mb.getMbKey());	
		editor.putString("mb_phonenumber", mb.getPhoneNumber());
		editor.putString("mb_gender", mb.getMbGender());
		editor.putString("mb_profile_url", mb.getMbProfileUrl());
		editor.putString("mb_profile_full_url", mb.getMbProfileFullUrl());
		editor.putString("mb_status_msg", mb.getMbStatusMsg());
		editor.putString("mb_list_open_yn", mb.getMbListOpen());
		editor.putString("mb_searched_yn", mb.getMbSearched());
		editor.putString("mb_recommender", mb.getMbRecommender());
		editor.commit();
	}

	/** <pre>
	 * 설명: 값을 복호화 시킨다.
	 * 
	 * @param str
	 * @return
	 * </pre>
	 */
	public String getDecrypt(String str) {
		MCrypt mCrypt = new MCrypt();
		String playKey = "";
		try {
			// The decrypted bytes become a String in the default charset and are trimmed; any
			// exception leaves "" as the result.
			playKey = (new String(mCrypt.decrypt(str))).trim();
		} catch (Exception e) {
		}
		return playKey;
	}
	
	/**
	 * Writes only the two Google keys, leaving every other member key in mbprefs as it was.
	 */
	public void setGooglePreferences(MemberDTO mb) {
		editor = mbprefs.edit();
		editor.putString("google_device_id", mb.getGoogleDeviceId());
		editor.putString("google_reg_id", mb.getGoogleRegId());
		editor.commit();
	}

	/**
	 * Returns an empty string for any mbId.
	 */
	public String getProfileUrl(String mbId) {
		return "";
	}
}
