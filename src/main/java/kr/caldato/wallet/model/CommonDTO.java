/*
 * Carries a connection-failure flag, a message and three paging numbers used alongside list
 * results, with a copy constructor that transfers all five fields. In a new object conn_fail is
 * false and the ints are 0, so an untouched instance reads as a successful call with zero pages
 * and zero items.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class CommonDTO implements Serializable {
	private static final long serialVersionUID = 7040610157571076613L;
	boolean conn_fail;
	String conn_msg;
	int list_total_page;
	int list_total_count;
	int list_block_size;

	public CommonDTO() {}
	
	/**
	 * Copies the boolean and the three ints by value and shares the immutable message String. A
	 * null argument throws NullPointerException.
	 */
	public CommonDTO(CommonDTO arItem) {

		conn_fail  = arItem.getConnFail();
		conn_msg  = arItem.getConnMsg();
		list_total_page  = arItem.getListTotalPage();
		list_total_count  = arItem.getListTotalCount();
		list_block_size  = arItem.getListBlockSize();
	}
	
	public boolean getConnFail() {
		return conn_fail;
	}

	public void setConnFail(boolean v) {
		this.conn_fail = v;
	}
	
	public String getConnMsg() {
		return conn_msg;
	}

	public void setConnMsg(String v) {
		this.conn_msg = v;
	}
	
	public int getListTotalPage() {
		return list_total_page;
	}

	public void setListTotalPage(int v) {
		this.list_total_page = v;
	}
	
	public int getListTotalCount() {
		return list_total_count;
	}

	public void setListTotalCount(int v) {
		this.list_total_count = v;
	}
	
	public int getListBlockSize() {
		return list_block_size;
	}

	public void setListBlockSize(int v) {
		this.list_block_size = v;
	}
}
