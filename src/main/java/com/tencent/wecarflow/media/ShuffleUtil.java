/*
 * Builds random permutations of array indices with a forward Fisher–Yates shuffle. Each method
 * first fills the array in order, then swaps position i with a uniformly chosen position in [0, i]
 * for i from 1 up, which gives every ordering the same chance. A count of zero returns an empty
 * array.
 */
package com.tencent.wecarflow.media;

import java.util.Random;

public class ShuffleUtil {

    /**
     * For count 4 the result is some ordering of {0, 1, 2, 3}.
     */
    public static int[] shuffledIndices(int count) {
        int[] indices = new int[count];
        Random random = new Random();

        //初始化成有序的数组
        for (int i = 0; i < count; i++) {
            indices[i] = i;
        }

        //从1开始，将第i个元素与[0, i]中随机位置的元素交换
        for (int i = 1; i < count; i++) {
            int nextIdx = randomInRange(random, 0, i);
            swap(indices, i, nextIdx);
        }

        return indices;
    }

    /**
     * Same shuffle over shifted values: offset 5 and count 3 give an ordering of {5, 6, 7}.
     */
    public static int[] shuffledIndicesWithOffset(int offset, int count) {
        int[] indices = new int[count];
        Random random = new Random();

        //初始化成有序的数组
        for (int i = 0; i < count; i++) {
            indices[i] = i + offset;
        }

        //从1开始，将第i个元素与[0, i]中随机位置的元素交换
        for (int i = 1; i < count; i++) {
            int nextIdx = randomInRange(random, 0, i);
            swap(indices, i, nextIdx);
        }

        return indices;
    }

    /**
     * Both bounds are inclusive: min 0 and max 3 give range 4, so nextInt returns 0 to 3.
     */
    private static int randomInRange(Random random, int min, int max) {
        int range = max - min + 1;
        return random.nextInt(range) + min;
    }

    private static void swap(int[] ins, int i, int j) {
        int tmp = ins[i];
        ins[i] = ins[j];
        ins[j] = tmp;
    }
}
