/*
 * Holds eleven optional identifier strings addressed by slot numbers 1 to 11, in the form
 * DeviceIdStore keeps in memory and serialises. getSlot and setSlot map a number to its field.
 * setSlot lets each slot be written only once, accepting a value when the slot is empty or already
 * holds an equal string. equals compares all eleven slots, so a freshly loaded copy can be checked
 * against the current one.
 */
package com.android.ydk.qone.ids;

public class CachedIds {
    public String slot1;
    public String slot2;
    public String slot3;
    public String slot4;
    public String slot5;
    public String slot6;
    public String slot7;
    public String slot8;
    public String slot9;
    public String slot10;
    public String slot11;

    /**
     * Numbers outside 1 to 11 return null, the same as an empty slot, so callers cannot tell the
     * two apart.
     */
    public String getSlot(int type) {
        switch (type) {
            case 1:
                return slot1;
            case 2:
                return slot2;
            case 3:
                return slot3;
            case 4:
                return slot4;
            case 5:
                return slot5;
            case 6:
                return slot6;
            case 7:
                return slot7;
            case 8:
                return slot8;
            case 9:
                return slot9;
            case 10:
                return slot10;
            case 11:
                return slot11;
            default:
                return null;
        }
    }

    /**
     * Returns true when the value is stored. Example: slot 3 holds "a"; setSlot(3, "a") returns
     * true, setSlot(3, "b") returns false and keeps "a", and setSlot(3, null) returns false. An
     * unknown number also returns false and changes nothing.
     */
    public boolean setSlot(int type, String value) {
        switch (type) {
            case 1:
                if (differs(slot1, value)) return false;
                this.slot1 = value;
                break;
            case 2:
                if (differs(slot2, value)) return false;
                this.slot2 = value;
                break;
            case 3:
                if (differs(slot3, value)) return false;
                this.slot3 = value;
                break;
            case 4:
                if (differs(slot4, value)) return false;
                this.slot4 = value;
                break;
            case 5:
                if (differs(slot5, value)) return false;
                this.slot5 = value;
                break;
            case 6:
                if (differs(slot6, value)) return false;
                this.slot6 = value;
                break;
            case 7:
                if (differs(slot7, value)) return false;
                this.slot7 = value;
                break;
            case 8:
                if (differs(slot8, value)) return false;
                this.slot8 = value;
                break;
            case 9:
                if (differs(slot9, value)) return false;
                this.slot9 = value;
                break;
            case 10:
                if (differs(slot10, value)) return false;
                this.slot10 = value;
                break;
            case 11:
                if (differs(slot11, value)) return false;
                this.slot11 = value;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Null-safe equality: two nulls are equal, while a null and a non-null string are not.
     */
    public final boolean sameValue(String value1, String value2){
        if (value2 == null) {
            return value1 == null;
        }

        return value2.equals(value1);
    }

    /**
     * True means the write must be refused, because the new value is null or the slot already has
     * a different non-null value. An empty slot never blocks a non-null value.
     */
    public final boolean differs(String origin, String newValue){
        if (newValue == null) return true;
        return origin != null && !newValue.equals(origin);
    }

    @Override
    public boolean equals(Object obj) {
        // 如果是它本身就相同
        if (this == obj) {
            return true;
        }
        // 1，判断是否为空；2，判断是否为同类型
        if (obj == null || CachedIds.class != obj.getClass()) {
            return false;
        }
        CachedIds other = (CachedIds) obj;
        // Equal only when each of the eleven slots matches under sameValue; a single mismatch
        // makes the negated chain false.
        return !(!sameValue(this.slot1, other.slot1)
                || !sameValue(this.slot2, other.slot2)
                || !sameValue(this.slot3, other.slot3)
                || !sameValue(this.slot4, other.slot4)
                || !sameValue(this.slot5, other.slot5)
                || !sameValue(this.slot6, other.slot6)
                || !sameValue(this.slot7, other.slot7)
                || !sameValue(this.slot8, other.slot8)
                || !sameValue(this.slot9, other.slot9)
                || !sameValue(this.slot10, other.slot10)
                || !sameValue(this.slot11, other.slot11));
    }
}
