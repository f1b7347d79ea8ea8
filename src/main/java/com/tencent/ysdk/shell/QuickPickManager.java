package com.tencent.ysdk.shell;

/** Quick pick of the phone number for phone login; this app offers none, so no id is ever available. */
public class QuickPickManager {
    private static final QuickPickManager INSTANCE = new QuickPickManager();

    public static QuickPickManager getInstance() {
        return INSTANCE;
    }

    public int getCurrentId() {
        return 0;
    }

    public boolean isAvailable(int id) {
        return false;
    }
}
