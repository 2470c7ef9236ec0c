/*
 * Serializable holder of a date string and two ints; Fdate is kept as raw text, so callers own its
 * format and parsing.
 */
package com.hz.spring.model;

import java.io.Serializable;

public class TeamLyRecord implements Serializable {
	private String Fdate;
	/**
	 * Fno is an int here but a String in TeamUser and TeamUserSp, so values passed between them
	 * need conversion.
	 */
	private int Fno;
	private int Fid;

	public String getFdate() {
		return Fdate;
	}
	public void setFdate(String fdate) {
		Fdate = fdate;
	}
	public int getFno() {
		return Fno;
	}
	public void setFno(int fno) {
		Fno = fno;
	}
	public int getFid() {
		return Fid;
	}
	public void setFid(int fid) {
		Fid = fid;
	}
}
