/*
 * Describes one exchange record: bank name, account and owner, an amount in three forms, a
 * registration date, a state and a result, all as Strings. It offers getters, setters and a copy
 * constructor that transfers all eleven fields. Field names here use camelCase, unlike the
 * underscore names in the sibling model classes.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class ExchangeDTO implements Serializable {
	/**
	 * Fixed version id for Java serialization. Altering it breaks reading instances serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 2185832707846435678L;
	String exNo;
	String deId;
	
	String exBankName;
	String exBankAccount;
	String exAccountOwner;
	/**
	 * The three amount fields are independent Strings. Setting one does not convert or update the
	 * others, and no numeric check is done.
	 */
	String exExchangeAmountCurrency;
	String exExchangeAmountLic;
	String exExchangeAmountKrw;
	String exRegDt;
	/**
	 * Any String is accepted. The class defines no allowed states.
	 */
	String exState;
	
	String result;
	
	public ExchangeDTO() {}
	
	/**
	 * Copies all eleven fields through the source's getters. Sharing references is harmless
	 * because the values are immutable Strings. A null argument throws NullPointerException on the
	 * first getter call.
	 */
	public ExchangeDTO(ExchangeDTO arItem) {

		exNo  = arItem.getExNo();
		deId  = arItem.getDeId();
		exBankName  = arItem.getExBankName();
		exBankAccount  = arItem.getExBankAccount();
		exAccountOwner  = arItem.getExAccountOwner();
		exExchangeAmountCurrency  = arItem.getExExchangeAmountCurrency();
		
		exExchangeAmountLic  = arItem.getExExchangeAmountLic();
		exExchangeAmountKrw  = arItem.getExExchangeAmountKrw();
		exRegDt  = arItem.getExRegDt();
		exState  = arItem.getExState();
		result  = arItem.getResult();
	}
	
	public String getExNo() {
		return exNo;
	}

	public void setExNo(String v) {
		this.exNo = v;
	}
	
	public String getDeId() {
		return deId;
	}

	public void setDeId(String v) {
		this.deId = v;
	}
	
	public String getExBankName() {
		return exBankName;
	}

	public void setExBankName(String v) {
		this.exBankName = v;
	}
	
	public String getExBankAccount() {
		return exBankAccount;
	}

	public void setExBankAccount(String v) {
		this.exBankAccount = v;
	}
	
	public String getExAccountOwner() {
		return exAccountOwner;
	}

	public void setExAccountOwner(String v) {
		this.exAccountOwner = v;
	}
	
	public String getExExchangeAmountCurrency() {
		return exExchangeAmountCurrency;
	}

	public void setExExchangeAmountCurrency(String v) {
		this.exExchangeAmountCurrency = v;
	}
	
	public String getExExchangeAmountLic() {
		return exExchangeAmountLic;
	}

	public void setExExchangeAmountLic(String v) {
		this.exExchangeAmountLic = v;
	}
	
	public String getExExchangeAmountKrw() {
		return exExchangeAmountKrw;
	}

	public void setExExchangeAmountKrw(String v) {
		this.exExchangeAmountKrw = v;
	}
	
	public String getExRegDt() {
		return exRegDt;
	}

	public void setExRegDt(String v) {
		this.exRegDt = v;
	}
	
	public String getExState() {
		return exState;
	}

	public void setExState(String v) {
		this.exState = v;
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String v) {
		this.result = v;
	}
	
}
