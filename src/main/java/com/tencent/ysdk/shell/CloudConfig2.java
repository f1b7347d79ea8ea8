package com.tencent.ysdk.shell;

import java.util.Iterator;
import java.util.List;

public class CloudConfig2 {
   private boolean bindPhone = false;
   private boolean debugMode = false;
   private boolean sandbox = false;
   private boolean cloudEnabled = true;
   private boolean realName = false;
   private String openId = "";
   private String accessToken = "";
   private int minAge = 0;
   private int maxAge = 0;
   private int ageLevel = 0;
   private static CloudConfig2 instance;
   private List accounts;
   private boolean showTips = true;
   private boolean needVerify = false;
   private boolean enabled = true;
   private String userId = "";
   private boolean resData = false;
   private boolean badResponse = false;
   private boolean fallbackShown = false;
   private Object iconSourceId;
   private String iconSourceName = "";
   private String iconTitle = "";
   private Object iconStatus;
   private Object iconVersion;

   private CloudConfig2() {
   }

   public static CloudConfig2 getInstance() {
      if (instance == null) {
         instance = new CloudConfig2();
      }

      return instance;
   }

   public void setCode(int code) {
   }

   public void setResponse(MenuInfoResponse response) {
      boolean flag;
      this.resData = true;
      if (response.getMenuDarkMode() == 1) {
         flag = true;
      } else {
         flag = false;
      }

      this.cloudEnabled = flag;
      if (response.getMenuPreloadStatus() == 1) {
         flag = true;
      } else {
         flag = false;
      }

      this.realName = flag;
      if (response.getRedPointStatus() == 1) {
         flag = true;
      } else {
         flag = false;
      }

      this.bindPhone = flag;
      response.getBuffLevelPicUrl();
      this.openId = response.getBackgroundColor();
      this.accessToken = response.getBackgroundPicUrl();
      this.minAge = response.getIconHeight();
      this.maxAge = response.getIconWidth();
      this.ageLevel = response.getIconPicSource();
   }

   public void setPlatform(String platform) {
   }

   public void setTabs(List accounts) {
      this.accounts = accounts;
   }

   public void setShowTips(boolean showTips) {
      this.showTips = showTips;
   }

   public boolean hasValidAccount() {
      if (this.bindPhone) {
         return true;
      } else {
         if (this.getTabs() != null) {
            Iterator iterator = this.accounts.iterator();

            while(iterator.hasNext()) {
               ComponentConfig config = (ComponentConfig)iterator.next();
               if (RedPointManager.needShowRedPoint(config.getRedPointId(), config.getRedPointTimestamp())) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public int getIconSource() {
      return this.ageLevel;
   }

   public void setNeedVerify(boolean needVerify) {
      this.needVerify = needVerify;
   }

   public int getIconSizeHeight() {
      return this.minAge;
   }

   public void setTestMode(boolean testMode) {
   }

   public int getIconSizeWidth() {
      return this.maxAge;
   }

   public void setSandbox(boolean sandbox) {
      this.sandbox = sandbox;
   }

   public String getOpenId() {
      return this.openId;
   }

   public void setDebugMode(boolean debugMode) {
      this.debugMode = debugMode;
   }

   public String getBackgroundUrl() {
      return this.accessToken;
   }

   public void setIconAvailable(boolean enabled) {
      this.enabled = enabled;
   }

   public void setBindPhone(boolean bindPhone) {
      this.bindPhone = bindPhone;
   }

   public List getTabs() {
      return this.accounts;
   }

   public String getExtraParam() {
      return this.userId;
   }

   public boolean isShowTips() {
      return this.showTips;
   }

   public boolean isNeedVerify() {
      return this.needVerify;
   }

   public boolean isPreloadEnabled() {
      return this.realName;
   }

   public boolean isDarkMode() {
      return this.cloudEnabled;
   }

   public boolean isSandbox() {
      return this.sandbox;
   }

   public boolean isDebugMode() {
      return this.debugMode;
   }

   public boolean isIconEnabled() {
      return this.enabled;
   }

   public boolean isBindPhone() {
      return this.bindPhone;
   }

   public boolean canShowIcon() {
      return this.enabled;
   }

   public boolean isIconBlocked() {
      return this.badResponse;
   }

   public boolean isIconLimited() {
      return this.fallbackShown;
   }

   public boolean hasResData() {
      return this.resData;
   }

   public String getDefaultBackgroundUrl() {
      return "";
   }

   public void setBadResponse(boolean badResponse) {
      this.badResponse = badResponse;
   }

   public void setFallbackShown(boolean fallbackShown) {
      this.fallbackShown = fallbackShown;
   }

   public void setIconSourceId(Object iconSourceId) {
      this.iconSourceId = iconSourceId;
   }

   public void setIconSourceName(String iconSourceName) {
      this.iconSourceName = iconSourceName;
   }

   public void setIconTitle(String iconTitle) {
      this.iconTitle = iconTitle;
   }

   public void setIconStatus(Object iconStatus) {
      this.iconStatus = iconStatus;
   }

   public void setIconVersion(Object iconVersion) {
      this.iconVersion = iconVersion;
   }
}
