/*
 * Static helpers that append a query to a URL and percent-encode strings as UTF-8.
 */
package com.tencent.ysdk.shell;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
   // Joins the query to the url with '?' or '&', depending on whether the url already has a query.
   public static String appendQuery(String url, String query) {
      // An empty url gives an empty string and the query is dropped. appendQuery("a/b", "x=1")
      // gives "a/b?x=1", and "a?y=2" with "x=1" gives "a?y=2&x=1". An empty query still leaves the
      // separator, as in "a/b?".
      if (StringUtils.isEmpty(url)) {
         return "";
      } else {
         String result;
         if (!url.contains("?")) {
            result = url + "?";
         } else {
            result = url + "&";
         }

         if (!StringUtils.isEmpty(query)) {
            result = result + query;
         }

         return result;
      }
   }

   public static String appendParams(String url, String query) {
      return appendQuery(url, query);
   }

   // URL-encodes with '*' as %2A, spaces as %20 and '~' left unescaped.
   public static String encodeUrlComponent(String value) {
      // URLEncoder turns "a b*~" into "a+b*%7E", which the loop below rewrites as "a%20b%2A~". If
      // UTF-8 is unsupported, the result is empty.
      try {
         value = URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         value = "";
      }

      StringBuffer buffer = new StringBuffer(value.length());

      for (int i = 0; i < value.length(); i++) {
         char ch = value.charAt(i);
         if (ch == '*') {
            buffer.append("%2A");
         } else if (ch == '+') {
            buffer.append("%20");
         } else if (ch == '%' && i + 1 < value.length() && value.charAt(i + 1) == '7' && value.charAt(i + 2) == 'E') {
            buffer.append('~');
            i += 2;
         } else {
            buffer.append(ch);
         }
      }

      return buffer.toString();
   }

   public static String encode(String value) {
      return encodeUrlSafe(value);
   }

   public static String encodeUrlSafe(String value) {
      // null is treated as empty, so encode(null) returns an empty string.
      if (value == null) {
         value = "";
      }

      return encodeUrlComponent(value);
   }
}
