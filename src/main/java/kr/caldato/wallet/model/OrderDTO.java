/*
 * Holds one record as eleven String values, with a getter and setter for each and a copy
 * constructor that builds a new object field by field through the getters of another. Nothing is
 * parsed or checked: both amount fields and the registration time stay as the text that was set,
 * and any field may be null. The class implements Serializable, so instances can be written and
 * read back with Java serialization.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class OrderDTO implements Serializable {

	/**
	 * Fixed version id that Java serialization compares on reading; if it is changed, data written
	 * under the old value fails to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2185832707846435289L;

	/**
	 * These fields have no access modifier, so they are package-private: classes in the same
	 * package can read and write them directly, bypassing the accessors.
	 */
	String odNo, deId, odProduct, odProductAmountLic, odProductAmountKrw, 
		odDeliveryAddress, odDeliveryPhoneNum, odDeliveryName, odRegDt, odState, result;
	
	public OrderDTO(){
		
	}
	/**
	 * Copies all eleven fields from item; a null item throws NullPointerException. Strings are
	 * immutable, so neither object can change the other through these shared values.
	 */
	public OrderDTO(OrderDTO item){

		this.odNo = item.getOdNo();
		this.deId = item.getDeId();
		this.odProduct = item.getOdProduct();
		this.odProductAmountLic = item.getOdProductAmountLic();
		this.odProductAmountKrw = item.getOdProductAmountKrw();
		this.odDeliveryAddress = item.getOdDeliveryAddress();
		this.odDeliveryPhoneNum = item.getOdDeliveryPhoneNum();
		this.odDeliveryName = item.getOdDeliveryName();
		this.odRegDt = item.getOdRegDt();
		this.odState = item.getOdState();
		this.result = item.getResult();
	}
	
	public String getOdNo() {
		return odNo;
	}
	public void setOdNo(String odNo) {
		this.odNo = odNo;
	}
	public String getDeId() {
		return deId;
	}
	public void setDeId(String deId) {
		this.deId = deId;
	}
	public String getOdProduct() {
		return odProduct;
	}
	public void setOdProduct(String odProduct) {
		this.odProduct = odProduct;
	}
	public String getOdProductAmountLic() {
		return odProductAmountLic;
	}
	public void setOdProductAmountLic(String odProductAmountLic) {
		this.odProductAmountLic = odProductAmountLic;
	}
	public String getOdProductAmountKrw() {
		return odProductAmountKrw;
	}
	public void setOdProductAmountKrw(String odProductAmountKrw) {
		this.odProductAmountKrw = odProductAmountKrw;
	}
	public String getOdDeliveryAddress() {
		return odDeliveryAddress;
	}
	public void setOdDeliveryAddress(String odDeliveryAddress) {
		this.odDeliveryAddress = odDeliveryAddress;
	}
	public String getOdDeliveryPhoneNum() {
		return odDeliveryPhoneNum;
	}
	public void setOdDeliveryPhoneNum(String odDeliveryPhoneNum) {
		this.odDeliveryPhoneNum = odDeliveryPhoneNum;
	}
	public String getOdDeliveryName() {
		return odDeliveryName;
	}
	public void setOdDeliveryName(String odDeliveryName) {
		this.odDeliveryName = odDeliveryName;
	}
	public String getOdRegDt() {
		return odRegDt;
	}
	public void setOdRegDt(String odRegDt) {
		this.odRegDt = odRegDt;
	}
	public String getOdState() {
		return odState;
	}
	public void setOdState(String odState) {
		this.odState = odState;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
