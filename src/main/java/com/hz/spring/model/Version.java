/*
 * Holds two strings, Furl and Fversion, as given; since Fversion is plain text, any ordering of
 * versions is up to callers.
 */
package com.hz.spring.model;

public class Version {
	private String Furl;
	private String Fversion;

	public String getFurl() {
		return Furl;
	}
	public void setFurl(String furl) {
		Furl = furl;
	}
	public String getFversion() {
		return Fversion;
	}
	public void setFversion(String fversion) {
		Fversion = fversion;
	}

}
