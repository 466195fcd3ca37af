/*
 * Orders byte arrays by length, shortest first, and ignores their contents.
 */
package com.health.lab.drink.water.tracker;

import java.util.Comparator;

public final class ByteArrayLengthComparator
    implements Comparator<byte[]>
{

    public ByteArrayLengthComparator()
    {
    }

    @Override
    public final int compare(byte[] first, byte[] second)
    {
        // Lengths are never negative, so the difference cannot overflow; a null array throws
        // NullPointerException.
        return first.length - second.length;
    }
}
