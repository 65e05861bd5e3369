/*
 * Represents one friend-list entry: ids, fr_tel_no, nickname, title, two profile URLs, status
 * message, registration date and type. It also holds a chat room id, blocked and favorite values,
 * cate_sec, bit_address, del_key, five generic etc slots and a selection flag. All fields are
 * private and reached only through getter/setter pairs. The copy constructor transfers every
 * String field but not selected, so a copy starts unselected.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class FriendsDTO implements Serializable {
	/**
	 * Any long works as a version id, including a negative one. Changing it breaks deserializing
	 * earlier instances.
	 */
	private static final long serialVersionUID = -859845901268546163L;
	
	private String _id;
	private String fr_de_id;
	private String fr_tel_no;
	private String fr_mb_id;
	private String fr_mb_nick;
	private String fr_title;
	private String fr_profile_url;
	/**
	 * Kept separately from fr_profile_url. The class never derives one URL from the other, so both
	 * must be set.
	 */
	private String fr_profile_full_url;
	private String fr_status_message;
	private String fr_reg_dt;
	private String fr_type;
	
	private String cr_chat_id;
	/**
	 * blocked and favorite are Strings, not booleans, and the setters do not check what values
	 * they get.
	 */
	private String blocked;
	private String favorite;
	private String cate_sec;
	private String bit_address;
	/**
	 * The only boolean field. It defaults to false, uses the isSelected getter form, and is left
	 * out of the copy constructor.
	 */
	private boolean selected;
	private String del_key;
	/**
	 * Generic slots with no meaning fixed by this class. Unlike ChatLogsDTO, their accessors are
	 * named by slot number, getEtc1 through getEtc5.
	 */
	private String etc1;
	private String etc2;
	private String etc3;
	private String etc4;
	private String etc5;

	public FriendsDTO() {}
	
	/**
	 * Copies the twenty-two String fields through the source's getters, leaving selected at false.
	 * A null argument throws NullPointerException on the first getter call.
	 */
	public FriendsDTO(FriendsDTO arItem) {

		_id  = arItem.get_id();
		fr_de_id  = arItem.getFrDeId();
		fr_tel_no  = arItem.getFrTelNo();
		fr_mb_id  = arItem.getFrMbId();
		fr_mb_nick  = arItem.getFrMbNick();
		fr_title  = arItem.getFrTitle();
		fr_profile_url  = arItem.getFrProfileUrl();
		fr_profile_full_url  = arItem.getFrProfileFullUrl();
		fr_status_message  = arItem.getFrStatusMessage();
		fr_reg_dt  = arItem.getFrRegDt();
		fr_type  = arItem.getFrType();
		cr_chat_id  = arItem.getCrChatId();
		blocked  = arItem.getBlocked();
		favorite  = arItem.getFavorite();
		cate_sec  = arItem.getCateSec();
		bit_address  = arItem.getBitAddress();
		del_key  = arItem.getDelKey();
		
		etc1  = arItem.getEtc1();
		etc2  = arItem.getEtc2();
		etc3  = arItem.getEtc3();
		etc4  = arItem.getEtc4();
		etc5  = arItem.getEtc5();
	}
	
	public String get_id() {
		return _id;
	}

	public void set_id(String v) {
		this._id = v;
	}
	
	public String getFrDeId() {
		return fr_de_id;
	}

	public void setFrDeId(String v) {
		this.fr_de_id = v;
	}
	
	public String getFrTelNo() {
		return fr_tel_no;
	}

	public void setFrTelNo(String v) {
		this.fr_tel_no = v;
	}
	
	public String getFrMbId() {
		return fr_mb_id;
	}

	public void setFrMbId(String v) {
		this.fr_mb_id = v;
	}
	
	public String getFrMbNick() {
		return fr_mb_nick;
	}

	public void setFrMbNick(String v) {
		this.fr_mb_nick = v;
	}
	
	public String getFrTitle() {
		return fr_title;
	}

	public void setFrTitle(String v) {
		this.fr_title = v;
	}
	
	public String getFrProfileUrl() {
		return fr_profile_url;
	}

	public void setFrProfileUrl(String v) {
		this.fr_profile_url = v;
	}
	
	public String getFrProfileFullUrl() {
		return fr_profile_full_url;
	}

	public void setFrProfileFullUrl(String v) {
		this.fr_profile_full_url = v;
	}
	
	public String getFrStatusMessage() {
		return fr_status_message;
	}

	public void setFrStatusMessage(String v) {
		this.fr_status_message = v;
	}
	
	public String getFrRegDt() {
		return fr_reg_dt;
	}

	public void setFrRegDt(String v) {
		this.fr_reg_dt = v;
	}
	
	public String getFrType() {
		return fr_type;
	}

	public void setFrType(String v) {
		this.fr_type = v;
	}
	
	public String getCrChatId() {
		return cr_chat_id;
	}

	public void setCrChatId(String v) {
		this.cr_chat_id = v;
	}
	
	public String getBlocked() {
		return blocked;
	}

	public void setBlocked(String v) {
		this.blocked = v;
	}
	
	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String v) {
		this.favorite = v;
	}
	
	public String getCateSec() {
		return cate_sec;
	}

	public void setCateSec(String v) {
		this.cate_sec = v;
	}
	
	public String getBitAddress() {
		return bit_address;
	}

	public void setBitAddress(String v) {
		this.bit_address = v;
	}
	
	public String getDelKey() {
		return del_key;
	}

	public void setDelKey(String v) {
		this.del_key = v;
	}
	
	public String getEtc1() {
		return etc1;
	}

	public void setEtc1(String v) {
		this.etc1 = v;
	}
	
	public String getEtc2() {
		return etc2;
	}

	public void setEtc2(String v) {
		this.etc2 = v;
	}
	
	public String getEtc3() {
		return etc3;
	}

	public void setEtc3(String v) {
		this.etc3 = v;
	}
	
	public String getEtc4() {
		return etc4;
	}

	public void setEtc4(String v) {
		this.etc4 = v;
	}
	
	public String getEtc5() {
		return etc5;
	}

	public void setEtc5(String v) {
		this.etc5 = v;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
