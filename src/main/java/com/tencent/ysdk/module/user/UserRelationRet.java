/*
 * Result of a relation query: a platform code, an info type and a list of person records. Its
 * toString reports how many persons there are and appends each one's text.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

public class UserRelationRet extends BaseRet {

    public static final int USER_INFO = 1;

    public int platform  = ePlatform.None.val();
    public int info_type = USER_INFO;

    public Vector<PersonInfo> persons = new Vector<PersonInfo>();

    @Override
    public String toString() {
        String ret = "";
        // When persons is null, the base-class text is skipped too and only a zero count is
        // returned.
        if (null == persons) {
            ret = "friends(num): 0;";
        } else {
            ret = super.toString();
            ret += "friends(num): " + persons.size() + ";";
            StringBuilder sb = new StringBuilder();
            PersonInfo person;
            // Person entries are appended back to back, with no separator beyond whatever
            // PersonInfo.toString produces.
            for (int i = 0; i < persons.size(); i++) {
                person = persons.get(i);
                sb.append(person.toString());
            }
            ret += sb.toString();
        }
        return ret;
    }
}
