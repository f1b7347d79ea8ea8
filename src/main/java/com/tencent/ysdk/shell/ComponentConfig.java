/*
 * Builds one float-menu tab from its JSON entry and keeps it as mostly immutable fields. The red
 * point, tags and op state can change later. The overlay and view are attached through weak
 * references. toJson() copies the original JSON and overwrites it with this mutable state. The
 * static formatter turns a tab list into the status string for the menu-request report.
 */
package com.tencent.ysdk.shell;

import android.graphics.Color;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * A tab of the float menu, as the menu reply (menu_list) gives it: title, icon, jump url, ids, whether it is a
 * native tab (and of which type) and its red point (red_point: has_red, id, last_ts).
 */
public class ComponentConfig {
    /** Formats the tabs' state for the menu-request report: "uniq_id:redpoint|..." */
    public static final TabStatusFormatter tabStatusFormatter = new TabStatusFormatter();

    public static class TabStatusFormatter {
        /**
         * The list is raw and entries that are not ComponentConfig are skipped. For tabs "a" with
         * a red point and "b" without, the result is "a:1|b:0". A null or empty list gives "".
         */
        public String format(List tabs) {
            StringBuilder sb = new StringBuilder();
            if (tabs != null) {
                for (Object o : tabs) {
                    if (o instanceof ComponentConfig) {
                        ComponentConfig c = (ComponentConfig) o;
                        if (sb.length() > 0) {
                            sb.append("|");
                        }
                        sb.append(c.getUniqId()).append(":").append(c.hasRedPoint() ? "1" : "0");
                    }
                }
            }
            return sb.toString();
        }
    }

    private final String title;
    private final String iconUrl;
    private final String jumpUrl;
    private final String itemId;
    private final String uniqId;
    /**
     * Flags count as true for any value above 0. is_visible defaults to 1, so visible is true when
     * absent, while is_native defaults to 0.
     */
    private final boolean visible;
    private final boolean isNative;
    private final String tabType;
    private final int tabSource;
    /**
     * Stays false when red_point is absent. When present, it requires both has_red > 0 and
     * RedPointManager.needShowRedPoint approving this id and last_ts.
     */
    private boolean redPoint;
    private String redPointId = "";
    private String redPointVersion = "";
    private String[] tags = new String[0];
    private int opState;
    private final JSONObject json;
    /**
     * Held weakly so this config does not keep the overlay or view alive. The getters return null
     * before the setters run, and get() can return null after collection.
     */
    private WeakReference<Overlay> overlayRef;
    private WeakReference<ViewWrapper> viewWrapperRef;

    public ComponentConfig(JSONObject json) {
        this.json = json;
        title = json.optString("title", "");
        iconUrl = json.optString("icon_url", "");
        jumpUrl = json.optString("jump_url", "");
        itemId = json.optString("item_id", "");
        // When uniq_id is missing it falls back to item_id, so the report and tab id still have a
        // key.
        uniqId = json.optString("uniq_id", itemId);
        visible = json.optInt("is_visible", 1) > 0;
        isNative = json.optInt("is_native", 0) > 0;
        tabType = json.optString("tab_type", "");
        tabSource = json.optInt("tab_source", 0);
        JSONObject red = json.optJSONObject("red_point");
        if (red != null) {
            redPointId = red.optString("id", "");
            redPointVersion = red.optString("last_ts", "");
            redPoint = red.optInt("has_red", 0) > 0
                    && RedPointManager.needShowRedPoint(redPointId, redPointVersion);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getUniqId() {
        return uniqId;
    }

    /**
     * getTabId returns the same value as getUniqId, getType the same as getTabType, and
     * getRedPointTimestamp the same as getRedPointVersion.
     */
    public String getTabId() {
        return uniqId;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isNative() {
        return isNative;
    }

    public String getTabType() {
        return tabType;
    }

    public String getType() {
        return tabType;
    }

    public int getTabSource() {
        return tabSource;
    }

    public boolean hasRedPoint() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }

    /**
     * INVISIBLE rather than GONE keeps the red point's space in the layout.
     */
    public int getRedPointVisibility() {
        return redPoint ? View.VISIBLE : View.INVISIBLE;
    }

    public String getRedPointId() {
        return redPointId;
    }

    public String getRedPointVersion() {
        return redPointVersion;
    }

    public String getRedPointTimestamp() {
        return redPointVersion;
    }

    public void setOverlay(Overlay overlay) {
        overlayRef = new WeakReference<Overlay>(overlay);
    }

    public WeakReference<Overlay> getOverlayRef() {
        return overlayRef;
    }

    public WeakReference<ViewWrapper> getViewWrapperRef() {
        return viewWrapperRef;
    }

    public void setViewWrapper(ViewWrapper wrapper) {
        viewWrapperRef = new WeakReference<ViewWrapper>(wrapper);
    }

    public void setTags(String[] tags) {
        // A null array becomes empty, so toJson() writes "" for tags instead of failing.
        this.tags = tags == null ? new String[0] : tags;
    }

    public void setOpState(int opState) {
        this.opState = opState;
    }

    /** Colours the tab cell: the selected one bright, the others dimmed, for a dark or a light menu. */
    public void updateItemStyle(TabItemView item, boolean selected, boolean dark) {
        int color;
        if (dark) {
            color = selected ? Color.WHITE : Color.parseColor("#59F5F6F9");
        } else {
            color = selected ? Color.BLACK : Color.parseColor("#bf000000");
        }
        item.titleView.setTextColor(color);
        item.setSelected(selected);
    }

    public JSONObject toJson() {
        JSONObject out = new JSONObject();
        try {
            // The string round-trip copies the original JSON, so the puts below leave this.json
            // unchanged. If the copy throws, an empty object is returned. If a later put throws,
            // the copy holds whatever was written before it.
            out = new JSONObject(json.toString());
            out.put("has_red", redPoint ? 1 : 0);
            out.put("op_state", opState);
            out.put("tags", String.join(",", tags));
        } catch (Exception e) {
            Logger.warn("YSDK_ComponentConfig", "toJson " + e);
        }
        return out;
    }

    @Override
    public String toString() {
        return "ComponentConfig{title=" + title + ", uniqId=" + uniqId + ", jumpUrl=" + jumpUrl + ", native=" + isNative
                + ", type=" + tabType + ", redPoint=" + redPoint + "}";
    }
}
