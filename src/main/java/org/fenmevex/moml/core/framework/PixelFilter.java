/*
 * Holds a private copy of a width x height ARGB pixel array and runs 3x3 neighbourhood passes over
 * it. sharpen applies a per-pixel colour matrix through applyKernel, and detectEdges runs a
 * weighted kernel through applyWeightedKernel and convolve mode 2. Each pass snapshots the pixels
 * with copyPixels, reads from the snapshot and writes into the live array, so new values never
 * feed neighbours in the same pass. Passes cover the region that resetRegion sets to the whole
 * image, and getPixels hands back the result.
 */
package org.fenmevex.moml.core.framework;

public class PixelFilter implements Cloneable
{
	/**
	 * Rectangle the passes rewrite; resetRegion sets it to the full image.
	 */
	protected int regionX, regionY, regionWidth, regionHeight;
	protected int innerMinX, innerMaxX, innerMinY, innerMaxY;
	protected int minX, maxX, minY, maxY;	
	protected int width, height;
	/**
	 * Packed ARGB in row-major order, with pixel (x, y) at index y * width + x.
	 */
	private int[] pixels;
	
	public PixelFilter(int width, int height)
	{
		this.width = width;
		this.height = height;
		
		pixels = new int[width*height];
		
		this.resetRegion();
	}
	
	/**
	 * Copies the caller's array element by element. An array longer than width * height throws
	 * ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining pixels zero.
	 */
	public PixelFilter(int width, int height, int[] pixels)
	{
		this(width, height);
		
		for (int i = 0; i < pixels.length; i++)
		{
			this.pixels[i] = pixels[i];
		}
	}
	
	/**
	 * Returns the live internal array typed as Object, which callers cast to int[].
	 */
	public Object getPixels()
	{
		return pixels;
	}
	
	// The radius is not used; a fixed 3x3 colour matrix is applied.
	public void sharpen(int radius)
	{
		if (width > 1)
		{
			// Each group of three gives one new channel from the old red, green and blue: red
			// first, then green, then blue. Each row sums to about 1.1, so a grey of 100 comes out
			// near 110.
			double kernel[] = 
			{
				0.6093f,
				0.4109f,
				0.0798f,
				
				0.2093f,
				0.8109f,
				0.0798f,
				
				0.2093f,
				0.4109f,
				0.4798f					
			};
			applyKernel(3, kernel);
		}
	}
	
