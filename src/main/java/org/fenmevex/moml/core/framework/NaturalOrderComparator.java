package org.fenmevex.moml.core.framework;

import java.util.Comparator;

import org.fenmevex.moml.framework.pub.object.File;

/**
 * Orders strings by runs of digits and non-digits, and compares digit runs by value. For example,
 * "file9" sorts before "file10".
 */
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
        // The caller must keep start below length, since the first character is read without a
        // check.
        StringBuilder builder = new StringBuilder();
        char first = text.charAt(start);
        builder.append(first);
        int i = start + 1;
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

    /**
     * Only ASCII 0 to 9 count; other Unicode digits fall into text runs.
     */
    private final boolean isDigit(char c)
    {
        boolean flag;
        if (c >= '0' && c <= '9')
            flag = true;
        else
            flag = false;
        return flag;
    }

    public int compareStrings(String s, String s1)
    {
        int i = s.length();
        int j = s1.length();
        int k = 0;
        int l = 0;
        while (k < i && l < j)
        {
            String s2 = nextChunk(s, i, k);
            k += s2.length();
            String s3 = nextChunk(s1, j, l);
            l += s3.length();
            int i1;
            // A longer digit run is larger, and runs of equal length are compared digit by digit,
            // so any length works without overflow. Leading zeros count: "007" sorts after "7".
            if (isDigit(s2.charAt(0)) && isDigit(s3.charAt(0)))
            {
                int c1 = s2.length();
                i1 = c1 - s3.length();
                if (i1 == 0)
                {
                    for (int j1 = 0; j1 < c1; j1++)
                    {
                        i1 = s2.charAt(j1) - s3.charAt(j1);
                        if (i1 != 0)
                            return i1;
                    }

                }
            }
            else
            {
                // Text runs, and a digit run against a text run, use plain compareTo.
                i1 = s2.compareTo(s3);
            }
            if (i1 != 0)
                return i1;
        }
        // If every compared run is equal, the shorter string sorts first.
        return i - j;
    }

    public int compare(Object obj, Object obj2)
    {
        // Elements must be Strings; anything else throws ClassCastException.
        return compareStrings((String)obj, (String)obj2);
    }

    /**
     * The marker is ignored; this is the only public constructor.
     */
    public NaturalOrderComparator(File file, NaturalOrderComparator marker)
    {
    	
        this(file);
    }
}
