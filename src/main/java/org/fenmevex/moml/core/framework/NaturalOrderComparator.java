/*
 * Orders strings so that runs of digits compare by numeric size and other text compares as in
 * String.compareTo. compareStrings walks both strings in step, cutting each into alternating digit
 * and non-digit runs with nextChunk. It compares the runs pair by pair and returns the first
 * nonzero result. compare is the Comparator entry point and casts both arguments to String.
 */
package org.fenmevex.moml.core.framework;

import java.util.Comparator;

import org.fenmevex.moml.framework.pub.object.File;

public class NaturalOrderComparator
    implements Comparator
{

    final File owner;

    private NaturalOrderComparator(File file)
    {
        owner = file;
    }

    // Returns the run of digits or non-digits that starts at the given index
    private final String nextChunk(String text, int length, int start)
    {
        // Requires start < length, because charAt(start) is read unconditionally. compareStrings
        // guarantees this through its loop condition.
        StringBuilder builder = new StringBuilder();
        char first = text.charAt(start);
        builder.append(first);
        int i = start + 1;
        // The first character alone decides whether digits or non-digits are collected, so each
        // run holds at least one character.
        if (isDigit(first))
        {
            while (i < length)
            {
                char c = text.charAt(i);
                if (!isDigit(c))
                    break;
                builder.append(c);
                i++;
            }
        }
        else
            for (; i < length; i++)
            {
                first = text.charAt(i);
                if (isDigit(first))
                    break;
                builder.append(first);
            }

        return builder.toString();
    }

    private final boolean isDigit(char c)
    {
        boolean digit;
        if (c >= '0' && c <= '9')
            digit = true;
        else
            digit = false;
        return digit;
    }

    public int compareStrings(String left, String right)
    {
        int leftLength = left.length();
        int rightLength = right.length();
        int leftPos = 0;
        int rightPos = 0;
        while (leftPos < leftLength && rightPos < rightLength)
        {
            String leftChunk = nextChunk(left, leftLength, leftPos);
            leftPos += leftChunk.length();
            String rightChunk = nextChunk(right, rightLength, rightPos);
            rightPos += rightChunk.length();
            int result;
            // Two digit runs are compared without parsing, so runs of any length cannot overflow.
            // The longer run is larger, and runs of equal length are compared digit by digit. For
            // example, "file10" against "file9" compares "10" with "9", giving a length difference
            // of 1, so file9 sorts first. Leading zeros count toward length, so "007" sorts after
            // "7".
            if (isDigit(leftChunk.charAt(0)) && isDigit(rightChunk.charAt(0)))
            {
                int chunkLength = leftChunk.length();
                result = chunkLength - rightChunk.length();
                if (result == 0)
                {
                    for (int index = 0; index < chunkLength; index++)
                    {
                        result = leftChunk.charAt(index) - rightChunk.charAt(index);
                        if (result != 0)
                            return result;
                    }

                }
            }
            else
            {
                // If either run starts with a non-digit, plain lexicographic order applies. For
                // example, "a1" against "ab" compares "a" with "ab" and gives a negative result.
                result = leftChunk.compareTo(rightChunk);
            }
            if (result != 0)
                return result;
        }
        // Reached when one string runs out and every run so far was equal. The shorter string
        // sorts first: "ab" against "ab1" gives 2 - 3 = -1.
        return leftLength - rightLength;
    }

    public int compare(Object left, Object right)
    {
        // Arguments that are not String throw ClassCastException, and null throws
        // NullPointerException on the length call.
        return compareStrings((String)left, (String)right);
    }

    public NaturalOrderComparator(File file, NaturalOrderComparator marker)
    {
    	
        // Only delegates to the private constructor, which just stores the file.
        this(file);
    }
}
