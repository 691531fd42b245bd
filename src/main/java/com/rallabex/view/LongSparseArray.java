package com.rallabex.view;

/*package*/ final class LongSparseArray<E> {

	/**
	 * Marks removed slots; such slots are compacted away later by gc().
	 */
	private static final Object DELETED = new Object();

    private boolean mGarbage = false;

    private long[] mKeys;

    private Object[] mValues;

    private int mSize;

    public LongSparseArray() {
        // The byte argument is ignored; the capacity is always derived from 10.
        this((byte) 0);
    }

    private LongSparseArray(byte initialCapacity) {
        int initialSize = ArrayUtils.idealArraySize(10);
        mKeys = new long[initialSize];
        mValues = new Object[initialSize];
        mSize = 0;
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public final void delete(long key) {
        // Deletion only marks the slot so keys stay sorted; compaction is deferred.
        int i = binarySearch(mKeys, mSize, key);

        if (i >= 0) {
            if (mValues[i] != DELETED) {
                mValues[i] = DELETED;
                mGarbage = true;
            }
        }
    }

    private void gc() {
        int n = mSize;
        int o = 0;
        long[] keys = mKeys;
        Object[] values = mValues;

        // Moves live entries down while keeping their order, so keys stay sorted.
        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        mGarbage = false;
        mSize = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public final void put(long key, E value) {
        int i = binarySearch(mKeys, mSize, key);

        if (i >= 0) {
            mValues[i] = value;
        }
        else {
            // ~i gives the insertion point that keeps mKeys sorted.
            i = ~i;

            // A deleted slot at exactly the insertion point can be reused without shifting.
            if (i < mSize && mValues[i] == DELETED) {
                mKeys[i] = key;
                mValues[i] = value;
                return;
            }

            if (mGarbage && mSize >= mKeys.length) {
                gc();
                // Compaction moves entries, so the insertion point has to be searched again.
                i = ~binarySearch(mKeys, mSize, key);
            }

            if (mSize >= mKeys.length) {
                int n = ArrayUtils.idealArraySize(mSize + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
                System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

                mKeys = nkeys;
                mValues = nvalues;
            }

            // Shifts the tail up by one to open a slot at i.
            if (mSize - i != 0) {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }

            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }

    /**
     * Returns the number of key-value mappings that this LongSparseArray
     * currently stores.
     */
    public final int size() {
        // Compacts first so the count excludes deleted slots.
        if (mGarbage) {
            gc();
        }

        return mSize;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping in this
     * LongSparseArray.
     *
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public final long keyAt(int index) {
        // After compaction index refers only to live entries; no bounds check beyond the array's
        // own.
        if (mGarbage) {
            gc();
        }

        return mKeys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping in this
     * LongSparseArray.
     *
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    @SuppressWarnings("unchecked")
	public final E valueAt(int index) {
        if (mGarbage) {
            gc();
        }

        return (E) mValues[index];
    }

    /**
     * Removes all key-value mappings from this LongSparseArray.
     */
    public final void clear() {
        int n = mSize;
        Object[] values = mValues;

        // Clears values so the objects can be collected; keys are left stale, beyond mSize.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        mSize = 0;
        mGarbage = false;
    }

    private static int binarySearch(long[] a, int size, long value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // Unsigned shift keeps the midpoint correct even when lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final long midVal = a[mid];

            if (midVal < value) {
                lo = mid + 1;
            }
            else if (midVal > value) {
                hi = mid - 1;
            }
            else {
                return mid; // value found
            }
        }
        // Negative result encodes the insertion point as ~lo, e.g. -1 means insert at 0.
        return ~lo; // value not present
    }

    /**
     * Sizes the key and value arrays (the framework's own helper is hidden from apps).
     */
    private static final class ArrayUtils {
        static int idealArraySize(int need) {
            // The next power of two, so the arrays are copied only now and then as entries come.
            return Integer.highestOneBit(Math.max(need, 1) * 2 - 1);
        }
    }
}
