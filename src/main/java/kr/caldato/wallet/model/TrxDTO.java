package kr.caldato.wallet.model;

import java.io.Serializable;

public class TrxDTO implements Serializable {

	/**
	 * RewardsDTO uses the same value. Each class only needs its own value to stay fixed for old
	 * serialized data to load.
	 */
	private static final long serialVersionUID = 2185832707985883374L;

	/**
	 * Numeric values such as amount, time and confirmations are kept as text, and nothing here
	 * parses or checks them.
	 */
	String account, address, category, amount, time, otheraccount, confirmations, result;

	public TrxDTO() {

	}

	/**
	 * Copies all eight fields. A null item throws NullPointerException.
	 */
	public TrxDTO(TrxDTO item) {

		this.account = item.getAccount();
		this.address = item.getAddress();
		this.category = item.getCategory();
		this.amount = item.getAmount();
		this.time = item.getTime();
		this.otheraccount = item.getOtherAccount();
		this.confirmations = item.getConfirmations();
		this.result = item.getResult();

	}

	/*
	 * 비트코인 wallet-txList 계정이름 account
	 * 비트코인 wallet-txList 주소   address
	 * 비트코인 wallet-txList 카테고리  category
	 * 비트코인 wallet-txList 비트코인 수량  amount
	 * 비트코인 wallet-txList 비트코인 전송받은 시간  time
	 * 비트코인 wallet-txList 비트코인 보유자 account(other)
	 * 실제 발생된 블록 다음부터 쌓인 블록 개수  confirmations
	 */
	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The accessors spell the property otherAccount, while the field itself is otheraccount.
	 */
	public String getOtherAccount() {
		return otheraccount;
	}

	public void setOtherAccount(String otheraccount) {
		this.otheraccount = otheraccount;
	}

	public String getConfirmations() {
		return confirmations;
	}

	public void setConfirmations(String confirmations) {
		this.confirmations = confirmations;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
