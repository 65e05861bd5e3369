/*
 * Holds one member's account and profile data as String fields, plus an int mb_level, a float
 * mb_point and an int mb_point_recv, through getter/setter pairs. It has no explicit constructor,
 * so fields start as null, 0 or 0.0f and are filled one setter at a time. It is not Serializable.
 * Two accessor pairs share the mb_key field, so either pair sees the other's writes.
 */
package kr.caldato.wallet.model;

public class MemberDTO {

	private String de_id;
	private String mb_no;
	private String google_device_id;
	private String google_reg_id;
	private String mb_en_id;
	private String mb_id;
	private String to_mb_id;
	private String mb_nick;
	private String mb_pwd;
	/**
	 * Read and written by both getMbInstallKey/setMbInstallKey and getMbKey/setMbKey. For example,
	 * setMbInstallKey("a") followed by getMbKey() returns "a".
	 */
	private String mb_key;
	/**
	 * Its accessors are getPhoneNumber and setPhoneNumber, without the Mb prefix the other
	 * accessors use.
	 */
	private String mb_phonenumber;
	private String mb_gender;
	private int mb_level;
	/**
	 * A float keeps about seven significant decimal digits. Large values lose precision: 16777217
	 * is stored as 16777216. mb_point_recv, by contrast, is an int.
	 */
	private float mb_point;
	private int mb_point_recv;
	private String mb_img;
	private String mb_profile_url;
	private String mb_profile_full_url;
	private String mb_status_msg;
	private String mb_list_open;
	private String mb_searched;
	private String mb_recommender;
	
	public String getDeId() {
		return de_id;
	}

	public void setDeId(String v) {
		this.de_id = v;
	}
	
	public String getMbNo() {
		return mb_no;
	}

	public void setMbNo(String v) {
		this.mb_no = v;
	}
	
	public String getGoogleDeviceId() {
		return google_device_id;
	}

	public void setGoogleDeviceId(String v) {
		this.google_device_id = v;
	}
	
	public String getGoogleRegId() {
		return google_reg_id;
	}

	public void setGoogleRegId(String v) {
		this.google_reg_id = v;
	}
	
	public String getMbEnId() {
		return mb_en_id;
	}

	public void setMbEnId(String v) {
		this.mb_en_id = v;
	}
	
	public String getMbId() {
		return mb_id;
	}

	public void setMbId(String v) {
		this.mb_id = v;
	}
	
	public String getToMbId() {
		return to_mb_id;
	}

	public void setToMbId(String v) {
		this.to_mb_id = v;
	}
	
	public String getMbNick() {
		return mb_nick;
	}

	public void setMbNick(String v) {
		this.mb_nick = v;
	}
	
	public String getMbPwd() {
		return mb_pwd;
	}

	public void setMbPwd(String v) {
		this.mb_pwd = v;
	}
	
	/**
	 * Alias of getMbKey: both return the same mb_key field.
	 */
	public String getMbInstallKey() {
		return mb_key;
	}

	public void setMbInstallKey(String v) {
		this.mb_key = v;
	}
	
	public String getMbKey() {
		return mb_key;
	}

	public void setMbKey(String v) {
		this.mb_key = v;
	}
	
	public String getPhoneNumber() {
		return mb_phonenumber;
	}

	public void setPhoneNumber(String v) {
		this.mb_phonenumber = v;
	}
	
	public String getMbGender() {
		return mb_gender;
	}

	public void setMbGender(String v) {
		this.mb_gender = v;
	}
	
	public int getMbLevel() {
		return mb_level;
	}

	public void setMbLevel(int v) {
		this.mb_level = v;
	}
	
	public float getMbPoint() {
		return mb_point;
	}

	public void setMbPoint(float v) {
		this.mb_point = v;
	}
	
	public int getMbPointRecv() {
		return mb_point_recv;
	}

	public void setMbPointRecv(int v) {
		this.mb_point_recv = v;
	}
	
	public String getMbImg() {
		return mb_img;
	}

	public void setMbImg(String v) {
		this.mb_img = v;
	}
	
	public String getMbProfileUrl() {
		return mb_profile_url;
	}

	public void setMbProfileUrl(String v) {
		this.mb_profile_url = v;
	}

	public String getMbProfileFullUrl() {
		return mb_profile_full_url;
	}

	public void setMbProfileFullUrl(String v) {
		this.mb_profile_full_url = v;
	}

	public String getMbStatusMsg() {
		return mb_status_msg;
	}

	public void setMbStatusMsg(String v) {
		this.mb_status_msg = v;
	}
	
	public String getMbListOpen() {
		return mb_list_open;
	}

	public void setMbListOpen(String v) {
		this.mb_list_open = v;
	}
	
	public String getMbSearched() {
		return mb_searched;
	}

	public void setMbSearched(String v) {
		this.mb_searched = v;
	}
	
	public String getMbRecommender() {
		return mb_recommender;
	}

	public void setMbRecommender(String v) {
		this.mb_recommender = v;
	}
}
