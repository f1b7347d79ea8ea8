/*
 * Looks up the filter registered for a channel string and returns that filter's verdict. The two
 * social channels share one handler and the phone channel uses its own.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

public class ChannelRouter implements StringFilter {
   private Map handlers = new HashMap();
   private StringFilter socialHandler = new CgLoginAdapter();
   private StringFilter phoneHandler = new AlwaysFalseFilter();

   public ChannelRouter() {
      this.handlers.put("wechat", this.socialHandler);
      this.handlers.put("qq", this.socialHandler);
      this.handlers.put("phone", this.phoneHandler);
   }

   @Override
   public boolean accept(String value) {
      StringFilter handler = (StringFilter)this.handlers.get(value);
      // Unregistered keys, including null since HashMap permits a null lookup, find no handler and
      // yield false.
      return handler == null ? false : handler.accept(value);
   }
}
