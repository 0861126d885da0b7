/*
 * Plays items in a shuffled order held in playOrder, answering next and previous by finding the
 * current index there and stepping one place, wrapping at both ends. setTotal rebuilds the order
 * through ShuffleUtil and setTailSize appends a block after it, so setTotal must run first:
 * setTailSize, getHeadOffset and computePreIndex read playOrder without a null check.
 */
package com.tencent.wecarflow.playback2;

import com.tencent.wecarflow.media.ShuffleUtil;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.Arrays;

/**
 * <p>
 * 随机模式
 */
public class RandomPlayMode extends BaseMode {
    private int[] playOrder;

    @Override
    public int getPlayMode() {
        return 2;
    }

    /**
     * Example: with playOrder {2, 0, 1}, index 0 at position 1 yields 2, and index 2 at position 0
     * wraps to 1; an unknown index yields 0.
     */
    private int findPreviousId(int currentIndex) {
        for (int i = 0; i < playOrder.length; i++) {
            if (playOrder[i] == currentIndex) {
                if (i == 0) {
                    return playOrder[playOrder.length - 1];
                } else {
                    return playOrder[i - 1];
                }
            }
        }
        LogUtils.warn("RandomMode", "search pre index error");
        return 0;
    }

    private void resetPlayOrder(int total) {
        LogUtils.info("RandomMode", "resetArray total: " + total);
        playOrder = ShuffleUtil.shuffledIndices(total);
    }

    private void appendPlayOrder(int length) {
        int currentLength = playOrder.length;
        int[] appendOrder = ShuffleUtil.shuffledIndicesWithOffset(currentLength, length);
        final int appendSize = appendOrder.length;
        // Existing entries keep their positions; e.g. 3 entries plus a 2-entry block give 5, with
        // the block at positions 3 and 4.
        int[] mergeOrder = Arrays.copyOf(playOrder, currentLength + appendSize);
        System.arraycopy(appendOrder, 0, mergeOrder, currentLength, appendSize);
        playOrder = mergeOrder;
    }

    @Override
    public int getHeadOffset() {
        return playOrder[0];
    }

    @Override
    public int getTailOffset() {
        return playOrder == null || playOrder.length == 0 ? 0 : playOrder[playOrder.length - 1];
    }

    @Override
    public int computeNextIndex(int index) {
        int result = mapIndex(index);
        LogUtils.info("RandomMode", "next current: " + index + ", target: " + result + ", mTotal: " + total);
        return result;
    }

    @Override
    public int mapIndex(int currentIndex) {
        if (playOrder != null) {
            for (int i = 0; i < playOrder.length; i++) {
                // With {2, 0, 1}, index 1 is last and wraps to 2; a null order or unknown index
                // yields 0.
                if (playOrder[i] == currentIndex) {
                    if (i == playOrder.length - 1) {
                        return playOrder[0];
                    } else {
                        return playOrder[i + 1];
                    }
                }
            }
        }
        LogUtils.warn("RandomMode", "search next index error");
        return 0;
    }

    @Override
    public int computePreIndex(int index) {
        int result = findPreviousId(index);
        LogUtils.info("RandomMode", "pre current: " + index + ", target: " + result + ", mTotal: " + total);
        return result;
    }

    @Override
    public void setTailSize(int total) {
        super.setTailSize(total);
        appendPlayOrder(total);
    }

    @Override
    public void setTotal(int total) {
        super.setTotal(total);
        // Replaces the whole order, discarding any earlier shuffle.
        resetPlayOrder(total);
    }
}
