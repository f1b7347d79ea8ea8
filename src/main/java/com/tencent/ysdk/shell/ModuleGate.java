/*
 * Answers readiness by delegating to the wrapped CGInfo. A null target counts as not ready.
 */
package com.tencent.ysdk.shell;

public class ModuleGate {
   private volatile CGInfo target;

   public ModuleGate(CGInfo target) {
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
