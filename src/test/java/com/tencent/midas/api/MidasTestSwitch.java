package com.tencent.midas.api;

/** Test code only: makes the Midas stand-in answer paid (it answers unpaid otherwise). */
public final class MidasTestSwitch {
    private MidasTestSwitch() {
    }

    public static void setPaid(boolean paid) {
        APMidasPayAPI.PAID = paid;
    }
}
