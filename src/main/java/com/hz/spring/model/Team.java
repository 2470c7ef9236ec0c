/*
 * Mutable bean holding thirteen fields: Fid, Fcreateid, Fstatus and Ftotal as ints, and name,
 * type, province, city, zone, address, period, teacher and mobile as strings. Each getter returns
 * its field as is, and each setter overwrites it with no checks, so strings stay null and ints
 * stay 0 until set. It implements Serializable without a serialVersionUID, so the JVM derives one
 * from the class shape, and adding, removing or retyping a field makes previously serialized
 * copies fail to deserialize.
 */
package com.hz.spring.model;

import java.io.Serializable;

public class Team implements Serializable {
	/**
	 * An int id left unset reads as 0, which cannot be told apart from a real 0.
	 */
	private int Fid;
	private String Fname;
	private String Ftype;
	private int Fcreateid;
	private String Fprovince;
	private String Fcity;
	private String Fzone;
	private String Faddress;
	private String Fperiod;
	private int Fstatus;
	private String Fteacher;
	private String Fmobile;
	/**
	 * Ftotal is stored, not computed; nothing here keeps it in step with any count.
	 */
	private int Ftotal;
		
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
	public String getFtype() {
		return Ftype;
	}
	public void setFtype(String ftype) {
		Ftype = ftype;
	}
	public int getFcreateid() {
		return Fcreateid;
	}
	public void setFcreateid(int fcreateid) {
		Fcreateid = fcreateid;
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
	public String getFperiod() {
		return Fperiod;
	}
	public void setFperiod(String fperiod) {
		Fperiod = fperiod;
	}
	public int getFstatus() {
		return Fstatus;
	}
	public void setFstatus(int fstatus) {
		Fstatus = fstatus;
	}
	public String getFteacher() {
		return Fteacher;
	}
	public void setFteacher(String fteacher) {
		Fteacher = fteacher;
	}
	public String getFmobile() {
		return Fmobile;
	}
	public void setFmobile(String fmobile) {
		Fmobile = fmobile;
	}
	public int getFtotal() {
		return Ftotal;
	}
	public void setFtotal(int ftotal) {
		Ftotal = ftotal;
	}
}
