/*
 * Growable list of primitive longs that avoids boxing: values go into a backing array that is
 * replaced by a larger copy when full, and size counts the used slots.
 */
package unnamed;

public class LongArrayList {
    transient long[] elements;
    int size;
    private long[] EMPTY_ARRAY = new long[0];

    public LongArrayList(int size) {
        this.elements = size == 0 ? EMPTY_ARRAY : new long[size];
        this.size = 0;
    }

    public LongArrayList() {
        this(10);
    }

    public long get(int pos) {
        if (pos >= this.size) {
            throw new ArrayIndexOutOfBoundsException("length=" + this.size + ", pos=" + pos);
        }
        return this.elements[pos];
    }

    /**
     * Appends a value, growing the backing array when full.
     *
     * @return the new size
     */
    public int add(long value) {
        if (this.elements.length == this.size) {
            // Adds 12 slots while fewer than 6 are used, otherwise half the size: a capacity-0
            // list grows to 12 on its first add, and a full default list of 10 grows to 15.
            long[] temp = new long[this.size + (this.size < 6 ? 12 : this.size >> 1)];
            System.arraycopy(this.elements, 0, temp, 0, this.size);
            this.elements = temp;
        }
        long[] array = this.elements;
        int index = this.size;
        this.size = index + 1;
        array[index] = value;
        return this.size;
    }

    public void clear() {
        this.size = 0;
    }

    public int getSize() {
        return this.size;
    }
}
