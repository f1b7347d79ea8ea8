package com.tencent.ysdk.shell.framework.floatingwindow;

/** A piece of floating-window work (show the icon, show tips) run by FloatingWindowManager on the main thread. */
public abstract class FloatingWindowTask implements Runnable {
    private final int type;

    public FloatingWindowTask(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    protected abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
