/*
 * Result object with a platform code, open id, media tag name, message extension, country,
 * language and a list of extra key-value pairs.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.KVPair;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

public class WakeupRet extends BaseRet {

    public int    platform      = ePlatform.None.val();
    public String open_id       = "";
    public String media_tag_name  = "";
    public String message_ext = "";
    public String country       = "";
    public String lang          = "";
    public Vector<KVPair> ext_info      = new Vector<KVPair>();

    @Override
    public String toString() {
        // Only the base text, open_id and the inherited msg field are printed; media_tag_name,
        // message_ext, country, lang and ext_info are left out.
        String ret = super.toString();
        ret += "open_id: " + open_id + ";";
        ret += "msg: " + msg + ";";

        return ret;
    }
}
