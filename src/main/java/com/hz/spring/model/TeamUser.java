/*
 * Serializable bean for one person entry, with three int ids (Fid, Fuid, Ftid), personal and
 * address strings, contact fields, and per-person values such as Fvoicepart, Frow, Fspace and
 * Fpenetration. Getters and setters are plain field reads and writes with no validation.
 * TeamUserRecord extends this class, so any field added here is inherited there too. Fields are
 * declared after the accessors; the order has no effect.
 */
package com.hz.spring.model;

import java.io.Serializable;

public class TeamUser implements Serializable {
    /**
     * Unlike every other int here, Function starts at -2 instead of 0, so getFunction returns -2
     * until setFunction is called.
     */
    private int Function = -2;

    public int getFid() {
        return Fid;
    }

    public int getFage() {
        return Fage;
    }

    public void setFage(int fage) {
        Fage = fage;
    }

    public void setFid(int fid) {
        Fid = fid;
    }

    public int getFuid() {
        return Fuid;
    }

    public void setFuid(int fuid) {
        Fuid = fuid;
    }

    public String getFno() {
        return Fno;
    }

    public void setFno(String fno) {
        Fno = fno;
    }

    public String getFname() {
        return Fname;
    }

    public void setFname(String fname) {
        Fname = fname;
    }

    public int getFvoicepart() {
        return Fvoicepart;
    }

    public void setFvoicepart(int fvoicepart) {
        Fvoicepart = fvoicepart;
    }

    public int getFrow() {
        return Frow;
    }

    public void setFrow(int frow) {
        Frow = frow;
    }

    public String getFhead() {
        return Fhead;
    }

    public void setFhead(String fhead) {
        Fhead = fhead;
    }

    public String getFmobile() {
        return Fmobile;
    }

    public void setFmobile(String fmobile) {
        Fmobile = fmobile;
    }

    public String getFqq() {
        return Fqq;
    }

    public void setFqq(String fqq) {
        Fqq = fqq;
    }

    public String getFemail() {
        return Femail;
    }

    public void setFemail(String femail) {
        Femail = femail;
    }

    public int getFstation() {
        return Fstation;
    }

    public void setFstation(int fstation) {
        Fstation = fstation;
    }

    public int getFsex() {
        return Fsex;
    }

    public void setFsex(int fsex) {
        Fsex = fsex;
    }

    public String getFwechatName() {
        return FwechatName;
    }

    public void setFwechatName(String fwechatName) {
        FwechatName = fwechatName;
    }

    public String getFspace() {
        return Fspace;
    }

    public void setFspace(String fspace) {
        Fspace = fspace;
    }

    public String getFpenetration() {
        return Fpenetration;
    }

    public void setFpenetration(String fpenetration) {
        Fpenetration = fpenetration;
    }

    /**
     * Returns -2 for an object whose setFunction was never called.
     */
    public int getFunction() {
        return Function;
    }

    public void setFunction(int function) {
        Function = function;
    }

    public int getFtid() {
        return Ftid;
    }

    public void setFtid(int ftid) {
        Ftid = ftid;
    }

    public String getFschool() {
        return Fschool;
    }

    public void setFschool(String fschool) {
        Fschool = fschool;
    }

    public String getFedu() {
        return Fedu;
    }

    public void setFedu(String fedu) {
        Fedu = fedu;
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

    /**
     * These ints default to 0 when unset.
     */
    private int Fid;
    private int Fuid;
    private int Ftid;
    /**
     * Fno is a String here but an int in TeamLyRecord.
     */
    private String Fno;
    private String Fname;
    private String Fschool;
    private String Fedu;
    private String Fprovince;
    private String Fcity;
    private String Fzone;
    private String Faddress;
    private String Fbrithday;
    //用户头像
    private String Fhead;
    /**
     * Fage is stored separately from Fbrithday; nothing here derives one from the other or keeps
     * them consistent.
     */
    private int Fage;
    private int Fvoicepart;
    /**
     * Fspace and Fpenetration are Strings here, floats in VoiceRecord and, in TeamUserSp's case,
     * Fspace and Fpermeability are doubles, so copying between these types needs parsing and
     * formatting.
     */
    private String Fspace;
    private String Fpenetration;
    /**
     * Frow is an int here but a String in TeamRecord.
     */
    private int Frow;

    private String Fmobile;
    //QQ
    private String Fqq;
    private String Femail;
    //工位号
    private int Fstation;
    /**
     * Fsex is a bare int with no range check; an unset value reads as 0.
     */
    private int Fsex;
    private String FwechatName;
}
