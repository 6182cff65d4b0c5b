/*
 * Wraps a stream so that skip keeps calling the underlying skip until n bytes are passed or a call
 * skips nothing.
 */
package org.fenmevex.moml.core.framework;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FullySkippingInputStream extends FilterInputStream
{

	public FullySkippingInputStream(InputStream in) {
		super(in);
	}
	@Override
	public long skip(long n) throws IOException 
	{
		long bytes = 0;
		while(bytes < n)
		{
			long newBytes = in.skip(n - bytes);
			// A call that skips zero bytes ends the loop, so the returned total can be less than
			// n.
			if (newBytes == 0)
			{
				break;
			}
			bytes += newBytes;
		}
		return bytes;
	}
	
}
