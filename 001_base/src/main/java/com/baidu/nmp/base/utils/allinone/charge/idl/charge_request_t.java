/*
 * Wire form of one charge request: nine fields, each with a get, a set and a has method. Each
 * setter ORs one bit into _flag and has tests it, so has reports whether the setter was called,
 * not whether the value is non-null or non-zero. The public constructor fills six fields directly
 * and leaves _flag untouched.
 */
package com.baidu.nmp.base.utils.allinone.charge.idl;

import java.math.BigInteger;

@SuppressWarnings({"checkstyle:MethodName", "checkstyle:ParameterName"})
public class charge_request_t {
    // Bits 0x01 to 0x80 of _flag[0] cover the first eight fields in declaration order; for
    // example, after only setcj, _flag[0] is 0x40, so hascj is true and hasci is false.
    public boolean hasappid() {
        return (_flag[0] & 0x01) != 0;
    }

    public long getappid() {
        return this.appid;
    }

    public void setappid(long newappid) {
        _flag[0] |= 0x01;
        this.appid = newappid;
    }

    private long appid;

    public boolean hasuserid() {
        return (_flag[0] & 0x02) != 0;
    }

    public long getuserid() {
        return this.userid;
    }

    public void setuserid(long newuserid) {
        _flag[0] |= 0x02;
        this.userid = newuserid;
    }

    private long userid;

    public boolean hasmachineid() {
        return (_flag[0] & 0x04) != 0;
    }

    public String getmachineid() {
        return this.machineid;
    }

    public void setmachineid(String newmachineid) {
        _flag[0] |= 0x04;
        this.machineid = newmachineid;
    }

    private String machineid;

    public boolean hasserialnum() {
        return (_flag[0] & 0x08) != 0;
    }

    public BigInteger getserialnum() {
        return this.serialnum;
    }

    public void setserialnum(BigInteger newserialnum) {
        _flag[0] |= 0x08;
        this.serialnum = newserialnum;
    }

    private BigInteger serialnum;

    public boolean haschgtype() {
        return (_flag[0] & 0x10) != 0;
    }

    public long getchgtype() {
        return this.chgtype;
    }

    public void setchgtype(long newchgtype) {
        _flag[0] |= 0x10;
        this.chgtype = newchgtype;
    }

    private long chgtype;

    public boolean hasci() {
        return (_flag[0] & 0x20) != 0;
    }

    public String getci() {
        return this.ci;
    }

    public void setci(String newci) {
        _flag[0] |= 0x20;
        this.ci = newci;
    }

    private String ci;

    public boolean hascj() {
        return (_flag[0] & 0x40) != 0;
    }

    public String getcj() {
        return this.cj;
    }

    public void setcj(String newcj) {
        _flag[0] |= 0x40;
        this.cj = newcj;
    }

    private String cj;

    public boolean hasck() {
        return (_flag[0] & 0x80) != 0;
    }

    public String getck() {
        return this.ck;
    }

    public void setck(String newck) {
        _flag[0] |= 0x80;
        this.ck = newck;
    }

    private String ck;

    // cl and cm use the second element, bits 0x01 and 0x02 of _flag[1].
    public boolean hascl() {
        return (_flag[1] & 0x01) != 0;
    }

    public long getcl() {
        return this.cl;
    }

    public void setcl(long newcl) {
        _flag[1] |= 0x01;
        this.cl = newcl;
    }

    private long cl;

    public boolean hascm() {
        return (_flag[1] & 0x02) != 0;
    }

    public BigInteger getcm() {
        return this.cm;
    }

    public void setcm(BigInteger newcm) {
        _flag[1] |= 0x02;
        this.cm = newcm;
    }

    private BigInteger cm;

    // Two chars give room for the nine flag bits; a char holds 16 bits, but no element uses a bit
    // above 0x80.
    char[] _flag = new char[2];

    // Fields set here are not flagged, so hasappid through hasci stay false for an object built
    // this way until the matching setter runs.
    public charge_request_t(
            long appid,
            long userid,
            String machineid,
            BigInteger serialnum,
            long chgtype,
            String ci
    ) {
        this.appid = appid;
        this.userid = userid;
        this.machineid = machineid;
        this.serialnum = serialnum;
        this.chgtype = chgtype;
        this.ci = ci;
    }

    private charge_request_t() {
    }
}
