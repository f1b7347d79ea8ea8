/*
 * Holds the data for a coupon popup window. parse builds it from a server JSON object, and the
 * getters read it back; shown is the only field parse never fills. parse reads popup_window_type
 * (default 1) and fills a different set of fields for each type. Type 2 gets button text, jump
 * URL, icon URL and title. Type 1 gets button texts, coupon value, threshold text, subtitle,
 * title, gift id and template id. Any other type leaves every field except popupType at its Java
 * default.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public class CouponItem {
    private int popupType;
    private int popupConfId;
    private boolean autoClose;
    private String afterRecvButtonText;
    private String subTitle;
    private String iconUrl;
    private String couponValue;
    private String thresholdText;
    private String buttonText;
    private String messageId;
    private String title;
    private String buttonJumpUrl;
    private int autoCloseExpireTime;
    private boolean shown;
    private String giftId;
    private String templateId;

    /**
     * A null json throws NullPointerException at the first optInt, because nothing checks it
     * beforehand.
     */
    public static CouponItem parse(JSONObject json) {
        Logger.debug("YSDKCouponItem", "json:" + json);
        CouponItem item = new CouponItem();
        int popupType = json.optInt("popup_window_type", 1);
        item.setPopupType(popupType);
        String messageId = json.optString("message_id", "");
        int businessId = json.optInt("bussiness_id", 0);
        // Defaults when absent: an auto-close time of 8, a conf id of 0, and auto-close off. Only
        // an is_auto_close of exactly 1 turns auto-close on.
        int autoCloseExpireTime = json.optInt("auto_close_expire_time", 8);
        int isAutoClose = json.optInt("is_auto_close", 0);
        int popupConfId = json.optInt("popup_conf_id", 0);
        // Type 2 falls back to empty strings for its texts, while type 1 below supplies visible
        // default texts for its own.
        if (popupType == 2) {
            String buttonText = json.optString("button_text", "");
            String buttonJumpUrl = json.optString("button_jump_url", "");
            String iconUrl = json.optString("icon_url", "");
            String title = json.optString("title", "");
            item.setPopupConfId(popupConfId);
            item.setButtonText(buttonText);
            item.setButtonJumpUrl(buttonJumpUrl);
            item.setIconUrl(iconUrl);
            item.setAutoCloseExpireTime(autoCloseExpireTime);
            item.setAutoClose(isAutoClose == 1);
            item.setTitle(title);
            item.setMessageId(messageId);
            item.setBusinessId(businessId);
        } else if (popupType == 1) {
            String buttonText = json.optString("button_text", "立即领取");
            String afterRecvButtonText = json.optString("after_recv_button_text", "去购买");
            String couponValue = json.optString("coupon_value", "2");
            String threshold = json.optString("coupon_threshold", "10");
            String subTitle = json.optString("sub_title", "多充多优惠");
            String title = json.optString("title", "充值先领券");
            // Gift and template ids have no display default, so they fall back to empty strings.
            String giftId = json.optString("gift_id", "");
            String templateId = json.optString("template_id", "");
            item.setPopupConfId(popupConfId);
            item.setButtonText(buttonText);
            item.setAfterRecvButtonText(afterRecvButtonText);
            item.setCouponValue(couponValue);
            // The threshold number is wrapped into display text: a coupon_threshold of "10", or an
            // absent one, becomes "满10元可用".
            item.setThresholdText("满" + threshold + "元可用");
            item.setAutoCloseExpireTime(autoCloseExpireTime);
            item.setAutoClose(isAutoClose == 1);
            item.setSubTitle(subTitle);
            item.setTitle(title);
            item.setMessageId(messageId);
            item.setBusinessId(businessId);
            item.setGiftId(giftId);
            item.setTemplateId(templateId);
        }

        return item;
    }

    public int getAutoCloseExpireTime() {
        return this.autoCloseExpireTime;
    }

    public void setAutoCloseExpireTime(int autoCloseExpireTime) {
        this.autoCloseExpireTime = autoCloseExpireTime;
    }

    public void setButtonJumpUrl(String buttonJumpUrl) {
        this.buttonJumpUrl = buttonJumpUrl;
    }

    /**
     * Never called by parse, so isShown reports false until whoever shows the popup sets it.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getButtonJumpUrl() {
        return this.buttonJumpUrl;
    }

    public void setBusinessId(int businessId) {
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public void setAfterRecvButtonText(String afterRecvButtonText) {
        this.afterRecvButtonText = afterRecvButtonText;
    }

    public String getAfterRecvButtonText() {
        return this.afterRecvButtonText;
    }

    public void setPopupConfId(int popupConfId) {
        this.popupConfId = popupConfId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftId() {
        return this.giftId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getPopupType() {
        return this.popupType;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getPopupConfId() {
        return this.popupConfId;
    }

    public void setThresholdText(String thresholdText) {
        this.thresholdText = thresholdText;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getThresholdText() {
        return this.thresholdText;
    }

    public String getTitle() {
        return this.title;
    }

    public String getCouponValue() {
        return this.couponValue;
    }

    public boolean isShown() {
        return this.shown;
    }

    public boolean isAutoClose() {
        return this.autoClose;
    }
}
