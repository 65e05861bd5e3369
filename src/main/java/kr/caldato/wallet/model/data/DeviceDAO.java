/*
 * Stores device and member identifiers in the private "devicePrefs" SharedPreferences file.
 * getPreferences reads each key into a DeviceDTO and uses "" for anything missing. setPreferences
 * normalizes two fields and writes all eight keys, and setPushIdsPreferences rewrites only the
 * four push id keys.
 */
package kr.caldato.wallet.model.data;

import android.content.Context;
import android.content.SharedPreferences;

import kr.caldato.wallet.model.DeviceDTO;

public class DeviceDAO {
    private static final String TAG = "DeviceDAO";

	private Context mContext;
	private SharedPreferences devicePrefs;
	private SharedPreferences.Editor editor;
	
	
	public DeviceDAO(Context context) {
		this.mContext = context;
		devicePrefs = context.getSharedPreferences("devicePrefs", Context.MODE_PRIVATE);
	}
	
	public DeviceDTO getPreferences() {
		DeviceDTO dto = new DeviceDTO();
		
		dto.setDeId(devicePrefs.getString("de_id", ""));						// 단말 ID
		dto.setEtcDeviceId(devicePrefs.getString("etc_device_id", ""));			// etc device id
		dto.setEtcRegId(devicePrefs.getString("etc_reg_id", ""));				// etc reg id
		dto.setGoogleDeviceId(devicePrefs.getString("google_device_id", ""));	// google device id
		dto.setGoogleRegId(devicePrefs.getString("google_reg_id", ""));			// google reg id
		dto.setMbId(devicePrefs.getString("mb_id", ""));						// 회원 ID
		dto.setMbKey(devicePrefs.getString("mb_key", ""));		
		dto.setMbTocken(devicePrefs.getString("mb_tocken", ""));
		
		return dto;
	}

	public void setPreferences(DeviceDTO dto) {

        // For de_id, null, the text "null" and "0" are all stored as "", so readers see one empty
        // form. mb_key gets the same treatment for null and "null" but keeps "0".
        if (dto.getDeId()!=null) {
            if (dto.getDeId().equals("null")) dto.setDeId("");
            if (dto.getDeId().equals("0")) dto.setDeId("");
            if (dto.getDeId().equals("")) dto.setDeId("");
        } else {
            dto.setDeId("");
        }
        if (dto.getMbKey()!=null) {
            if (dto.getMbKey().equals("null")) dto.setMbKey("");
            if (dto.getMbKey().equals("")) dto.setMbKey("");
        } else {
            dto.setMbKey("");
        }

		// The other fields are written unchanged; SharedPreferences treats a null value as
		// removing the key, which getPreferences then reads back as "".
		editor = devicePrefs.edit();
		editor.putString("de_id", dto.getDeId());						// 단말 ID
		editor.putString("etc_device_id", dto.getEtcDeviceId());			// etc device id
		editor.putString("etc_reg_id", dto.getEtcRegId());				// etc reg id
		editor.putString("google_device_id", dto.getGoogleDeviceId());
		editor.putString("google_reg_id", dto.getGoogleRegId());
		editor.putString("mb_id", dto.getMbId());
		editor.putString("mb_key", dto.getMbKey());
		editor.putString("mb_tocken", dto.getMbTocken());
		editor.commit();
	}
	
	/**
	 * Copies the Google device and registration ids into both the etc_ keys and the google_ keys,
	 * so both pairs hold the same values afterwards; the remaining keys are untouched.
	 */
	public void setPushIdsPreferences(DeviceDTO mb) {
		editor = devicePrefs.edit();
		editor.putString("etc_device_id", mb.getGoogleDeviceId());
		editor.putString("etc_reg_id", mb.getGoogleRegId());
		editor.putString("google_device_id", mb.getGoogleDeviceId());
		editor.putString("google_reg_id", mb.getGoogleRegId());
		editor.commit();
	}

}
