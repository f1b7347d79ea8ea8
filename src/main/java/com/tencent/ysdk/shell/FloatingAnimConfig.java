/*
 * Settings for a downloaded floating animation: where its zip comes from, the expected MD5 and
 * size, the frame count, how long it shows, and where a tap jumps. The settings round-trip through
 * JSON with fromJson and toJson. The on-disk zip path and unzip directory are both derived from
 * the MD5 through FloatingResDownloader, so two configs with the same MD5 resolve to the same
 * files.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public class FloatingAnimConfig {
    /**
     * These defaults survive only in fields that fromJson does not read (enabled, localPath,
     * extractDir and the icon fields). The six fields it does read take the JSON value or that
     * call's own fallback instead.
     */
    private String url = "https://assets.example/floating_animation/default.zip";
    private String localPath = "";
    private String zipMd5 = "16d7d17de1606e03eb389d2c6717c9a1";
    private boolean enabled = true;
    private int frameCount = 75;
    private long zipFileSize = 882094;
    private int showDuration = 5;
    private String jumpUrl = "";
    private String extractDir = "";
    private String iconRemark = "";
    private String iconImage = "";

    /**
     * Returns null for null input. Missing keys fall back key by key: url and zipMd5 become empty,
     * jumpUrl becomes empty, zipFileSize becomes 0, frameCount becomes 0 and showDuration becomes
     * 5. For example, {"showDuration":3} yields showDuration 3, frameCount 0 and an empty zipMd5.
     */
    public static FloatingAnimConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FloatingAnimConfig config = new FloatingAnimConfig();
        config.url = json.optString("url", "");
        config.zipMd5 = json.optString("zipMd5");
        config.zipFileSize = json.optLong("zipFileSize", 0L);
        config.frameCount = json.optInt("frameCount");
        config.showDuration = json.optInt("showDuration", 5);
        config.jumpUrl = json.optString("jumpUrl");
        return config;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setZipFileSize(long zipFileSize) {
        this.zipFileSize = zipFileSize;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setReserved(boolean reserved) {
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public void setExtractDir(String extractDir) {
        this.extractDir = extractDir;
    }

    /**
     * The unzip directory and the zip path both key on zipMd5: an MD5 value m gives getFilePath(m)
     * for the directory and getFilePath(m + ".zip") for the archive.
     */
    public String getUnzipDir() {
        return FloatingResDownloader.getFilePath(this.zipMd5);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtractDir() {
        return this.extractDir;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

    /**
     * Writes only the keys that fromJson reads, so the output can be parsed back into an
     * equivalent config; returns null if building the JSON throws.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("zipFileSize", this.zipFileSize);
            json.put("zipMd5", this.zipMd5);
            json.put("frameCount", this.frameCount);
            json.put("showDuration", this.showDuration);
            json.put("jumpUrl", this.jumpUrl);
            json.put("frameCount", this.frameCount);
            json.put("url", this.url);
            return json.toString();
        } catch (Exception e) {
            Logger.error("", "");
            return null;
        }
    }

    public int getShowDuration() {
        return this.showDuration;
    }

    public String getUrl() {
        return this.url;
    }

    public String getZipFilePath() {
        return FloatingResDownloader.getFilePath(this.zipMd5 + ".zip");
    }

    public long getZipFileSize() {
        return this.zipFileSize;
    }

    public String getZipMd5() {
        return this.zipMd5;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setIconRemark(String iconRemark) {
        this.iconRemark = iconRemark;
    }

    /** The icon's name as the menu reply gives it (icon_remark). */
    public String getName() {
        return this.iconRemark;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getIconImage() {
        return this.iconImage;
    }

    public boolean isFlashing() {
        return this.enabled;
    }
}
