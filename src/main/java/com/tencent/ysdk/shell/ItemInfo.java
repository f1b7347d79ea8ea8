/*
 * Plain data holder for one display item: a title, detail, tips text, an icon URL and a checked
 * flag. Each has a getter and a setter with no validation; unset strings stay null and checked
 * starts false.
 */
package com.tencent.ysdk.shell;

public class ItemInfo {
    private boolean checked;
    private String detail;
    private String iconUrl;
    private String title;
    private String tips;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isChecked() {
        return this.checked;
    }
}
