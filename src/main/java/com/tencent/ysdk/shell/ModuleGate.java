package com.tencent.ysdk.shell;

public class ModuleGate {
   private volatile StateProvider target;

   public ModuleGate(StateProvider target) {
      this.target = target;
   }

   public void setEnabled(boolean enabled) {
   }

   public void setActive(boolean active) {
   }

   public boolean isReady() {
      return this.target == null ? false : this.target.isReady();
   }
}
