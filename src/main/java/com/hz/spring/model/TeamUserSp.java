/*
 * Serializable bean that combines per-person position and measurement values (Frow, Fnum, and
 * Fspace and Fpermeability as doubles) with the same contact and address strings that TeamUser and
 * User carry. Accessors are plain reads and writes; most setters take short parameter names, so a
 * bare assignment reaches the field. Fuid and Ftuid are separate ints, each defaulting to 0.
 */
package com.hz.spring.model;

import java.io.Serializable;

public class TeamUserSp  implements Serializable {
    private int Fid;
    private int Frow;
    private int Fnum;
    /**
     * Doubles default to 0.0, so an unset measurement reads as 0.0; assigning one to VoiceRecord's
     * float fields needs an explicit cast and drops precision.
     */
    private double Fspace;
    private double Fpermeability;
   /**
    * Fno is text, so leading zeros are kept as given.
    */
   private String Fno;
   private String Fname;
    private String Fhead;
    private int Fuid;
    private int Ftuid;
    private String Fmobile;
	private String Fbrithday;
	private String Fschool;
	private String Fedu;
	private String Fprovince;
	private String Fcity;
	private String Fzone;
	private String Faddress;
	private String Femail;
	private String Fqq;

	
	public int getFid() {
		return Fid;
	}
	public void setFid(int fid) {
		Fid = fid;
	}
	public int getFrow() {
		return Frow;
	}
	public void setFrow(int row) {
		Frow = row;
	}
	public int getFnum() {
		return Fnum;
	}
	public void setFnum(int num) {
		Fnum = num;
	}
	public double getFspace() {
		return Fspace;
	}
	public void setFspace(double space) {
		Fspace = space;
	}
	public double getFpermeability() {
		return Fpermeability;
	}
	public void setFpermeability(double per) {
		Fpermeability = per;
	}
	public String getFno() {
		return Fno;
	}
	/**
	 * The parameter shares the field's name, so the this. qualifier is required; without it the
	 * assignment would write the parameter to itself and leave the field unchanged.
	 */
	public void setFno(String Fno) {
		this.Fno = Fno;
	}
	public String getFname() {
		return Fname;
	}
	public void setFname(String name) {
		Fname = name;
	}
	public String getFhead() {
		return Fhead;
	}
	public void setFhead(String head) {
		Fhead = head;
	}
	public int getFuid() {
		return Fuid;
	}
	public void setFuid(int uid) {
		Fuid = uid;
	}
	public int getFtuid() {
		return Ftuid;
	}
	public void setFtuid(int tuid) {
		Ftuid = tuid;
	}
	public String getFmobile() {
		return Fmobile;
	}
	public void setFmobile(String mobile) {
		Fmobile = mobile;
	}
	public String getFbrithday() {
		return Fbrithday;
	}
	public void setFbrithday(String brithday) {
		Fbrithday = brithday;
	}
	
	public String getFschool() {
		return Fschool;
	}
	public void setFschool(String school) {
		Fschool = school;
	}
	public String getFedu() {
		return Fedu;
	}
	public void setFedu(String edu) {
		Fedu = edu;
	}
	public String getFprovince() {
		return Fprovince;
	}
	public void setFprovince(String province) {
		Fprovince = province;
	}
	public String getFcity() {
		return Fcity;
	}
	public void setFcity(String city) {
		Fcity = city;
	}
	public String getFzone() {
		return Fzone;
	}
	public void setFzone(String zone) {
		Fzone = zone;
	}
	public String getFaddress() {
		return Faddress;
	}
	public void setFaddress(String address) {
		Faddress = address;
	}
	public String getFemail() {
		return Femail;
	}
	public void setFemail(String email) {
		Femail = email;
	}
	public String getFqq() {
		return Fqq;
	}
	public void setFqq(String qq) {
		Fqq = qq;
	}

}
