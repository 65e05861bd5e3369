/*
 * Holds one contact entry: five String values, one of them telkey, plus an optional list of
 * numbers, each with a plain getter and setter. The copy constructor carries over only the five
 * String fields.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PhonebookDTO implements Serializable {
	
	private static final long serialVersionUID = -7475186121213407160L;
	
	private String idx, telkey, name, phonenumber, email; // telkey -> 전화번호 암호화 값
	/**
	 * Kept and returned by reference, so if a caller changes the list after setting or getting it,
	 * this object's list changes too.
	 */
	private ArrayList<String> phonenumberArr;

	public PhonebookDTO(){
		
	}
	
	/**
	 * A null item throws NullPointerException; phonenumberArr is not copied and stays null in the
	 * new object.
	 */
	public PhonebookDTO(PhonebookDTO item){
		this.idx = item.getIdx();
		this.telkey = item.getTelKey();
		this.name = item.getName();
		this.phonenumber = item.getPhonenumber();
		this.email = item.getEmail();
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	//전화번호 암호화 값
	public String getTelKey() {
		return telkey;
	}

	public void setTelKey(String telkey) {
		this.telkey = telkey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public ArrayList<String> getPhonenumberArr() {
		return phonenumberArr;
	}

	public void setPhonenumberArr(ArrayList<String> phonenumberArr) {
		this.phonenumberArr = phonenumberArr;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
