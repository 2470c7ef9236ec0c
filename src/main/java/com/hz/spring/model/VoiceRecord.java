/*
 * Holds one measurement entry: three int ids (Fid, Ftid, Ftuid), Fspace and Fpenetration as
 * floats, and Fdate as raw text. Unlike TeamUser, it does not implement Serializable.
 */
package com.hz.spring.model;

public class VoiceRecord {
	private int Fid;
	private int Ftid;
	private int Ftuid;
	/**
	 * A float keeps about seven significant digits; values coming from TeamUser strings must be
	 * parsed, and doubles must be cast.
	 */
	private float Fspace;
	private float Fpenetration;
	/**
	 * Fdate is unparsed text, so its format depends on whoever sets it.
	 */
	private String Fdate;

	public int getFid() {
		return Fid;
	}
	public void setFid(int fid) {
		Fid = fid;
	}
	public int getFtid() {
		return Ftid;
	}
	public void setFtid(int ftid) {
		Ftid = ftid;
	}
	public int getFtuid() {
		return Ftuid;
	}
	public void setFtuid(int ftuid) {
		Ftuid = ftuid;
	}
	public float getFspace() {
		return Fspace;
	}
	public void setFspace(float fspace) {
		Fspace = fspace;
	}
	public float getFpenetration() {
		return Fpenetration;
	}
	public void setFpenetration(float fpenetration) {
		Fpenetration = fpenetration;
	}
	public String getFdate() {
		return Fdate;
	}
	public void setFdate(String fdate) {
		Fdate = fdate;
	}
	

}