	// Applies a 3x3 colour matrix to each pixel; strongly red pixels are brightened instead.
	void applyKernel(int size, double kernel[])
	{
		double k0 = 0, k1 = 0, k2 = 0, k3 = 0, k4 = 0, k5 = 0, k6 = 0, k7 = 0, k8 = 0;

		if (size == 3)
		{
			k0 = kernel[0]; k1 = kernel[1]; k2 = kernel[2]; k3 = kernel[3]; k4 = kernel[4];
			k5 = kernel[5]; k6 = kernel[6]; k7 = kernel[7]; k8 = kernel[8];
			for (int i = 0; i < kernel.length; i++)
			{
				double value = kernel[i];
			}
		}
		int fifthSize = regionHeight / 25;
		int[] smooth = (int[])copyPixels();

		for (int y = regionY, end = regionY + regionHeight; y < end; y++)
		{
			// p is the pixel being written. The neighbour indices start one column left of the
			// region, or on its first column at the image's left edge. Above and below fall back
			// to the current row at the top and bottom edges.
			int p = regionX + y * width;
			int center = p - ((regionX > 0) ? 1 : 0);
			int above = center - ((y > 0) ? width : 0);	// one row up
			int below = center + ((y < (height-1)) ? width : 0); // one row down
			int pr1 = smooth[above], pr2 = smooth[center], pr3 = smooth[below];
			if (regionX > 0)
			{
				above++;
				center++;
				below++;
			}

			int pc1 = smooth[above], pc2 = smooth[center], pc3 = smooth[below];
			if (size == 3)
			{
				for (int x = regionX, end2 = regionX + regionWidth; x < end2; x++)
				{
					// At the last column the indices stop advancing, so the right neighbour
					// repeats the edge pixel.
					if (x < width-1)
					{
						above++;
						center++;
						below++;
					}
					int nr1 = smooth[above], nr2 = smooth[center], nr3 = smooth[below];

					// Only pc2, the pixel at x, feeds the result. For 0xFF906030, << 8 gives
					// 0x90603000, >> 24 sign-extends to 0xFFFFFF90, and & 0xff leaves 0x90.
					int red = pc2 << 8 >> 24 & 0xff;
					int green = pc2 << 16 >> 24 & 0xff;
					int blue = pc2 << 24 >> 24 & 0xff;
					int rson255 = 101;
					int additionalRed = 80;
					int revision = 32;
					
					// A strongly red pixel has red of at least 101 that exceeds both green and
					// blue by at least 80. It gets red + 32, capped at 255, and keeps green and
					// blue, so (200, 60, 50) becomes (232, 60, 50).
					if (red >= rson255 && red >= (green + additionalRed) && red >= (blue + additionalRed))
					{
						red = red + revision;
						if (red > 255)
						{
							red = 255;
						}
						if (green < 0)
						{
							green = 0;
						}
						if (blue < 0)
						{
							blue = 0;
						}
					}
					else
					{
						// The old values are copied first so all three outputs use the original
						// channels, not one already overwritten.
						double r = red, g = green, b = blue;
						blue = (int)(k6*r + k7*g + k8*b);
						green = (int)(k3*r + k4*g + k5*b);
						red = (int)(k0*r + k1*g + k2*b);
					}			
					// The matrix can exceed 255 (white gives about 280), so each channel is
					// clamped to 0..255.
					if (red < 0)
					{
						red = 0;
					}
					if (green < 0)
					{
						green = 0;
					}
					if (blue < 0)
					{
						blue = 0;
					}
					if (red > 255)
					{
						red = 255;
					}
					if (green > 255)
					{
						green = 255;
					}
					if (blue > 255)
					{
						blue = 255;
					}
					// Alpha is always written as 0xff, so source transparency is lost.
					pixels[p] = (0xff << 24 | red << 16 | green << 8 | blue);

					p++;
					pr1 = pc1;
					pc1 = nr1;
					pc2 = nr2;
				}
			}
		}
	
	}

