/*
 * Holds device and registration identifiers together with mb_id, mb_key and mb_tocken for one
 * device, through plain getter/setter pairs. Unlike most model classes here it is not Serializable
 * and has no copy constructor, so it cannot be passed where a Serializable value is required.
 */
package kr.caldato.wallet.model;

public class DeviceDTO {

	/**
	 * Every field starts null and there is no constructor that fills them, so each value must be
	 * set through its own setter.
	 */
	private String de_id;
	private String google_device_id;
	private String google_reg_id;
	private String etc_device_id;
	private String etc_reg_id;
	private String mb_id;
	private String mb_key;
	private String mb_tocken;
	
	public String getDeId() {
		return de_id;
	}

	public void setDeId(String v) {
		this.de_id = v;
	}
	
	public String getEtcDeviceId() {
		return etc_device_id;
	}

	public void setEtcDeviceId(String v) {
		this.etc_device_id = v;
	}
	
	public String getEtcRegId() {
		return etc_reg_id;
	}

	public void setEtcRegId(String v) {
		this.etc_reg_id = v;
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
	
	public String getMbId() {
		return mb_id;
	}

	public void setMbId(String v) {
		this.mb_id = v;
	}
	
	public String getMbKey() {
		return mb_key;
	}

	public void setMbKey(String v) {
		this.mb_key = v;
	}
	
	public String getMbTocken() {
		return mb_tocken;
	}

	public void setMbTocken(String v) {
		this.mb_tocken = v;
	}
	
}
