/*
 * Serializable bean for one user: Fid as an int id, name, education, school and contact strings, a
 * first location group (Fprovince, Fcity, Fzone, Faddress), Fhead, Fbrithday, Fsex as an int,
 * Token and Fwxid strings, and a second location group prefixed Fd. Each accessor reads or writes
 * its field directly, with no validation. Setting one location group never touches the other, so
 * callers decide which group to fill and read.
 */
package com.hz.spring.model;

import java.io.Serializable;

public class User implements Serializable{
	/**
	 * Fid defaults to 0 until set.
	 */
	private int Fid;
	private String Fname;
	private String Fedu;
	private String Fmobile;
	private String Femail;
	private String Fqq;
	private String Fschool;
	private String Fprovince;
	private String Fcity;
	private String Fzone;
	private String Fhead;
	private String Faddress;
	private String Fbrithday;
	/**
	 * Fsex is an int with no range check and reads 0 when unset.
	 */
	private int Fsex;
	private String Token;
	private String Fwxid;
	//地址相关
	//省份
	private String Fdprovince;
	//城市
	private String Fdcity;
	//地区
	private String Fdzone;
	/**
	 * Fdaddress completes the Fd group with Fdprovince, Fdcity and Fdzone; all four are
	 * independent of Faddress and its neighbours.
	 */
	private String Fdaddress;

	public int getFid() {
		return Fid;
	}
	public void setFid(int fid) {
		Fid = fid;
	}
	public String getFname() {
		return Fname;
	}
	public void setFname(String fname) {
		Fname = fname;
	}
	public String getFmobile() {
		return Fmobile;
	}
	public void setFmobile(String fmobile) {
		Fmobile = fmobile;
	}
	public String getFemail() {
		return Femail;
	}
	public void setFemail(String femail) {
		Femail = femail;
	}
	public String getFqq() {
		return Fqq;
	}
	public void setFqq(String fqq) {
		Fqq = fqq;
	}
	public String getFedu() {
		return Fedu;
	}
	public void setFedu(String fedu) {
		Fedu = fedu;
	}
	public String getFschool() {
		return Fschool;
	}
	public void setFschool(String fschool) {
		Fschool = fschool;
	}
	public String getFprovince() {
		return Fprovince;
	}
	public void setFprovince(String fprovince) {
		Fprovince = fprovince;
	}
	public String getFcity() {
		return Fcity;
	}
	public void setFcity(String fcity) {
		Fcity = fcity;
	}
	public String getFzone() {
		return Fzone;
	}
	public void setFzone(String fzone) {
		Fzone = fzone;
	}
	public String getFaddress() {
		return Faddress;
	}
	public void setFaddress(String faddress) {
		Faddress = faddress;
	}
	public String getFbrithday() {
		return Fbrithday;
	}
	public void setFbrithday(String fbrithday) {
		Fbrithday = fbrithday;
	}
	public String getFhead() {
		return Fhead;
	}
	public void setFhead(String fhead) {
		Fhead = fhead;
	}
	public int getFsex() {
		return Fsex;
	}
	public void setFsex(int fsex) {
		Fsex = fsex;
	}
	public String getToken() {
		return Token;
	}
	/**
	 * The parameter has the same name as the field, so this. is needed for the assignment to reach
	 * the field.
	 */
	public void setToken(String Token) {
		this.Token = Token;
	}
	public String getFwxid() {
		return Fwxid;
	}
	public void setFwxid(String fwxid) {
		Fwxid = fwxid;
	}
	public String getFdprovince() {
		return Fdprovince;
	}
	public void setFdprovince(String fdprovince) {
		Fdprovince = fdprovince;
	}
	public String getFdcity() {
		return Fdcity;
	}
	public void setFdcity(String fdcity) {
		Fdcity = fdcity;
	}
	public String getFdzone() {
		return Fdzone;
	}
	public void setFdzone(String fdzone) {
		Fdzone = fdzone;
	}
	public String getFdaddress() {
		return Fdaddress;
	}
	public void setFdaddress(String fdaddress) {
		Fdaddress = fdaddress;
	}

}