	/**
	 * Mode 0 averages the nine neighbours per channel. Mode 1 combines top-minus-bottom and
	 * left-minus-right gradients. Mode 2 weights the neighbours with kernel entries taken row by
	 * row from the row above.
	 */
	void convolve(int mode, double kernel[]) 
	{
		double k0 = 0, k1 = 0, k2 = 0, k3 = 0, k4 = 0, k5 = 0, k6 = 0, k7 = 0, k8 = 0;
		int sum = 0;

		if (mode == 2 || mode == 3)
		{
			k0 = kernel[0]; k1 = kernel[1]; k2 = kernel[2];
			k3 = kernel[3]; k4 = kernel[4]; k5 = kernel[5];
			k6 = kernel[6]; k7 = kernel[7]; k8 = kernel[8];
			
			for (int i = 0; i < kernel.length; i++)
			{
				// sum += double truncates back to int, so the divisor is the kernel's integer sum,
				// which is 6 for detectEdges. A zero sum becomes 1 to avoid dividing by zero.
				sum += kernel[i];
			}
			if (sum == 0)
			{
				sum = 1;
			}
		}
		int fifthSize = regionHeight / 25;

		int[] smooth = (int[])copyPixels();	//copy original values
		
		for (int y = regionY, end = regionY + regionHeight; y < end; y++)
		{
			int p = y*width + regionX;
			int center = p - ((regionX > 0) ? 1 : 0);	
			int above = center - ((y > 0) ? width : 0);	// one row up
			int below = center + ((y < height-1) ? width : 0); // one row down
			int pr1 = smooth[above], pr2 = smooth[center], pr3 = smooth[below];
			if (regionX > 0)
			{
				above++;
				center++;
				below++;
			}
			int pc1 = smooth[above], pc2 = smooth[center], pc3 = smooth[below];
			if (mode == 0)
			{
				for (int x = regionX, end2 = regionX + regionWidth; x < end2; x++)
				{
					if (x < width-1)
					{
						above++;
						center++;
						below++;
					}
					int nr1 = smooth[above], nr2 = smooth[center], nr3 = smooth[below];
					int outR = ((pr1 << 8 >> 24 & 0xff) + (pc1 << 8 >> 24 & 0xff) + (nr1 << 8 >> 24 & 0xff)
							+ (pr2 << 8 >> 24 & 0xff) + (pc2 << 8 >> 24 & 0xff) + (nr2 << 8 >> 24 & 0xff)
							+ (pr3 << 8 >> 24 & 0xff) + (pc3 << 8 >> 24 & 0xff) + (nr3 << 8 >> 24 & 0xff)) / 9;
					int outG = ((pr1 << 16 >> 24 & 0xff) + (pc1 << 16 >> 24 & 0xff) + (nr1 << 16 >> 24 & 0xff)
							+ (pr2 << 16 >> 24 & 0xff) + (pc2 << 16 >> 24 & 0xff) + (nr2 << 16 >> 24 & 0xff)
							+ (pr3 << 16 >> 24 & 0xff) + (pc3 << 16 >> 24 & 0xff) + (nr3 << 16 >> 24 & 0xff)) / 9;
					int outB = ((pr1 << 24 >> 24 & 0xff) + (pc1 << 24 >> 24 & 0xff) + (nr1 << 24 >> 24 & 0xff)
							+ (pr2 << 24 >> 24 & 0xff) + (pc2 << 24 >> 24 & 0xff) + (nr2 << 24 >> 24 & 0xff)
							+ (pr3 << 24 >> 24 & 0xff) + (pc3 << 24 >> 24 & 0xff) + (nr3 << 24 >> 24 & 0xff)) / 9;
					pixels[p] = 0xff << 24 | outR << 16 | outG << 8 | outB;
					p++;
					pr1 = pc1;
					pr2 = pc2;
					pr3 = pc3;
					pc1 = nr1;
					pc2 = nr2;
					pc3 = nr3;
				}
			}
			else if (mode == 1)
			{
				for (int x = regionX, end2 = regionX + regionWidth; x < end2; x++)
				{
					if (x < width-1)
					{
						above++;
						center++;
						below++;
					}
					int nr1 = smooth[above], nr2 = smooth[center], nr3 = smooth[below];
					// The gradients use whole packed ARGB ints rather than separate channels, and
					// the root of their squared sum is stored as the pixel.
					int xMask = pr1 + 2*pc1 + nr1 - pr3 - 2*pc3 - nr3;
					int yMask = pr1 + 2*pr2 + pr3 - nr1 - 2*nr2 - nr3;
					pixels[p] = (int)Math.sqrt(((double)(xMask*xMask + yMask*yMask)));					
					p++;
					pr1 = pc1;
					pr2 = pc2;
					pr3 = pc3;
					pc1 = nr1;
					pc2 = nr2;
					pc3 = nr3;
				}
			}
			else if (mode == 2)
			{
				for (int x = regionX, end2 = regionX + regionWidth; x < end2; x++)
				{
					if (x < width-1)
					{
						above++;
						center++;
						below++;
					}
					int nr1 = smooth[above], nr2 = smooth[center], nr3 = smooth[below];
					// Adding sum / 2 before dividing rounds positive totals to nearest. With
					// detectEdges, a flat area of 100 gives (600 + 3) / 6 = 100.5, which truncates
					// back to 100.
					int red = (int)(((pr1 << 8 >> 24 & 0xff)*k0 + (pc1 << 8 >> 24 & 0xff)*k1
							+ (nr1 << 8 >> 24 & 0xff)*k2 + (pr2 << 8 >> 24 & 0xff)*k3
							+ (pc2 << 8 >> 24 & 0xff)*k4 + (nr2 << 8 >> 24 & 0xff)*k5
							+ (pr3 << 8 >> 24 & 0xff)*k6 + (pc3 << 8 >> 24 & 0xff)*k7
							+ (nr3 << 8 >> 24 & 0xff)*k8 + sum / 2) / sum);
					int green = (int)(((pr1 << 16 >> 24 & 0xff)*k0 + (pc1 << 16 >> 24 & 0xff)*k1
							+ (nr1 << 16 >> 24 & 0xff)*k2 + (pr2 << 16 >> 24 & 0xff)*k3
							+ (pc2 << 16 >> 24 & 0xff)*k4 + (nr2 << 16 >> 24 & 0xff)*k5
							+ (pr3 << 16 >> 24 & 0xff)*k6 + (pc3 << 16 >> 24 & 0xff)*k7
							+ (nr3 << 16 >> 24 & 0xff)*k8 + sum / 2) / sum);
					int blue = (int)(((pr1 << 24 >> 24 & 0xff)*k0 + (pc1 << 24 >> 24 & 0xff)*k1
							+ (nr1 << 24 >> 24 & 0xff)*k2 + (pr2 << 24 >> 24 & 0xff)*k3
							+ (pc2 << 24 >> 24 & 0xff)*k4 + (nr2 << 24 >> 24 & 0xff)*k5
							+ (pr3 << 24 >> 24 & 0xff)*k6 + (pc3 << 24 >> 24 & 0xff)*k7
							+ (nr3 << 24 >> 24 & 0xff)*k8 + sum / 2) / sum);
					if (red < 0)
					{
						red = 0;
					}
					if (green < 0)
					{
						green = 0;
					}
					if (blue < 0)
					{
						blue = 0;
					}
					if (red > 255)
					{
						red = 255;
					}
					if (green > 255)
					{
						green = 255;
					}
					if (blue > 255)
					{
						blue = 255;
					}
					pixels[p] = (0xff << 24 | red << 16 | green << 8 | blue);
					p++;
					// Slides the window one column right, so the next pixel reuses reads already
					// made.
					pr1 = pc1;
					pr2 = pc2;
					pr3 = pc3;
					pc1 = nr1;
					pc2 = nr2;
					pc3 = nr3;
				}
			}
		}
	}
	
