/*
 * Parses the menu-info reply into fields that the getters below expose. parseBody fills the base
 * fields first, and only when resultCode is 0 does parseResponse descend into data.static. There
 * parseStaticInfo reads everything else, but only if icon_can_be_showed is positive and menu_list
 * is present. Menu entries become ComponentConfig items and are kept only when complete and
 * visible. The default and dynamic icon blocks become FloatingAnimConfig objects, and the dynamic
 * one is handed to FloatingResDownloader during parsing. Any exception is caught and printed, and
 * fields keep whatever values were set before it.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuInfoResponse extends BaseResponse
{
    public String menuMsgUrl = "";
    public String yybPicUrl = "";
    /**
     * Holds only the menu_list entries that passed the completeness and visibility check, in the
     * order the reply lists them.
     */
    public List  menuItems = new ArrayList<ComponentConfig>();
    private int    menuIsPreload = 0;
    private String buffLevelPicUrl = "";
    private String backgroundColor = "";
    private String backgroundPicUrl = "";
    private int    iconHeight = 0;
    private int    iconWidth = 0;
    private int    iconPicSource = 0;
    /**
     * Starts at 1, the same fallback used when menu_is_dark_mode is read, so it reads 1 both
     * before parsing and when the key is absent.
     */
    private int    menuDarkMode = 1;
    private int    redPointStatus = 0;
    public int menuStatus = 0;
    public boolean menuFlag = false;
    public boolean iconCanBeShowed = false;
    // The icon in use, as the reply names it (IconModule hands these to FloatMenuConfig and loads iconPath)
    public int iconSourceId = 0;
    public String iconSourceName = "";
    public int iconStatus = 0;
    public String iconVersion = "";
    public String iconPath = "";
    private FloatingAnimConfig dynamicIcon;
    private FloatingAnimConfig defaultIcon;

    /**
     * Copies the icon fields, using 0, empty strings or true where keys are absent, then the
     * nested icon_zip block. It returns null when either the icon object or icon_zip is missing,
     * so an icon without a zip block is dropped entirely.
     */
    private FloatingAnimConfig parseIconItem (JSONObject json)
    {
        FloatingAnimConfig item = new FloatingAnimConfig();
        if (json == null)
        {
            Logger.warn("YSDK_GetMenuResponse", "createIconItem jsonObject is null");
            return null;
        }
        item.setShowDuration(json.optInt("default_icon_delay", 0));
        item.setJumpUrl(json.optString("jump_url",""));
        item.setEnabled(json.optBoolean("dynamic_switch_on", true));
        item.setReserved(json.optBoolean("jump_switch_on", true));
        item.setIconRemark(json.optString("icon_remark",""));
        item.setIconImage(json.optString("icon_image", ""));
        JSONObject zipJsonObject = json.optJSONObject("icon_zip");
        if (zipJsonObject == null)
        {
            Logger.warn("YSDK_GetMenuResponse", "icon_zip is null");
            return null;
        }
        item.setUrl(zipJsonObject.optString("icon_zip_url", ""));
        item.setZipMd5(zipJsonObject.optString("icon_zip_md_5", ""));
        item.setZipFileSize(zipJsonObject.optLong("icon_zip_size", 0L));
        item.setFrameCount(zipJsonObject.optInt("icon_zip_frame", 0));
        return item;
    }
    private void parseStaticInfo (JSONObject jsonData)
    {
        try
        {
            JsonObjectWrapper joData = new JsonObjectWrapper(jsonData);

            if (joData.has("icon_can_be_showed"))
            {
                // Any positive value counts as showable; zero or a negative value sets false, and
                // an absent key keeps the false default.
                this.iconCanBeShowed = (joData.getInt("icon_can_be_showed") > 0);
            }

            Logger.debug("YSDK_GetMenuResponse", "parseResponseStaticInfo iconCanBeShowed:" + iconCanBeShowed);
            if (iconCanBeShowed) // 图标可显示才做下面的解析，否则按没解析处理即可
            {
                // Without menu_list nothing else in the static block is read, so every other field
                // keeps its default.
                if (joData.has("menu_list"))
                {
                    if (joData.has("menu_tag"))
                    {
                        joData.getString("menu_tag");
                    }

                    if (joData.has("menu_msg_url"))
                    {
                        menuMsgUrl = joData.getString("menu_msg_url");
                    }

                    if (joData.has("yyb_pic_url"))
                    {
                        yybPicUrl = joData.getString("yyb_pic_url");
                    }

                    menuIsPreload = joData.optInt("menu_is_preload");
                    buffLevelPicUrl = joData.optString("menu_buff_level_pic_url");
                    backgroundColor = joData.optString("menu_background_color");
                    backgroundPicUrl = joData.optString("menu_background_pic_url");
                    iconHeight = joData.optInt("icon_size_height");
                    iconWidth = joData.optInt("icon_size_width");
                    iconPicSource = joData.optInt("icon_pic_source");
                    // Passes 1 as the fallback, matching the field default.
                    menuDarkMode = joData.optInt("menu_is_dark_mode",1);
                    redPointStatus = joData.optInt("red_point_icon");
                    iconSourceId = joData.optInt("icon_source_id");
                    iconSourceName = joData.optString("icon_source_name");
                    iconStatus = joData.optInt("icon_status");
                    iconVersion = joData.optString("icon_version");
                    iconPath = joData.optString("icon_path");

                    Logger.debug("YSDK_GetMenuResponse",
                            "parseResponseStaticInfo mMenuIsPreload" + menuIsPreload + ", mIconRedPointStatus:" + redPointStatus);

                    JSONArray menuListArr = joData.optJSONArray("menu_list");

                    // Each entry becomes a ComponentConfig. Entries missing a title, icon URL,
                    // jump URL or item id, or marked not visible, are only logged. If an entry is
                    // not a JSON object, org.json throws, and the outer handler ends the parse at
                    // that entry.
                    for (int i = 0; i < menuListArr.length(); i++)
                    {
                        JSONObject json = menuListArr.getJSONObject(i);
                        if (json == null)
                        {
                            continue;
                        }
                        ComponentConfig item = new ComponentConfig(json);
                        if (TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getIconUrl())
                                || TextUtils.isEmpty(item.getJumpUrl()) || TextUtils.isEmpty(item.getItemId()) || !item.isVisible()) // 是否需要显示
                        {
                            Logger.log("item info is null or not set to not show:" + item.toString());
                        }
                        else
                        {
                            menuItems.add(item);
                            Logger.debug("YSDK_GetMenuResponse", "menu_item:" + item.toString());
                        }
                    }

                    JSONObject defaultIconJson = joData.optJSONObject("default_icon");
                    Logger.debug("YSDK_GetMenuResponse", "defaultIcon:" + defaultIconJson);
                    if (defaultIconJson != null)
                    {
                        // A null from parseIconItem leaves defaultIcon null, and getDefaultIcon
                        // returns it as is.
                        defaultIcon = parseIconItem(defaultIconJson);
                    }

                    JSONObject dynamicIconJson = joData.optJSONObject("dynamic_icon");
                    Logger.debug("YSDK_GetMenuResponse", "dynamicIcon:" + dynamicIconJson);
                    if (dynamicIconJson != null)
                    {
                        // The download is started here, while parsing, before any caller reads
                        // getDynamicIcon.
                        dynamicIcon = parseIconItem(dynamicIconJson);
                        FloatingResDownloader.downloadFloatingRes(dynamicIcon);
                    }
                }
            }
            else
            {
                Logger.log("iconCanBeShowed is false");
            }
        }
        catch (Exception e)
        {
            // Catches failures anywhere in the static block; fields set before the failure keep
            // their values and the rest stay at their defaults.
            Logger.error("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }

    /**
     * Looks for data and then data.static. A reply without data is only logged, and a reply
     * without static leaves every field at its default.
     */
    private void parseResponse (JsonObjectWrapper jo)
    {
        try
        {
            if (jo.has("data"))
            {
                JsonObjectWrapper target = new JsonObjectWrapper(jo.getJSONObject("data"));
                if (target.has("static"))
                {
                    parseStaticInfo(target.optJSONObject("static"));
                }
            }
            else
            {
                Logger.debug("YSDK ICON", jo.toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stays null until a reply with a default_icon that includes icon_zip has been parsed.
     */
    public FloatingAnimConfig getDefaultIcon()
    {
        return defaultIcon;
    }

    public FloatingAnimConfig getDynamicIcon()
    {
        return dynamicIcon;
    }

    /**
     * 解析返回的数据
     *
     * @param response
     *            返回的数据
     *
     */
    @Override
    public void parseBody (JsonObjectWrapper response)
    {
        // Runs before the resultCode check, so the base fields are filled even for error replies.
        // A nonzero code skips menu parsing and only logs the reply.
        super.parseBaseFields(response);
        if (this.resultCode == 0)
        {
            parseResponse(response);
        }
        else
        {
            Logger.debug("YSDK ICON", response.toString());
        }
    }

    public int getIconPicSource()
    {
        return iconPicSource;
    }

    public int getRedPointStatus()
    {
        return redPointStatus;
    }

    public int getIconHeight()
    {
        return iconHeight;
    }

    public int getIconWidth()
    {
        return iconWidth;
    }

    public String getBackgroundColor()
    {
        return backgroundColor;
    }

    public String getBackgroundPicUrl()
    {
        return backgroundPicUrl;
    }

    public String getBuffLevelPicUrl()
    {
        return buffLevelPicUrl;
    }

    public int getMenuDarkMode()
    {
        return menuDarkMode;
    }

    public int getMenuPreloadStatus()
    {
        return menuIsPreload;
    }
}
