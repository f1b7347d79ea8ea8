/*
 * Status fields every SDK result shares; subclasses such as PayRet add their own data and append
 * to toString. The defaults mean success, and copy lets one result take over another's status.
 */
package com.tencent.ysdk.framework.common;

/** Common part of every result the SDK hands to the game: ret (0 = success), flag (eFlag), errorCode and msg. */
public class BaseRet {
    public int ret = eFlag.Succ;
    public int flag = eFlag.Succ;
    public int errorCode = 0;
    public String msg = "";

    public BaseRet() {
    }

    public BaseRet(int flag, int errorCode, String msg) {
        this.flag = flag;
        // ret is derived from flag: eFlag.Succ (0) gives ret 0, and any other flag, e.g.
        // eFlag.Error (-1), gives 1.
        this.ret = flag == eFlag.Succ ? 0 : 1;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public BaseRet(BaseRet other) {
        copy(other);
    }

    public void copy(BaseRet other) {
        if (other != null) {
            this.ret = other.ret;
            this.flag = other.flag;
            this.errorCode = other.errorCode;
            this.msg = other.msg;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ret=" + ret + ", flag=" + flag + ", errorCode=" + errorCode + ", msg=" + msg;
    }
}
