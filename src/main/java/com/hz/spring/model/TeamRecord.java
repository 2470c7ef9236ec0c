/*
 * Plain holder of seven String fields, numeric-looking ones included, so callers must parse Fnum,
 * Fspace, Frow and the others themselves, and empty or non-numeric text passes through untouched.
 * Unlike most sibling models, it does not implement Serializable.
 */
package com.hz.spring.model;

public class TeamRecord {
	public String getFdate() {
		return Fdate;
	}

	public void setFdate(String fdate) {
		Fdate = fdate;
	}

	/**
	 * Fdate is declared after its accessors; field order has no effect in Java.
	 */
	private String Fdate;
	private String Fvp;
	private String Frow;
	private String Fnum;
	private String Fspace;
	/**
	 * Fpermeability is text here but a double in TeamUserSp.
	 */
	private String Fpermeability;
	private String Fnewdate;
			
	public String getFvp() {
		return Fvp;
	}
	public void setFvp(String fvp) {
		Fvp = fvp;
	}
	public String getFrow() {
		return Frow;
	}
	public void setFrow(String frow) {
		Frow = frow;
	}
	public String getFnum() {
		return Fnum;
	}
	public void setFnum(String fnum) {
		Fnum = fnum;
	}
	public String getFspace() {
		return Fspace;
	}
	public void setFspace(String fspace) {
		Fspace = fspace;
	}
	public String getFpermeability() {
		return Fpermeability;
	}
	public void setFpermeability(String fpermeability) {
		Fpermeability = fpermeability;
	}
	public String getFnewdate() {
		return Fnewdate;
	}
	public void setFnewdate(String fnewdate) {
		Fnewdate = fnewdate;
	}

}
