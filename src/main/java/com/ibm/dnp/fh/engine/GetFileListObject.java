/*
 * Carries a file-list request's path and the directory entries that FileUtil.getFileList fills in;
 * the list starts empty and mutable, so results can be appended.
 */
package com.ibm.dnp.fh.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetFileListObject extends AbstractObject{
	
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";
	
	private String path;
	private List<DirObject> dirList;
	
	public GetFileListObject() {
		super();
		dirList = new ArrayList<DirObject>();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<DirObject> getDirList() {
		return dirList;
	}

	/**
	 * Keeps the given list itself rather than a copy of it, so later additions go into the
	 * caller's list.
	 */
	public void setDirList(List<DirObject> dirList) {
		this.dirList = dirList;
	}
	
	/**
	 * Copies into a new ArrayList because the fixed-size list from Arrays.asList would reject the
	 * add calls made by addDir and getFileList.
	 */
	public void setDirList(DirObject [] dirList) {
		this.dirList = new ArrayList<DirObject>(Arrays.asList(dirList));
	}
	
	public void addDir(DirObject request) {
		dirList.add(request);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GetFileListObject [path=");
		builder.append(path);
		builder.append(", dirList=");
		builder.append(dirList);
		builder.append("]");
		return builder.toString();
	}

	

}
