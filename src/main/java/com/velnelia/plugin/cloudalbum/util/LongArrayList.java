/*
 * Growable list of primitive longs backed by an array; count is the number of live slots, and the
 * array may be larger.
 */
package com.velnelia.plugin.cloudalbum.util;

public class LongArrayList {
    private final long[] emptyData = new long[0];
    transient long[] data;
    int count;

    public LongArrayList(int initialCapacity) {
        data = initialCapacity != 0?new long[initialCapacity]:emptyData;
    }

    public LongArrayList() {
        this(10);
    }

    public long get(int pos) {
        // Only the upper bound is checked here; a negative pos fails on the array access instead.
        if(pos >= count) {
            throw new ArrayIndexOutOfBoundsException("length=" + count + ", pos=" + pos);
        } else {
            return data[pos];
        }
    }

    public int add(long value) {
        int growth;
        if(data.length == count) {
            // Grows by 12 slots while under 6 elements, otherwise by half the count: 0 becomes 12,
            // 12 becomes 18.
            growth = count < 6?12:count >> 1;
            long[] grown = new long[count + growth];
            System.arraycopy(data, 0, grown, 0, count);
            data = grown;
        }
        data[count++] = value;
        return count;
    }

    public void clear() {
        // Keeps the array and its old values, which become unreachable through get.
        count = 0;
    }

    public int size() {
        return count;
    }
}
