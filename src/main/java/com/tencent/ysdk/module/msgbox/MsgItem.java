/*
 * Describes one pushed message as plain get/set fields: its display type, texts, links, timing and
 * an optional follow-up action. Items implement Serializable, and the bubble command is transient,
 * so it exists only in memory. cloneSelf copies the serialized fields into a new item, and
 * printMsgItemMap turns a whole id-to-item map into one JSON string. The nested annotation
 * interfaces list the allowed int codes for messageType and for MsgAction.actionType, but with
 * SOURCE retention they are checked only by tooling and are absent at run time.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgItem implements Serializable {

    /**
     * Returns the literal text "null" for a null or empty map. Otherwise it returns {"item":[...]}
     * with one array entry per map value, in the map's iteration order; the keys are dropped.
     */
    public static String printMsgItemMap(Map<String, MsgItem> messageMap) {
        if (messageMap == null || messageMap.isEmpty()) {
            return "null";
        }

        JSONArray itemJSONArray = new JSONArray();
        for (Map.Entry<String, MsgItem> entry : messageMap.entrySet()) {
            MsgItem item = entry.getValue();
            itemJSONArray.put(item);
        }

        JSONObject result = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, and neither can occur
        // here, so the empty catch does not run in practice.
        try {
            result.put("item", itemJSONArray);
        } catch (JSONException e) {
        }
        return result.toString();
    }


    /**
     * 拷贝
     */
    public MsgItem cloneSelf() {
        // Field-by-field copy through the setters. Any field added to the class must also be added
        // here, or clones will lack it.
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(this.getBgPicUrl());
        msgItem.setEndTime(this.getEndTime());
        msgItem.setH5Url(this.getH5Url());
        msgItem.setMessageId(this.getMessageId());
        msgItem.setMessageType(this.getMessageType());
        msgItem.setPushButtonText(this.getPushButtonText());
        msgItem.setPushButtonUrl(this.getPushButtonUrl());
        msgItem.setShowAfterSec(this.getShowAfterSec());
        msgItem.setShowDelaySec(this.getShowDelaySec());
        msgItem.setShowFrequency(this.getShowFrequency());
        msgItem.setShowType(this.getShowType());
        msgItem.setText(this.getText());
        msgItem.setTitle(this.getTitle());
        msgItem.setBussinessId(this.getBussinessId());
        msgItem.setDuration(this.getDuration());
        // msgAction is assigned by reference, so the clone and this item share one MsgAction, and
        // a setter call on it changes both. mBubbleCommand is not copied and stays null in the
        // clone.
        msgItem.setMsgAction(msgAction);
        return msgItem;
    }

    /**
     * 图片地址
     */
    private String bgPicUrl;
    /**
     * 消息有效期截至时间
     */
    private Long endTime;
    /**
     * 要跳转的h5链接
     */
    private String h5Url;
    /**
     * 推送的消息ID
     */
    private String messageId;
    /**
     * 消息类型
     */
    @MsgItemType
    private int messageType;
    /**
     * 按钮文字
     */
    private String pushButtonText;
    /**
     * 按钮动作(指向消息跳转链接)
     */
    private String pushButtonUrl;
    /**
     * 消息显示时间(单位:秒)，配合showDelaySec
     */
    private long showAfterSec;
    /**
     * 消息显示的延时时间,单位：秒
     */
    private int showDelaySec;
    /**
     * 消息展示频率
     */
    private int showFrequency;
    /**
     * 消息展示类型
     */
    private int showType;
    /**
     * 消息文本
     */
    private String text;
    /**
     * 消息标题
     */
    private String title;
    /**
     * 消息业务ID
     */
    private String bussinessId;
    /**
     * 消息持续时间
     */
    private long duration;

    /**
     * 消息行为
     */
    private MsgAction msgAction;

    /**
     * 消息引导动作类型
     *
     * @see MsgActionType
     */
    public static class MsgAction implements Serializable {

        /**
         * Holds one of the MsgActionType codes; the int default 0 equals NONE when it is never
         * set.
         */
        private int actionType;
        private String text;

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Because the field is transient, Java serialization leaves it out, so a deserialized item has
     * it null until setBubbleCommand is called again.
     */
    private transient IBubbleCommand mBubbleCommand;




    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public void setShowFrequency(int frequency) {
        this.showFrequency = frequency;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public String getBgPicUrl() {
        return bgPicUrl;
    }

    /**
     * endTime is a boxed Long and is null when never set, so unboxing it into a long would throw
     * NullPointerException.
     */
    public Long getEndTime() {
        return endTime;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public long getShowAfterSec() {
        return showAfterSec;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public int getShowType() {
        return showType;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getBussinessId() {
        return bussinessId;
    }


    public long getDuration() {
        return duration;
    }

    public IBubbleCommand getBubbleCommand() {
        return mBubbleCommand;
    }

    public void setBubbleCommand(IBubbleCommand command) {
        mBubbleCommand = command;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(@MsgItemType int messageType) {
        this.messageType = messageType;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    /**
     * 消息类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgItemType {
        /**
         * 显示消息类型-弹出型窗口
         */
        int POP_WINDOW = 1;
        /**
         * 显示消息类型-指向型View
         */
        int TIPS_VIEW = 2;

        /**
         * 显示消息类型-提示型
         */
        int TOAST = 3;

        /**
         * 显示消息类型-H5页面
         */
        int WEBVIEW = 4;
    }

    /**
     * Allowed codes for MsgAction.actionType; like MsgItemType, it has SOURCE retention and does
     * not exist at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgActionType {

        /**
         * 无
         */
        int NONE = 0;

        /**
         * Icon 气泡
         */
        int SHOW_ICON_BUBBLE = 1;
    }

    /**
     * Lists every serialized field. msgAction prints through the default Object.toString, so it
     * shows a class name and hash rather than its contents, and the bubble command is left out.
     */
    @Override
    public String toString() {
        return "MsgItem{" +
                "bgPicUrl='" + bgPicUrl + '\'' +
                ", endTime=" + endTime +
                ", h5Url='" + h5Url + '\'' +
                ", messageId='" + messageId + '\'' +
                ", messageType=" + messageType +
                ", pushButtonText='" + pushButtonText + '\'' +
                ", pushButtonUrl='" + pushButtonUrl + '\'' +
                ", showAfterSec=" + showAfterSec +
                ", showDelaySec=" + showDelaySec +
                ", showFrequency=" + showFrequency +
                ", showType=" + showType +
                ", text='" + text + '\'' +
                ", title='" + title + '\'' +
                ", bussinessId='" + bussinessId + '\'' +
                ", duration=" + duration +
                ", msgAction=" + msgAction +
                '}';
    }
}
