package com.calterio.push.utils;

import java.util.Random;

/**
 * One shared Random serves every call.
 */
public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * A number from 0 up to, not including, max.
     */
    public static int getRandom(int max) {
        // max must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return RANDOM.nextInt(max);
    }
}
