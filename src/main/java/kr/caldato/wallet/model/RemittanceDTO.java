/*
 * Holds one record as eight String values, with plain accessors and a copy constructor that copies
 * all of them through the source's getters. Nothing is parsed or checked: both amount fields and
 * the registration time stay as text, and any field may be null. Instances can be written and read
 * with Java serialization.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class RemittanceDTO implements Serializable {

	/**
	 * Version id that Java serialization checks when reading; changing it makes data written
	 * earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2185832707846435678L;
	
	/**
	 * These fields are package-private, so code in the same package can set them directly without
	 * calling the setters.
	 */
	String rmNo, deId, rmRemittanceCode, rmRemittanceAmountLic, rmRemittanceAmountKrw, 
	rmRegDt, rmState, result;

	public RemittanceDTO(){
		
	}
	
	/**
	 * Copies every field from item; a null item throws NullPointerException. Because the values
	 * are immutable Strings, later changes to one object never show up in the other.
	 */
	public RemittanceDTO(RemittanceDTO item){

		this.rmNo = item.getRmNo();
		this.deId = item.getDeId();
		this.rmRemittanceCode = item.getRmRemittanceCode();
		this.rmRemittanceAmountLic = item.getRmRemittanceAmountLic();
		this.rmRemittanceAmountKrw = item.getRmRemittanceAmountKrw();
		this.rmRegDt = item.getRmRegDt();
		this.rmState = item.getRmState();
		this.result = item.getResult();
	}

	public String getRmNo() {
		return rmNo;
	}

	public void setRmNo(String rmNo) {
		this.rmNo = rmNo;
	}

	public String getDeId() {
		return deId;
	}

	public void setDeId(String deId) {
		this.deId = deId;
	}

	public String getRmRemittanceCode() {
		return rmRemittanceCode;
	}

	public void setRmRemittanceCode(String rmRemittanceCode) {
		this.rmRemittanceCode = rmRemittanceCode;
	}

	public String getRmRemittanceAmountLic() {
		return rmRemittanceAmountLic;
	}

	public void setRmRemittanceAmountLic(String rmRemittanceAmountLic) {
		this.rmRemittanceAmountLic = rmRemittanceAmountLic;
	}

	public String getRmRemittanceAmountKrw() {
		return rmRemittanceAmountKrw;
	}

	public void setRmRemittanceAmountKrw(String rmRemittanceAmountKrw) {
		this.rmRemittanceAmountKrw = rmRemittanceAmountKrw;
	}

	public String getRmRegDt() {
		return rmRegDt;
	}

	public void setRmRegDt(String rmRegDt) {
		this.rmRegDt = rmRegDt;
	}

	public String getRmState() {
		return rmState;
	}

	public void setRmState(String rmState) {
		this.rmState = rmState;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
