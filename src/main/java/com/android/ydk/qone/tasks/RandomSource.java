package com.android.ydk.qone.tasks;

import java.util.Random;

/**
 * Wraps a {@link java.util.Random} source which is seeded by wall-clock time.
 */
public class RandomSource {

    public static final Random random = new Random(System.currentTimeMillis());
}
