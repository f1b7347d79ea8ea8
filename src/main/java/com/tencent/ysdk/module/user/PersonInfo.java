package com.tencent.ysdk.module.user;

/** A user's public profile as the platform gives it. */
public class PersonInfo {
    public String nickName = "";
    public String openId = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";

    @Override
    public String toString() {
        return "nickName: " + nickName + ", openId: " + openId + ", pictureMiddle: " + pictureMiddle + ";";
    }
}