	/**
	 * The kernel needs nine entries, top row first.
	 */
	public void applyWeightedKernel(double kernel[])
	{
		this.convolve(2, kernel);
	}
	
	public Object copyPixels()
	{
		int[] copy = new int[width*height];
		System.arraycopy(pixels,0,copy,0, copy.length);
		
		return copy;
	}
	
	/**
	 * For width 10 the inner x range is 1..8 and the full range is 0..9.
	 */
	public void resetRegion()
	{
		this.regionX = 0;
		this.regionY = 0;
		this.regionWidth = width;
		this.regionHeight =height;
		
		this.innerMinX = 1;
		this.innerMaxX = width -1 - 1;
		this.innerMinY = 1;
		this.innerMaxY = this.height - 1 - 1;
		
		this.minX = 0;
		this.maxX = this.width - 1;
		this.minY = 0;
		this.maxY = this.height - 1;
	}
	
	/**
	 * Images one pixel wide are left unchanged. The centre is weighted 10 against its four direct
	 * neighbours at -1, then divided by 6, so a pixel of 100 among neighbours of 50 becomes (1000
	 * - 200 + 3) / 6, i.e. 133.
	 */
	public void detectEdges()
	{
		if (this.width > 1)
		{
			double kernel[] = 
			{
				0, -1, 0, -1, 10, -1, 0, -1, 0
			};

			applyWeightedKernel(kernel);
		}
	}

}
