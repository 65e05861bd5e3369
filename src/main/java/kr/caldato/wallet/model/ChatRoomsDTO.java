/*
 * Holds one chat room's state as String fields: member ids, accounts and nicks, title and flags,
 * last-read and last-message markers, an unread counter, a temporary message, product fields and a
 * result. Each of the nineteen fields has one getter/setter pair, and the copy constructor
 * transfers all of them. A new field must therefore be declared, given accessors and added to the
 * copy constructor, or copies will lose it. Fields are package-private and can also be set
 * directly from this package.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class ChatRoomsDTO implements Serializable {
	/**
	 * Fixed version id for Java serialization. Changing it makes earlier serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 2185832707985368612L;
	
	String _id;
	String cr_chat_id;
	/**
	 * This field, cr_member_accounts and cr_member_nicks are each a single String, not a list.
	 * This class does no splitting or parsing of them.
	 */
	String cr_member_ids;
	String cr_member_accounts;
	String cr_member_nicks;
	/**
	 * Stored as a String. A fresh object holds null rather than "0", and arithmetic needs parsing
	 * first.
	 */
	String cr_member_cnt;
	String cr_title;
	String cr_background;
	/**
	 * Flags are kept as Strings, and the setters accept any value without checking it.
	 */
	String cr_is_alarm;
	String cr_is_open;
	String last_read_log_id;
	String last_message;
	String last_updated_dt;
	/**
	 * Also a String, not an int. Incrementing it means parsing, adding and writing back a new
	 * String through setUnreadCount.
	 */
	String unread_count;
	
	String temp_message;

	String cr_product;
	String cr_product_price;
	String cr_product_value;
	String result;
	
	public ChatRoomsDTO() {}
	
	/**
	 * Copies all nineteen fields through the source's getters. Sharing the String references is
	 * harmless because Strings are immutable. A null argument throws NullPointerException on the
	 * first getter call.
	 */
	public ChatRoomsDTO(ChatRoomsDTO arItem) {

		_id  = arItem.get_id();
		cr_chat_id  = arItem.getCrChatId();
		cr_member_ids  = arItem.getCrMemberIds();
		cr_member_accounts  = arItem.getCrMemberAccounts();
		cr_member_nicks  = arItem.getCrMemberNicks();
		cr_member_cnt  = arItem.getCrMemberCnt();
		cr_title  = arItem.getCrTitle();
		cr_background  = arItem.getCrBackground();
		cr_is_alarm  = arItem.getCrIsAlarm();
		cr_is_open  = arItem.getCrIsOpen();
		last_read_log_id  = arItem.getLastReadLogId();
		last_message  = arItem.getLastMessage();
		last_updated_dt  = arItem.getLastUpdatedDt();
		unread_count  = arItem.getUnreadCount();
		temp_message  = arItem.getTempMessage();
		cr_product  = arItem.getCrProduct();
		cr_product_price  = arItem.getCrProductPrice();
		cr_product_value  = arItem.getCrProductValue();
		
		result  = arItem.getResult();
	}
	
	public String get_id() {
		return _id;
	}

	public void set_id(String v) {
		this._id = v;
	}
	
	public String getCrChatId() {
		return cr_chat_id;
	}

	public void setCrChatId(String v) {
		this.cr_chat_id = v;
	}
	
	public String getCrMemberIds() {
		return cr_member_ids;
	}

	public void setCrMemberIds(String v) {
		this.cr_member_ids = v;
	}
	
	public String getCrMemberAccounts() {
		return cr_member_accounts;
	}

	public void setCrMemberAccounts(String v) {
		this.cr_member_accounts = v;
	}
	
	public String getCrMemberNicks() {
		return cr_member_nicks;
	}

	public void setCrMemberNicks(String v) {
		this.cr_member_nicks = v;
	}
	
	public String getCrMemberCnt() {
		return cr_member_cnt;
	}

	public void setCrMemberCnt(String v) {
		this.cr_member_cnt = v;
	}
	
	public String getCrTitle() {
		return cr_title;
	}

	public void setCrTitle(String v) {
		this.cr_title = v;
	}
	
	public String getCrBackground() {
		return cr_background;
	}

	public void setCrBackground(String v) {
		this.cr_background = v;
	}
	
	public String getCrIsAlarm() {
		return cr_is_alarm;
	}

	public void setCrIsAlarm(String v) {
		this.cr_is_alarm = v;
	}
	
	public String getCrIsOpen() {
		return cr_is_open;
	}

	public void setCrIsOpen(String v) {
		this.cr_is_open = v;
	}
	
	public String getLastReadLogId() {
		return last_read_log_id;
	}

	public void setLastReadLogId(String v) {
		this.last_read_log_id = v;
	}
	
	public String getLastMessage() {
		return last_message;
	}

	public void setLastMessage(String v) {
		this.last_message = v;
	}
	
	public String getLastUpdatedDt() {
		return last_updated_dt;
	}

	public void setLastUpdatedDt(String v) {
		this.last_updated_dt = v;
	}
	
	public String getUnreadCount() {
		return unread_count;
	}

	public void setUnreadCount(String v) {
		this.unread_count = v;
	}
	
	public String getTempMessage() {
		return temp_message;
	}

	public void setTempMessage(String v) {
		this.temp_message = v;
	}
	
	public String getCrProduct() {
		return cr_product;
	}

	public void setCrProduct(String v) {
		this.cr_product = v;
	}
	
	public String getCrProductPrice() {
		return cr_product_price;
	}

	public void setCrProductPrice(String v) {
		this.cr_product_price = v;
	}
	
	public String getCrProductValue() {
		return cr_product_value;
	}

	public void setCrProductValue(String v) {
		this.cr_product_value = v;
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String v) {
		this.result = v;
	}
	
}
