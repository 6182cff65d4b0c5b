/*
 * Holds one node of a parsed markup tree: a name, a string-to-string attribute map, an ordered
 * list of children with links back to their parent, and the source file, line and column the node
 * came from. addElement keeps the parent link in step with the child list. setChilds and setAttrs
 * store the given collections themselves, so the copy constructor shares its source's children and
 * attributes rather than duplicating them. setSrcFileInfo splits a file name into directory and
 * base name, and getFilePath joins the two parts again.
 */
package org.fenmevex.moml.framework.core;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLElement {

	private String name = null;
	private int elementIndex = -1;
	private int documentId = -1;
	private String uiFileName = "";
	private String relativePath = "";
	private int lineNumber = -1;
	private int columnNumber = -1;
	
	private MOMLElement parentElement = null;
	private HashMap attributes = new HashMap();
	private ArrayList childs = new ArrayList();


	public MOMLElement(){}
	
	public MOMLElement(MOMLElement element) {
		if(element == null) return;
		setParentElement(element.getParentElement());
		setChilds(element.getChilds());
		setName(element.getName());
		setAttrs(element.getAttributes());
		setElementIndex(element.getElementIndex());
		setDocumentId(element.getDocumentId());
		// updateRelativePath must run before updateUiFileName, because the latter chooses how to
		// cut the name by looking at the relativePath left behind. Line and column numbers are not
		// copied and stay -1.
		updateRelativePath(element.getRelativePath());
		updateUiFileName(element.getUiFileName());
	}
	
	private void updateUiFileName(String filePath) {
		
		// The decision rests on the stored relativePath, not on filePath. If relativePath contains
		// a slash and filePath is "ui/main.xml", lastIndexOf gives 2 and uiFileName becomes
		// "main.xml".
		if(this.relativePath == null) return;
		
		if(!this.relativePath.contains("/")) {
			
			this.uiFileName = filePath;

		} else {
			
			int idx = filePath.lastIndexOf("/");
			this.uiFileName = filePath.substring(idx + 1);
			
		}
		
	}
	
	
	private void updateRelativePath(String full_path) {

		if(full_path == null) return;
		
		this.relativePath = MOMLMisc.getDirectoryUrl(full_path);
		
	}
	
	

	public void addAttr(String name, String value) {
		
		this.attributes.put(name, value);

	}
	
	
	/**
	 * The child's parent link is set before it is appended. The same child can be added more than
	 * once.
	 */
	public void addElement(MOMLElement child_element) {
		
		child_element.setParentElement(this);
		this.childs.add(child_element);

	}
	

	public String getAttrValue(String name) {

		return (String) this.attributes.get(name);

	}
	
	/**
	 * defaultval is returned only when the key is absent or mapped to null; an empty string is
	 * returned as stored.
	 */
	public String getAttrValue(String name, String defaultval) {
		
		String value = (String) this.attributes.get(name);
		if(value == null) {
			return defaultval;
		} else {
			return value;
		}

	}


	public HashMap getAttributes() {

		return this.attributes;

	}
	
	
	public ArrayList getChilds() {
		
		return this.childs;
		
	}
	
	
	public int getColumnNumber() {

		return this.columnNumber;

	}
	
	
	public int getDocumentId() {
		
		return this.documentId;
		
	}
	
	
	public int getElementIndex() {
		
		return this.elementIndex;
		
	}
	
	
	/**
	 * Joins the two parts stored by setSrcFileInfo. With the initial values this gives "".
	 */
	public String getFilePath() {
		
		return this.getRelativePath() + this.getUiFileName();
		
	}
	
	
	/**
	 * ArrayList.get throws IndexOutOfBoundsException when idx is outside 0 to getItemSize()-1.
	 */
	public MOMLElement getItem(int idx) {
		
		MOMLElement ret = null;
		ret = (MOMLElement) this.childs.get(idx);
		return ret;
		
	}
	
	
	public int getItemSize() {

		return this.childs.size();

	}

	public int getLineNumber() {

		return this.lineNumber;

	}
	
	
	public String getName() {

		return this.name;

	}
	
	public MOMLElement getParentElement() {
		
		return this.parentElement;

	}
	
	public String getRelativePath() {

		return this.relativePath;

	}
	
	public String getUiFileName() {
		
		return this.uiFileName;
		
	}
	
	/**
	 * Removes the first entry equal to item; the removed child keeps its parentElement.
	 */
	public void removeChild(MOMLElement item) {
		
		this.childs.remove(item);
		
	}
	
	
	public void removeChildAtIndex(int idx) {
		
		this.childs.remove(idx);
		
	}
	

	public void setAttrs(HashMap value) {
		
		this.attributes = value;
		
	}
	
	
	public void setChilds(ArrayList value) {
		
		this.childs = value;
		
	}

	
	public void setDocumentId(int value) {
		
		this.documentId = value;
		
	}

	
	public void setElementIndex(int value) {
		
		this.elementIndex = value;
		
	}
	

	public void setName(String value) {
		
		this.name = value;
	}

	

	
	public void setParentElement(MOMLElement value) {
		
		this.parentElement = value;

	}
	
	
	public void setSrcFileInfo(String fileName, int lineNumber, int columnNumber) {
		
		updateRelativePath(fileName);
		updateUiFileName(fileName);
		
		this.lineNumber = lineNumber; 
		this.columnNumber = columnNumber;
	}
	
	
	
	
	
	


}
