/*
 * Keeps one shared set of floating-menu settings that callers fill through setters and setResponse
 * and read back through getters. setResponse copies the menu server reply's flags, each true only
 * for the value 1, plus the icon size, icon source and background values, and records that a reply
 * was received. hasAnyRedPoint combines the menu's own red point with each tab's red point as
 * judged by RedPointManager. Until set, fields keep their defaults, e.g. dark mode and icon on,
 * sandbox and debug off.
 */
package com.tencent.ysdk.shell;

import java.util.Iterator;
import java.util.List;

public class FloatMenuConfig {
   private boolean menuRedPoint = false;
   private boolean debugMode = false;
   private boolean sandbox = false;
   private boolean darkMode = true;
   private boolean preloadEnabled = false;
   private String backgroundColor = "";
   private String backgroundUrl = "";
   private int iconHeight = 0;
   private int iconWidth = 0;
   private int iconSource = 0;
   private static FloatMenuConfig instance;
   /**
    * Null until setTabs is called; hasAnyRedPoint expects every element to be a ComponentConfig.
    */
   private List tabs;
   private boolean showTips = true;
   private boolean needVerify = false;
   private boolean iconEnabled = true;
   private String extraParam = "";
   private boolean resData = false;
   private boolean badResponse = false;
   private boolean fallbackShown = false;
   private Object iconSourceId;
   private String iconSourceName = "";
   private String iconTitle = "";
   private Object iconStatus;
   private Object iconVersion;

   private FloatMenuConfig() {
   }

   /**
    * Created on the first call, without locking; all callers then share this one instance and its
    * state.
    */
   public static FloatMenuConfig getInstance() {
      if (instance == null) {
         instance = new FloatMenuConfig();
      }

      return instance;
   }

   public void setCode(int code) {
   }

   public void setResponse(MenuInfoResponse response) {
      this.resData = true;
      // Any value other than 1, such as 0 or 2, turns the flag off.
      this.darkMode = response.getMenuDarkMode() == 1;
      this.preloadEnabled = response.getMenuPreloadStatus() == 1;
      this.menuRedPoint = response.getRedPointStatus() == 1;
      response.getBuffLevelPicUrl();
      this.backgroundColor = response.getBackgroundColor();
      this.backgroundUrl = response.getBackgroundPicUrl();
      this.iconHeight = response.getIconHeight();
      this.iconWidth = response.getIconWidth();
      this.iconSource = response.getIconPicSource();
   }

   public void setPlatform(String platform) {
   }

   public void setTabs(List tabs) {
      this.tabs = tabs;
   }

   public void setShowTips(boolean showTips) {
      this.showTips = showTips;
   }

   /**
    * The menu's own flag is checked first. Otherwise the first tab that RedPointManager accepts
    * ends the search, and null tabs give false.
    */
   public boolean hasAnyRedPoint() {
      if (this.menuRedPoint) {
         return true;
      } else {
         if (this.getTabs() != null) {
            Iterator iterator = this.tabs.iterator();

            while(iterator.hasNext()) {
               // An element of any other type makes this cast throw ClassCastException.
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
      return this.iconSource;
   }

   public void setNeedVerify(boolean needVerify) {
      this.needVerify = needVerify;
   }

   public int getIconSizeHeight() {
      return this.iconHeight;
   }

   public void setTestMode(boolean testMode) {
   }

   public int getIconSizeWidth() {
      return this.iconWidth;
   }

   public void setSandbox(boolean sandbox) {
      this.sandbox = sandbox;
   }

   public String getBackgroundColor() {
      return this.backgroundColor;
   }

   public void setDebugMode(boolean debugMode) {
      this.debugMode = debugMode;
   }

   public String getBackgroundUrl() {
      return this.backgroundUrl;
   }

   /**
    * Writes iconEnabled, which both isIconEnabled and canShowIcon return.
    */
   public void setIconAvailable(boolean iconEnabled) {
      this.iconEnabled = iconEnabled;
   }

   public void setMenuRedPoint(boolean menuRedPoint) {
      this.menuRedPoint = menuRedPoint;
   }

   public List getTabs() {
      return this.tabs;
   }

   public String getExtraParam() {
      return this.extraParam;
   }

   public boolean isShowTips() {
      return this.showTips;
   }

   public boolean isNeedVerify() {
      return this.needVerify;
   }

   public boolean isPreloadEnabled() {
      return this.preloadEnabled;
   }

   public boolean isDarkMode() {
      return this.darkMode;
   }

   public boolean isSandbox() {
      return this.sandbox;
   }

   public boolean isDebugMode() {
      return this.debugMode;
   }

   public boolean isIconEnabled() {
      return this.iconEnabled;
   }

   public boolean hasMenuRedPoint() {
      return this.menuRedPoint;
   }

   public boolean canShowIcon() {
      return this.iconEnabled;
   }

   /**
    * Returns the flag set by setBadResponse.
    */
   public boolean isIconBlocked() {
      return this.badResponse;
   }

   /**
    * Returns the flag set by setFallbackShown.
    */
   public boolean isIconLimited() {
      return this.fallbackShown;
   }

   public boolean hasResData() {
      return this.resData;
   }

   /**
    * Always "", whatever has been set.
    */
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
