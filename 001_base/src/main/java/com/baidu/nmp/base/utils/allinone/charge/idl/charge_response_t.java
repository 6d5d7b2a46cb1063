/*
 * Reply to one charge call: retcode, which ChargeFacadeImpl treats as success only when 0, and
 * errindex, which it logs; each setter marks its bit in _flag. Only a private constructor exists.
 */
package com.baidu.nmp.base.utils.allinone.charge.idl;

@SuppressWarnings({"checkstyle:MethodName", "checkstyle:ParameterName"})
public class charge_response_t {
    public boolean hasretcode() {
        return (_flag[0] & 0x01) != 0;
    }

    public long getretcode() {
        return this.retcode;
    }

    public void setretcode(long newretcode) {
        _flag[0] |= 0x01;
        this.retcode = newretcode;
    }

    private long retcode;

    public boolean haserrindex() {
        return (_flag[0] & 0x02) != 0;
    }

    public long geterrindex() {
        return this.errindex;
    }

    public void seterrindex(long newerrindex) {
        _flag[0] |= 0x02;
        this.errindex = newerrindex;
    }

    private long errindex;

    char[] _flag = new char[1];

    private charge_response_t() {
    }
}
