/*
 * Holds one chat log entry as String fields plus a boolean callback flag, with getters, setters
 * and a copy constructor that builds a new entry from an existing one. The slots etc1, etc2, etc3
 * and etc5 are reached only through accessors named for content or a temporary message, not by
 * slot number. Every field is package-private, so other classes in this package can also read and
 * write them directly without going through the accessors.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class ChatLogsDTO implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized instances be read back. Changing it makes earlier
	 * serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 4035751537906976820L;
	
	String _id;
	String de_id;
	String mb_no;
	String mb_id;
	String mb_nick;
	String mb_profile_url;
	String cl_type;
	String cl_is_my;
	String cr_chat_id;
	String cl_message;
	String cl_message_key;
	String cl_message_url;
	String cl_attachment_url;
	String cl_reg_dt;
	String cl_result;
	
	/**
	 * Held as a String like every other field here, so any code that counts with it must parse it
	 * first. A new object has null here, not "0".
	 */
	String cl_unread;
	/**
	 * The only non-String field. It defaults to false and has no getter or setter in this class.
	 */
	boolean callback;
	String bbs_id;
	String etc1;	//	content type
	String etc2;	//	content No
	String etc3;
	String etc4;
	String etc5;	// 임시 메세지
	
	/**
	 * Neither this field nor send_box_thumb_url has an accessor in this class. Both stay null
	 * unless set directly from within the package.
	 */
	String send_box_url;
	String send_box_thumb_url;

	public ChatLogsDTO() {}
	
	/**
	 * Copies field by field through the source's getters. Sharing the String references is
	 * harmless because Strings are immutable. callback, send_box_url and send_box_thumb_url are
	 * not copied, so the new object has false, null and null for them. A null argument throws
	 * NullPointerException at the first getter call.
	 */
	public ChatLogsDTO(ChatLogsDTO arItem) {

		_id  = arItem.get_id();
		de_id  = arItem.getDeId();
		mb_no  = arItem.getMbNo();
		mb_id  = arItem.getMbId();
		mb_nick  = arItem.getMbNick();
		mb_profile_url  = arItem.getMbProfileUrl();
		cl_type  = arItem.getClType();
		cl_is_my  = arItem.getClIsMy();
		cr_chat_id  = arItem.getCrChatId();
		cl_message  = arItem.getClMessage();
		cl_message_key  = arItem.getClMessageKey();
		cl_message_url  = arItem.getClMessageUrl();
		cl_attachment_url  = arItem.getClAttachmentUrl();
		cl_reg_dt  = arItem.getClRegDt();
		cl_result  = arItem.getClResult();
		cl_unread  = arItem.getClUnread();
		
		bbs_id  = arItem.getBbsId();
		etc1  = arItem.getContentType();
		etc2  = arItem.getContent();
		etc3  = arItem.getContentPrice();
		etc4  = arItem.getEtc4();
		etc5  = arItem.getEtcTmpMsg();
	}
	
	public String get_id() {
		return _id;
	}

	public void set_id(String v) {
		this._id = v;
	}
	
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
	
	public String getMbId() {
		return mb_id;
	}

	public void setMbId(String v) {
		this.mb_id = v;
	}
	
	public String getMbNick() {
		return mb_nick;
	}

	public void setMbNick(String v) {
		this.mb_nick = v;
	}
	
	public String getMbProfileUrl() {
		return mb_profile_url;
	}

	public void setMbProfileUrl(String v) {
		this.mb_profile_url = v;
	}
	
	public String getClType() {
		return cl_type;
	}

	public void setClType(String v) {
		this.cl_type = v;
	}
	
	public String getClIsMy() {
		return cl_is_my;
	}

	public void setClIsMy(String v) {
		this.cl_is_my = v;
	}
	
	public String getCrChatId() {
		return cr_chat_id;
	}

	public void setCrChatId(String v) {
		this.cr_chat_id = v;
	}
	
	public String getClMessage() {
		return cl_message;
	}

	public void setClMessage(String v) {
		this.cl_message = v;
	}
	
	public String getClMessageKey() {
		return cl_message_key;
	}

	public void setClMessageKey(String v) {
		this.cl_message_key = v;
	}
	
	public String getClMessageUrl() {
		return cl_message_url;
	}

	public void setClMessageUrl(String v) {
		this.cl_message_url = v;
	}
	
	public String getClAttachmentUrl() {
		return cl_attachment_url;
	}

	public void setClAttachmentUrl(String v) {
		this.cl_attachment_url = v;
	}
	
	public String getClRegDt() {
		return cl_reg_dt;
	}

	public void setClRegDt(String v) {
		this.cl_reg_dt = v;
	}
	
	public String getClResult() {
		return cl_result;
	}

	public void setClResult(String v) {
		this.cl_result = v;
	}
	
	public String getClUnread() {
		return cl_unread;
	}

	public void setClUnread(String cl_unread) {
		this.cl_unread = cl_unread;
	}
	
	public String getBbsId() {
		return bbs_id;
	}
	
	public void setBbsId(String bbs_id) {
		this.bbs_id = bbs_id;
	}
	
	/**
	 * There is no getEtc1 or setEtc1, so this pair is the only accessor for the etc1 slot. The
	 * copy constructor also reads that slot through this getter.
	 */
	public String getContentType() {
		return etc1;
	}

	public void setContentType(String v) {
		this.etc1 = v;
	}
	
	public String getContent() {
		return etc2;
	}

	public void setContent(String v) {
		this.etc2 = v;
	}

	// etc3 holds the content price
	public String getContentPrice() {
		return etc3;
	}
	
	public void setContentPrice(String v) {
		this.etc3 = v;
	}
	
	public String getEtc4() {
		return etc4;
	}

	public void setEtc4(String v) {
		this.etc4 = v;
	}
	
	/**
	 * Reads etc5. setEtcTmpMsg is the only setter for that slot, and the copy constructor reads it
	 * through this getter.
	 */
	public String getEtcTmpMsg() {
		return etc5;
	}

	public void setEtcTmpMsg(String v) {
		this.etc5 = v;
	}
}
