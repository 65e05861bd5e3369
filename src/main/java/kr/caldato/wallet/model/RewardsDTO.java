/*
 * Holds a record of fourteen String fields in two groups. Only the first eight fields have
 * accessors, and only those eight are copied by the copy constructor. Instances can be written and
 * read with Java serialization.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;

public class RewardsDTO implements Serializable {
	
	private static final long serialVersionUID = 2185832707985883374L;
	
	/**
	 * This first group is the one reachable through the getters and setters below and the one
	 * carried over by the copy constructor.
	 */
	String poNo, mbNo, mbId, poPoint, poContent, poRegDt, poRelAction, result;
	
	/**
	 * These fields have no accessors; being package-private, they can be set only by code in the
	 * same package, and the copy constructor leaves them null.
	 */
	String poRelId, poRegIp, fromMbId, fromMbNo, poRefundYn, chNo;
	
	public RewardsDTO(){
		
	}
	
	/**
	 * A null item throws NullPointerException.
	 */
	public RewardsDTO(RewardsDTO item){
		
		this.poNo = item.getPoNo();
		this.mbNo = item.getMbNo();
		this.mbId = item.getMbId();
		this.poPoint = item.getPoPoint();
		this.poContent = item.getPoContent();
		this.poRegDt = item.getPoRegDt();
		this.poRelAction = item.getPoRelAction();
		this.result = item.getResult();
	}

	public String getPoNo() {
		return poNo;
	}

	public void setPoNo(String poNo) {
		this.poNo = poNo;
	}

	public String getMbNo() {
		return mbNo;
	}

	public void setMbNo(String mbNo) {
		this.mbNo = mbNo;
	}

	public String getMbId() {
		return mbId;
	}

	public void setMbId(String mbId) {
		this.mbId = mbId;
	}

	public String getPoPoint() {
		return poPoint;
	}

	public void setPoPoint(String poPoint) {
		this.poPoint = poPoint;
	}

	public String getPoContent() {
		return poContent;
	}

	public void setPoContent(String poContent) {
		this.poContent = poContent;
	}

	public String getPoRegDt() {
		return poRegDt;
	}

	public void setPoRegDt(String poRegDt) {
		this.poRegDt = poRegDt;
	}

	public String getPoRelAction() {
		return poRelAction;
	}

	public void setPoRelAction(String poRelAction) {
		this.poRelAction = poRelAction;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
