/*
 * Parses a menu response into ItemInfo entries. onResponse first lets BaseResponse read the
 * header. Only when retCode is 0 does it read data.menu_list, parse it as a JSON array and append
 * an ItemInfo for each object to menuItems. Parse errors are printed and swallowed, so items added
 * before a failure remain.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuParser extends BaseResponse {
   /**
    * Filled by onResponse and never cleared, so a second response appends to the earlier items.
    */
   public List menuItems = new ArrayList<>();

   private void parseMenuItem(JSONObject item) throws JSONException {
      ItemInfo itemInfo = new ItemInfo();
      if (item.has("desc")) {
         itemInfo.setTitle(item.getString("desc"));
      }

      if (item.has("jmp_url")) {
         itemInfo.setDetail(item.getString("jmp_url"));
      }

      if (item.has("red_point")) {
         JSONObject redPoint = item.getJSONObject("red_point");
         if (redPoint.has("has_red")) {
            boolean hasRed;
            // has_red counts as set only when the integer is greater than 0: 0 gives false and 2
            // gives true.
            if (redPoint.getInt("has_red") > 0) {
               hasRed = true;
            } else {
               hasRed = false;
            }

            itemInfo.setChecked(hasRed);
         }

         // id and last_ts are read only when the red point is set; otherwise the icon URL and tips
         // stay unset.
         if (itemInfo.isChecked()) {
            if (redPoint.has("id")) {
               String id = redPoint.getString("id");
               if (!TextUtils.isEmpty(id)) {
                  itemInfo.setIconUrl(id);
               }
            }

            if (redPoint.has("last_ts")) {
               String lastTs = redPoint.getString("last_ts");
               if (!TextUtils.isEmpty(lastTs)) {
                  itemInfo.setTips(lastTs);
               }
            }
         }
      }

      this.menuItems.add(itemInfo);
   }

   private void parseMenuList(JsonObjectWrapper response) {
      try {
         if (response.has("data")) {
            JsonObjectWrapper data = new JsonObjectWrapper(response.getJSONObject("data"));
            if (data.has("menu_list")) {
               // menu_list is fetched as a string and parsed again, so it must hold JSON array
               // text.
               JSONArray menuList = new JSONArray(data.getString("menu_list"));

               for(int i = 0; i < menuList.length(); ++i) {
                  JSONObject item = menuList.getJSONObject(i);
                  if (item != null) {
                     this.parseMenuItem(item);
                  }
               }
            }
         } else {
            Logger.warn("YSDK IMMERSIVE ICON", response.toString());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onResponse(JsonObjectWrapper response) {
      super.parseHeader(response);
      if (this.retCode == 0) {
         this.parseMenuList(response);
      } else {
         Logger.warn("YSDK ICON", response.toString());
      }

   }
}
