/*
 * Picks uniformly distributed whole numbers in an inclusive range from one shared Random.
 */
package com.quavovo.latin100.tools.music;

import java.util.Random;

/**
 * Random whole numbers for the shuffle play mode.
 */
public class RandomUntil {

    private static final Random RANDOM = new Random();

    /**
     * A number from min to max, both included; min when max is not above it.
     */
    public static int getNum(int min, int max) {
        if (max <= min) {
            return min;
        }
        // The +1 makes max reachable: min 2, max 4 draws 2, 3 or 4.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
