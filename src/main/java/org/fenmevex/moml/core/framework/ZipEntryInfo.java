package org.fenmevex.moml.core.framework;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * A zip file entry.
 */
@SuppressWarnings("unused")
public final class ZipEntryInfo {

    /** The name of this entry. */
    public final String entryName;

    /** The compression method of the data; 0 means stored. */
    public int compressionMethod;

    public long lastModifiedTime;

    /** The CRC32 checksum of the uncompressed data. */
    public long crc;

    /** The size of the entry data as stored in the archive. */
    public long compressedSize;

    /** The uncompressed size of the entry data. */
    public long uncompressedSize;

    /**
     * The archive file that holds this entry. openAssetFileDescriptor opens it at dataOffset.
     */
    public final File file;

    /** Offset to the entry data; -1 until the local header has been read. */
    public long dataOffset = -1;

    /** The comment associated with this zip entry. */
    final public String comment;
    
    /** Offset of the local file header within the archive. */
    public long localHeaderOffset;

    public long getDataOffset() 
    {
    	return dataOffset;
    }

    public ZipEntryInfo(String entryName, File file, String comment) 
    {
        this.comment = comment;
        this.entryName = entryName;
        this.file = file;
    }

    /**
     * Reads scratchBuffer.array().length bytes at localHeaderOffset. The buffer must hold at least
     * 30 bytes and be little-endian. On any IO failure the error is printed and dataOffset keeps
     * its previous value.
     */
    public void readLocalHeader(RandomAccessFile file, ByteBuffer scratchBuffer) 
    {
    	long headerOffset = localHeaderOffset;
    	try {
    		file.seek(headerOffset);
	    	file.readFully(scratchBuffer.array());
	    	
	    	int magic = scratchBuffer.getInt(0);
	        // 0x04034b50 is the zip local file header signature read little-endian.
	        if (magic != 0x04034b50) 
	        {
	            Log.w("zipro", "didn't find signature at start of lfh");
	            throw new IOException();
	        }
	    	
	    	// The name and extra-field lengths are unsigned 16-bit values at offsets 26 and 28, so
	    	// they are masked with 0xffff.
	    	int nameLength = 0xffff & (scratchBuffer.getShort(26));
	    	int extraLength = 0xffff & (scratchBuffer.getShort(28));
	    	
	    	// The data follows the fixed 30-byte header, the name and the extra field. For
	    	// example, offset 1000 with a 10-byte name and a 4-byte extra field gives 1044.
	    	dataOffset = headerOffset + 30 + nameLength + extraLength;
	    	
    	} 
    	catch (FileNotFoundException e) 
    	{
			e.printStackTrace();
		} 
    	catch (IOException e) 
		{
			e.printStackTrace();
		} 
    }

    /**
     * Is this entry stored?
     */
    public boolean isStored() 
    {
    	return compressionMethod == 0;
    }

    /**
     * Returns an AssetFileDescriptor if this entry's data is stored
     * uncompressed else returns null
     * 
     */
    public AssetFileDescriptor openAssetFileDescriptor() 
    {
    	// Only stored entries can be exposed directly, because their archive bytes are the data.
    	// compressedSize is then the data length. readLocalHeader must run first, or the offset is
    	// -1.
    	if (compressionMethod == 0 && dataOffset >= 0) 
    	{
			try 
			{
				ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file,
						ParcelFileDescriptor.MODE_READ_ONLY);
				return new AssetFileDescriptor(pfd, getDataOffset(),
						compressedSize);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

    public File getFile() 
    {
        return file;
    }
}
