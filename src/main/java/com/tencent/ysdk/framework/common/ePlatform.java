package com.tencent.ysdk.framework.common;

/** The account platforms a user can log in with; val() is the number stored in UserLoginRet.platform. */
public enum ePlatform {
    None(0, "none"),
    QQ(1, "qq"),
    WX(2, "wx"),
    MyApp(3, "myapp"),
    Guest(7, "guest"),
    Phone(9, "phone");

    private final int value;
    private final String name;

    ePlatform(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int val() {
        return value;
    }

    public String pfStr() {
        return name;
    }

    public String platformStr() {
        return name;
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        return None;
    }
}
