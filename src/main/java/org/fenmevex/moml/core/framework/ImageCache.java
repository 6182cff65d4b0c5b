/*
 * Holds one decoded Bitmap for a single image source that several views share, and moves it
 * between memory and a cache file as those views are shown or hidden. Views register through
 * addTarget and are grouped into TargetGroup objects keyed by their ImageUpdater. Every add,
 * remove, clear or visibility change ends in updateCounts, which moves the current shown and
 * hidden group counts into the past slots and then recounts. From those counts, saveCache writes
 * the bitmap out and drops it once no group is showing. tryLoad reloads it through load and pushes
 * it to every group when a group shows again after none were showing. The targets map is also the
 * lock used for every walk over the groups.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.os.MemoryFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ImageCache {
	private MOMLContext context;
	private ListenerGroup source;
	/**
	 * Maps each ImageUpdater to its TargetGroup; read and changed under synchronized(targets).
	 */
	private HashMap targets = new HashMap();
	private Bitmap bitmap;
	private String cachePath;
	private int[] targetSize = new int[2];
	/**
	 * Indexed by VisibilityState ordinal; USING_MAX gives the length, so only the four PAST/CUR
	 * slots exist.
	 */
	private int[] counts = new int[VisibilityState.USING_MAX.ordinal()];
	/**
	 * True once a cache file (or memory file) has been written for the current cachePath; load and
	 * release use it to decide whether that file can be read or must be deleted.
	 */
	private boolean savedToFile;
	/**
	 * Width and height of the bitmap at the time it was saved; load compares them against the
	 * required size.
	 */
	private int[] savedSize = new int[2];
	private boolean useZip = true;
	private MemoryFile memoryFile;

	/**
	 * With ImageWorker.cacheEnabled, each call encodes into memoryFile, replacing the previous one,
	 * and returns the path, or null when encoding fails. Otherwise the file is the encodeBitmap
	 * header followed by raw pixels.
	 */
	private String saveBitmap(
		Bitmap bmp,
		String folder, String resName
	) {
		File folderObj = new File(folder);
		folderObj.mkdirs();
		File file = new File(folderObj, resName);
		
		if(ImageWorker.cacheEnabled) {
			String path = file.getAbsolutePath();
			// The new memory file replaces the old one only after encoding succeeds, so a failed
			// encode keeps the previous copy.
			MemoryFile newMemoryFile = ImageWorker.encodeToMemoryFile(bmp, path, targetSize[0], targetSize[1]);
			if(newMemoryFile == null) return null;
			if(memoryFile != null) memoryFile.close();
			memoryFile = newMemoryFile;
			return path;
		}
		
		if(useZip) {
			ZipOutputStream zos = null;
			String r = null;
			
			try {
				// 버퍼 씀
				zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()), 32768));
				
				byte[] buffer = encodeBitmap(bmp);
				if(buffer != null) {
					// Assumes 4 bytes per pixel, for example 100x50 gives 20000 bytes after the
					// header.
					byte[] pixels = new byte[bmp.getWidth() * bmp.getHeight() * 4];
					ByteBuffer byteBuf = ByteBuffer.wrap(pixels);
					bmp.copyPixelsToBuffer(byteBuf);
					
					// The archive holds a single entry named after the file, and loadBitmap reads
					// only the first entry.
					ZipEntry entry = new ZipEntry(resName);
					zos.putNextEntry(entry);
					zos.write(buffer);
					zos.write(byteBuf.array());
					zos.flush();
					zos.closeEntry();
					r = file.getAbsolutePath();
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(zos != null) {
					try {
						zos.close();
					} catch (Exception e) {
						// A failure while closing makes the save count as failed even if the
						// writes went through.
						r = null;
					}
				}
			}
			
			return r;
		} else {
			// 버퍼 씀
			BufferedOutputStream bos = null;
			String r = null;

			try {
				bos = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()), 32768);
				
				byte[] buffer = encodeBitmap(bmp);
				if(buffer != null) {
					byte[] pixels = new byte[bmp.getWidth() * bmp.getHeight() * 4];
					ByteBuffer byteBuf = ByteBuffer.wrap(pixels);
					bmp.copyPixelsToBuffer(byteBuf);
					
					bos.write(buffer);
					bos.write(byteBuf.array());
					bos.flush();
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(bos != null) {
					try {
						bos.close();
					} catch(Exception e) {}
				}
			}
			
			return r;
		}
	}
	
	private boolean hasFile(
		String folder,
		String resName
	) {
		// Exact, case-sensitive name match against the folder listing; a missing or unreadable
		// folder gives false.
		boolean rFound = false;
		
		File file = new File(folder);
		if(file.isDirectory()) {
			String[] fileNames = file.list();
			if(fileNames != null) {
				if(fileNames.length != 0) {
					
					String fileName;
					for(int i = 0; i < fileNames.length; i++) {
						fileName = fileNames[i];
						if(fileName.equals(resName)) {
							rFound = true;
							break;
						}
					}
				}
			}
		}
	
		return rFound;
	}
	
	// Header layout: 4-byte length, then width, height and config name
	private byte[] readPayload(byte[] buffer) {
		byte[] headerLengthBytes = new byte[4];
		byte[] payload = null;
		
		try {
			System.arraycopy(buffer, 0, headerLengthBytes, 0, 4);
			// The length field counts width, height and config bytes but not itself, so the header
			// is this value plus 4 bytes.
			int headerLength = MOMLMisc.bytesToInt(headerLengthBytes);
			byte[] header = new byte[headerLength];
			System.arraycopy(buffer, 4, header, 0, headerLength);
			int payloadLength = headerLength + 4;
			
			payload = new byte[payloadLength];
			System.arraycopy(headerLengthBytes, 0, payload, 0, 4);
			System.arraycopy(header, 0, payload, 4, headerLength);
		} catch(Exception e) {
			// Any failure, such as a buffer shorter than the declared header, leaves payload null.
			e.getMessage();
		}
		
		return payload;
	}
	
	/**
	 * Expects the header returned by readPayload; width is the 4 bytes right after the length
	 * field.
	 */
	private int readWidth(byte[] buffer) {
		if(buffer == null) return -1;
		
		byte[] widthBytes = new byte[4];
		
		System.arraycopy(buffer, 4, widthBytes, 0, 4);
		
		return MOMLMisc.bytesToInt(widthBytes);
	}
	
	private int readHeight(byte[] buffer) {
		if(buffer == null) return -1;
		
		byte[] heightBytes = new byte[4];
		
		System.arraycopy(buffer, 8, heightBytes, 0, 4);
		
		return MOMLMisc.bytesToInt(heightBytes);
	}
	
	private Bitmap.Config readConfig(byte[] buffer) {
		byte[] configLenBytes = new byte[4];
		
		System.arraycopy(buffer, 0, configLenBytes, 0, 4);
		
		// The length minus the 8 bytes of width and height leaves the config name, for example 17
		// - 8 = 9 bytes for "ARGB_8888".
		int configLen = MOMLMisc.bytesToInt(configLenBytes) - 8;
		byte[] configBytes = new byte[configLen];
		System.arraycopy(buffer, 12, configBytes, 0, configLen);
		
		return Bitmap.Config.valueOf(new String(configBytes));
	}
	
	private Bitmap loadBitmap(String path) {
		// In memory-file mode the path is ignored and the bitmap is decoded from memoryFile.
		if(ImageWorker.cacheEnabled) {
			if(memoryFile != null) {
				return ImageWorker.decodeMemoryFile(memoryFile, targetSize);
			}
			
			return null;
		}
		
		Bitmap bmp = null;
		
		if(useZip) {
			ZipInputStream zis = null;
			
			try {
				zis = new ZipInputStream(new FileInputStream(path));
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = null;
				int len = 0;
				ZipEntry entry = null;
				if((entry = zis.getNextEntry()) != null) {
					byte[] adjBuffer = new byte[102400];
					
					while((len = zis.read(adjBuffer)) != -1) {
						bos.write(adjBuffer, 0, len);
					}
					
					buffer = bos.toByteArray();
				}
				
				// The whole stream is held in memory, then split into the header and the raw pixel
				// bytes that follow it. Any exception here is swallowed, and the method returns
				// null.
				byte[] header = readPayload(buffer);
				int realLen = buffer.length - header.length;
				byte[] realByte = new byte[realLen];
				System.arraycopy(buffer, header.length, realByte, 0, realLen);
				bmp = Bitmap.createBitmap(readWidth(header), readHeight(header), readConfig(header));
				bmp.copyPixelsFromBuffer(ByteBuffer.wrap(realByte));
			} catch(Exception e) {
				
			} finally {
				if(zis != null) {
					try {
						zis.close();
					} catch (Exception e) {}
				}
			}
		} else {
			BufferedInputStream bis = null;
			ByteArrayOutputStream bos = null;

			try {
				bis = new BufferedInputStream(new FileInputStream(path), 32768);
				bos = new ByteArrayOutputStream();
				
				byte[] buffer = null;
				byte[] adjBuffer = new byte[102400];
				int len = 0;
				
				while((len = bis.read(adjBuffer)) != -1) {
					bos.write(adjBuffer, 0, len);
				}
				
				buffer = bos.toByteArray();
				
				byte[] header = readPayload(buffer);
				int realLen = buffer.length - header.length;
				byte[] realByte = new byte[realLen];
				System.arraycopy(buffer, header.length, realByte, 0, realLen);
				bmp = Bitmap.createBitmap(readWidth(header), readHeight(header), readConfig(header));
				bmp.copyPixelsFromBuffer(ByteBuffer.wrap(realByte));
			} catch(Exception e) {
			} finally {
				if(bis != null) {
					try {
						bis.close();
					} catch (Exception e) {}
				}
			}
		}
		
		return bmp;
	}
	
	// Appends a counter to the name until no file with that name exists in the folder
	private String uniqueName(
		String folder, 
		String resName
	) {
		File folderObj = new File(folder);
		String result = resName;
		boolean dup = true;
		boolean same = false;
		int i = 0;
		
		if(folderObj.isDirectory()) {
			String[] fileNames = folderObj.list();
			if(fileNames != null) {
				if(fileNames.length != 0) {
					// For example, if "abc" and "abc1" both exist, this tries "abc1", then "abc2",
					// and returns "abc2".
					while(dup) {
						same = hasFile(folder, result);
						if(!same) {
							dup = false;
						} else {
							result = String.format("%s%d", resName, ++i);
						}
					}
						
					if(!result.equals(resName)) {
						return result;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Builds the header that loadBitmap parses: length, width, height and the name of the
	 * Bitmap.Config. Returns null when the bitmap or its config is missing.
	 */
	private byte[] encodeBitmap(Bitmap bmp) {
		if(bmp == null) return null;
		if(bmp.getConfig() == null) return null;
		
		byte[] result = null;
		byte[] w = null;
		byte[] h = null;
		byte[] c = null;

		w = MOMLMisc.intToBytes(bmp.getWidth());
		h = MOMLMisc.intToBytes(bmp.getHeight());
		c = bmp.getConfig().toString().getBytes();
		
		byte[] headerSize = MOMLMisc.intToBytes(w.length + h.length + c.length);
		if(w == null || h == null || c == null || headerSize == null) return null;
		
		// 4 + w + h + c
		int buffSize = headerSize.length + w.length + h.length + c.length;
		result = new byte[buffSize];
		
		int s = 0;
		int e = 0;
		
		System.arraycopy(headerSize, 0, result, 0, headerSize.length);
		s = headerSize.length;
		e = w.length;
		System.arraycopy(w, 0, result, s, e);
		s += e;
		e = h.length;
		System.arraycopy(h, 0, result, s, e);
		s += e;
		e = c.length;
		System.arraycopy(c, 0, result, s, e);
		s += e;
		
		return result;
	}
	
	/**
	 * The current counts must be copied to the past slots before the recount, because saveCache
	 * and tryLoad both compare past against current.
	 */
	private void updateCounts() {
		counts[VisibilityState.PAST_SHOW.ordinal()] = counts[VisibilityState.CUR_SHOW.ordinal()];
		counts[VisibilityState.PAST_HIDE.ordinal()] = counts[VisibilityState.CUR_HIDE.ordinal()];
		
		int[] aCounts = new int[VisibilityState.USING_MAX.ordinal()];
		
		synchronized(targets) {
			TargetGroup group;
			boolean[] states;
			Iterator iter = targets.values().iterator();
			
			while(iter.hasNext()) {
				group = (TargetGroup)iter.next();
				states = group.getStates();
				// A group is counted as either shown or hidden, never both; shown takes
				// precedence.
				if(states[VisibilityState.CUR_SHOW.ordinal()]) {
					aCounts[VisibilityState.CUR_SHOW.ordinal()]++;
				} else if(states[VisibilityState.CUR_HIDE.ordinal()]) {
					aCounts[VisibilityState.CUR_HIDE.ordinal()]++;
				}
			}
		}
		
		counts[VisibilityState.CUR_SHOW.ordinal()] = aCounts[VisibilityState.CUR_SHOW.ordinal()];
		counts[VisibilityState.CUR_HIDE.ordinal()] = aCounts[VisibilityState.CUR_HIDE.ordinal()];

		// Save runs before load, so a change that hides the last group stores the bitmap and frees
		// it first.
		saveCache();
		tryLoad();
	}
	
	private void tryLoad() {
		// Reloads only on a fresh appearance: nothing is held, no group was shown before, at least
		// one was hidden, and one is shown now.
		if(
			bitmap == null && counts[VisibilityState.PAST_SHOW.ordinal()] == 0 &&
			counts[VisibilityState.PAST_HIDE.ordinal()] > 0 && counts[VisibilityState.CUR_SHOW.ordinal()] > 0
		) {
			// 새로 보일때
			notifyTargets(load(), null, bitmap);
		 }					
	}
	
	private void saveCache() {
		// Saves only when a bitmap is held, some group was shown before, and no group is shown
		// now.
		if(
			bitmap == null || counts[VisibilityState.PAST_SHOW.ordinal()] <= 0 ||
			counts[VisibilityState.CUR_SHOW.ordinal()] != 0 || counts[VisibilityState.CUR_HIDE.ordinal()] < 0
		) {
			return;
		}
		
		String absPath = source.getPath();
		String folder = null;
		String fileName = null;
		// Reusable sources go under RealTime/ with a name made unique in the folder. Other sources
		// go under Static/ with a fixed name derived from the path, so later saves overwrite it.
		if(source.isReusable()) {
			folder = String.format("%sRealTime/", context.getResFileManager().getResVersionInfo().getImageCacheDir());
			fileName = uniqueName(folder, MOMLMisc.encodeForFileName(absPath));
		} else {
			folder = String.format("%sStatic/", context.getResFileManager().getResVersionInfo().getImageCacheDir());
			fileName = MOMLMisc.encodeForFileName(absPath);
		}
		
		String path;
		// With animations enabled, the file is written at most once, and never for EMBED or
		// STORAGE paths. The bitmap is still dropped afterwards even if nothing was written.
		if(TransitionFlags.animationsEnabled) {
			if(
				!savedToFile && !MOMLMisc.matchesUrlType(PathType.EMBED, absPath) && 
				!MOMLMisc.matchesUrlType(PathType.STORAGE, absPath)
			) {
				path = saveBitmap(bitmap, folder, fileName);
				if(path == null) return;
				setCachePath(path);
				savedToFile = true;
				savedSize[0] = bitmap.getWidth();
				savedSize[1] = bitmap.getHeight();
			}
		} else {
			// With animations disabled, each save first deletes the previous file and then writes
			// a fresh one.
			if(savedToFile) {
				FileUtils.deleteFile(getCachePath());
			}
			
			path = saveBitmap(bitmap, folder, fileName);
			savedToFile = path != null;
			if(!savedToFile) return;
			setCachePath(path);
			savedSize[0] = bitmap.getWidth();
			savedSize[1] = bitmap.getHeight();
		}
		
		// Freeing the bitmap also tells every group to clear its drawable.
		setBitmap((Bitmap)null);
	}

	public ImageCache(MOMLContext argContext, ListenerGroup argSource) {
		context = argContext;
		source = argSource;
	}
	
	public ListenerGroup getSource() {
		return source;
	}
	
	public TargetGroup getGroup(ImageUpdater updater) {
		synchronized(targets) {
			return (TargetGroup)targets.get(updater);
		}
	}
	
	/**
	 * The old bitmap's users are told to clear their image before it is recycled, so no view keeps
	 * drawing freed pixels.
	 */
	public void setBitmap(Bitmap argBitmap) {
		if(bitmap != null) {
			GatedLog.logDebug("TEST", "setBmp : " + source.getPath() + " old: " + bitmap +  " new:" + argBitmap);
			notifyTargets(true, null, null);
			bitmap.recycle();
			bitmap = null;
		}
		
		bitmap = argBitmap;
	}
	
	public void setCachePath(String argCachePath) {
		// Null or empty paths are ignored and the previous path is kept.
		if(argCachePath != null) {
			if(argCachePath.length() != 0) {
				cachePath = argCachePath;
			}
		}
	}
	
	public void addTarget(
		ViewImageLoader argTarget, 
		String key,
		VisibilityAction initAction,
		int targetWidth,
		int targetHeight
	) {
		TargetGroup group = getGroup(argTarget.getUpdater());
		int[] sizes = new int[] {targetWidth, targetHeight};
		if(group == null) {
			synchronized(targets) {
				group = new TargetGroup(argTarget, key, sizes, initAction);
				// Only the map insertion is locked; the lookup above and the entry added to an
				// existing group are not.
				targets.put(argTarget.getUpdater(), group);
			}
		} else {
			group.addEntry(key, sizes, initAction);
		}
		
		argTarget.addListener(this);
		
		// applyAction ends in TargetGroup.updateState, which always returns true, so the counts
		// are refreshed on every add.
		if(group.applyAction(key, initAction)) {
			updateCounts();
		}
	}
	
	public void removeTarget(ImageUpdater argTargetUpdater, String key) {
		TargetGroup aGroup = getGroup(argTargetUpdater);
		if(aGroup != null) {
			if(aGroup.containsKey(key)) {
				// When the removed key is the group's only entry, the group's image is cleared
				// before the entry goes.
				if(aGroup.getCount() == 1) {
					aGroup.setBitmap(null, source.getPath());
				}
			}
			
			aGroup.remove(key);
			aGroup.updateState();
			
			synchronized(targets) {
				// An emptied group is dropped from the map, so it no longer counts as hidden
				// either.
				if(aGroup.getCount() == 0) {
					targets.remove(argTargetUpdater);
				}
			}
			
			updateCounts();
		}
	}
	
	public void updateTarget(
		ImageUpdater updater, String key,
		VisibilityAction action
	) {
		// The lock is held through updateCounts, which locks targets again (this is allowed
		// because Java locks are reentrant) and may save, load and notify.
		synchronized(targets) {
			TargetGroup aGroup = getGroup(updater);
			if(aGroup != null) {
				if(aGroup.applyAction(key, action)) {
					updateCounts();
				}
			}
		}
	}
	
	public void notifyTargets(
		boolean all,
		ImageUpdater targetUpdater,
		Bitmap bitmap
	) {
		synchronized(targets) {
			// When all is true, every group gets the given bitmap (null clears). Otherwise only
			// the group for targetUpdater is updated.
			if(all) {
				TargetGroup aGroup;
				Iterator iter = targets.values().iterator();
				
				while(iter.hasNext()) {
					aGroup = (TargetGroup)iter.next();
					aGroup.setBitmap(bitmap, source.getPath());
				}
			} else {
				if(targetUpdater != null) {
					TargetGroup aGroup = (TargetGroup)targets.get(targetUpdater);
					aGroup.setBitmap(bitmap, source.getPath());
				}
			}
		}
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void clearTarget(ImageUpdater targetUpdater) {
		TargetGroup group = getGroup(targetUpdater);
		if(group != null) {
			group.setBitmap(null, source.getPath());
			
			synchronized(targets) {
				targets.remove(targetUpdater);
			}
			
			updateCounts();
		}
	}
	
	public String getCachePath() {
		return cachePath;
	}
	
	/**
	 * Returns true only when a new bitmap was set. Reusable sources can only be restored from
	 * their saved file, while other sources may also be decoded again from the source path.
	 */
	public boolean load() {
		if(source.isReusable()) {
			if(savedToFile) {
				Bitmap newBitmap = loadBitmap(cachePath);
				if(newBitmap != null) {
					setBitmap(newBitmap);
					
					return true;
				}
			}
		} else {
			int[] entireSize = getRequiredSize();
			if(bitmap != null) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// Nothing to do when the held bitmap already matches targetSize or the current
				// required size.
				if(w == targetSize[0] && h == targetSize[1] || w == entireSize[0] && h == entireSize[1]) {
					return false;
				}
			}
			
			// The saved copy is reused only if it is at least as large as every target now needs
			// in both dimensions.
			if(savedToFile && entireSize[0] <= savedSize[0] && entireSize[1] <= savedSize[1]) {
				Bitmap newBitmap = loadBitmap(cachePath);
				if(newBitmap != null) {
					setBitmap(newBitmap);
					
					return true;
				}
			} else {
				int[] aTargetSize = null;
				// targetSize is passed to the decoder only when no bitmap is currently held.
				if(bitmap == null) aTargetSize = targetSize;
				
				Bitmap newBitmap = ImageWorker.loadBitmap(context, source.getPath(), entireSize[0], entireSize[1], aTargetSize);
				if(newBitmap != null) {
					setBitmap(newBitmap);
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Takes the largest width and the largest height separately, for example groups needing
	 * 200x100 and 150x300 give 200x300. With no groups it gives 0x0.
	 */
	public int[] getRequiredSize() {
		int[] maxSizes = new int[2];
		synchronized(targets) {
			Iterator iter = targets.values().iterator();
			TargetGroup group;
			int[] groupSizes;
			
			while(iter.hasNext()) {
				group = (TargetGroup)iter.next();
				groupSizes = group.getMaxSize();
				if(maxSizes[0] < groupSizes[0]) maxSizes[0] = groupSizes[0];
				if(maxSizes[1] < groupSizes[1]) maxSizes[1] = groupSizes[1];
			}
		}
		
		return maxSizes;
	}
	
	public boolean release() {
		// Refuses while the last recount found any group, shown or hidden.
		if(counts[VisibilityState.CUR_SHOW.ordinal()] != 0 || counts[VisibilityState.CUR_HIDE.ordinal()] != 0) {
			return false;
		}
		
		setBitmap((Bitmap)null);
		
		if(savedToFile) {
			if(cachePath != null) {
				FileUtils.deleteFile(cachePath);
			}
		}
		
		if(memoryFile != null) {
			memoryFile.close();
			memoryFile = null;
		}
		
		return true;
	}
	
	public boolean isVisible() {
		return counts[VisibilityState.CUR_SHOW.ordinal()] > 0;
	}
}
