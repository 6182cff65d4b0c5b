/*
 * Decides whether a named license is valid, in trial or failed. Entries come from an embedded XML
 * file, parsed once into LicenseChecker2 objects keyed by name. When a name has no checker or its
 * checker reports "fail", a trial window decides, counted from the timestamp of the classes.dex
 * entry in the app package. dexTime, buildDate and licenseMap are computed on first use and
 * cached, with 0 or null meaning not yet computed. startTime is taken when the manager is
 * constructed. Static accessors expose these values to other classes.
 */
package org.fenmevex.moml.framework.pub.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.fenmevex.moml.core.framework.LicenseChecker2;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class LicenseManager {

	private MOMLContext context;
	private HashMap licenseMap;

	private static String licensesPath = "org_fenmevex_moml_framework/application/licenses.xml";
	private static String embedPrefix = "embed:/";

	private long dexTime = 0;
	private long buildDate = 0;
	private long startTime = new Date().getTime();
	
	public LicenseManager(MOMLContext momlContext){
		
		context = momlContext;
		
	}
	
	/**
	 * Scans the app's package archive for the classes.dex entry. If that entry is missing or
	 * reading fails, dexTime stays 0 and the scan is repeated on the next call.
	 */
	private long getDexTime() {
		if(dexTime == 0){
			ZipFile zip;
	        String packageResourcePath = context.getMomlView().getContext().getPackageResourcePath();
	        try {
				zip = new ZipFile(packageResourcePath);
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while(entries.hasMoreElements()){
					ZipEntry entry = entries.nextElement();
					String name = entry.getName();
					if(name.equals("classes.dex")){
						dexTime = entry.getTime();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dexTime;
	}

	private long getBuildDate() {
		
		if(buildDate==0){
			
			long dextime = getDexTime();
			
			//dexTime
			Date date = new Date(dextime);
			// getYear counts from 1900 and getMonth runs from 0 to 11, so the packed value is
			// year*10000 + month*100 + day with a zero-based month; a March timestamp contributes
			// 200.
			int year = date.getYear()+1900;
			int month = date.getMonth();
			int day = date.getDate();
			
			//build date;
			buildDate = year*10000 + month*100 + day;
		}
		return buildDate;
	}
	
	private String getPackageName2(){
		
		return context.getMomlView().getContext().getPackageName();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//get methods
	//////////////////////////////////////////////////////////////////////////////////////////
	public static String getPackageNameOf(LicenseManager licenseManager){
		return licenseManager.getPackageName2();
	}
	
	public static long getDexTimeOf(LicenseManager licenseManager){
		// Reads the field directly, so this is 0 until getDexTime has run through getBuildDate or
		// getLicenseInfo.
		return licenseManager.dexTime;
	}

	public static long getBuildDateOf(LicenseManager licenseManager){
		return licenseManager.getBuildDate();
	}
	
	public static long getStartTimeOf(LicenseManager licenseManager){
		return licenseManager.startTime;
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//license load
	//////////////////////////////////////////////////////////////////////////////////////////
	private HashMap loadLicenses(){
		
		// Built only once: if the file is missing or malformed, the empty map is cached and later
		// calls do not retry.
		if(licenseMap==null){
			
			licenseMap = new HashMap();
			
			StringBuilder licenseFile = new StringBuilder();
			licenseFile.append(embedPrefix);
			licenseFile.append(licensesPath);
			String licensesPathStr = licenseFile.toString();
			if(context.getResFileManager().isResourceExist(licensesPathStr)){
				
				//load licenses file
				CallContext callContext = new CallContext(context.getMomlView().getRootContainer());
				
				ScriptParser parser = new ScriptParser(context, callContext);
				ArrayList objList = parser.parseList(embedPrefix, licensesPath);
				parser.release();
				
				MOMLElement licensesElement = null;
				
				// Only the first top-level element is used, and it must be named LICENSES. Each
				// LICENSE child with a non-empty name and key becomes a checker, and a later
				// duplicate name replaces an earlier one.
				if(objList != null && objList.size() != 0) {
					licensesElement = (MOMLElement) objList.get(0);
				} else {
					return licenseMap;
				}
				
				if(!licensesElement.getName().equals("LICENSES")) return licenseMap;
				
				ArrayList childList = licensesElement.getChilds();
				for(Object obj : childList){
					MOMLElement det = (MOMLElement) obj;
					if(det.getName().equals("LICENSE")) {
						
						String name = det.getAttrValue("name");
						String key = det.getAttrValue("key");
						
						if(MOMLMisc.isNotEmpty(name) && MOMLMisc.isNotEmpty(key)){
							licenseMap.put(name, new LicenseChecker2(this,name,key));
						}
					}
				}
			}
		}
		
		return licenseMap;
		
	}
	

	
	public LicenseManager$LicenseInfo getLicenseInfo(String name, int days){
		
		String licenseInfo = "fail";
		
		LicenseChecker2 licenseChecker = (LicenseChecker2) loadLicenses().get(name);
		if(licenseChecker!=null){
			
			licenseInfo = licenseChecker.getLicenseStatus();
		}
		
		
		// Any status other than "fail" from the checker is returned unchanged, without the trial
		// test.
		if(licenseInfo.equals("fail")){
			
			//trial check
			
			//first entry time
			if(days > 0 && (days == Integer.MAX_VALUE || startTime < getDexTime() + days*86400000L)){
				
				licenseInfo = "trial"; 
			}
		}
		
		return new LicenseManager$LicenseInfo(licenseInfo);
		
	}
	
}
