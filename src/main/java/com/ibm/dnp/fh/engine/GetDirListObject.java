/*
 * Collects the result of listing one directory: the listed path and two lists, one of
 * subdirectories and one of files. Callers fill the lists through the getters, which hand out the
 * lists themselves.
 */
package com.ibm.dnp.fh.engine;

import java.util.ArrayList;
import java.util.List;

public class GetDirListObject extends AbstractObject {

	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private String path;
	private List<DirObject> dirList;
	private List<FileObject> fileList;

	/**
	 * Both lists are created here, so the getters never return null; the path stays null until
	 * setPath is called.
	 */
	public GetDirListObject() {
		super();
		dirList = new ArrayList<DirObject>();
		fileList = new ArrayList<FileObject>();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the internal list, not a copy, so adding to it fills this object.
	 */
	public List<DirObject> getDirList() {
		return dirList;
	}

	public List<FileObject> getFileList() {
		return fileList;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GetDirListObject [path=");
		builder.append(path);
		builder.append(", dirList=");
		// Each element is rendered by its own toString, for example FileObject's bracketed form.
		builder.append(dirList);
		builder.append(", fileList=");
		builder.append(fileList);
		builder.append("]");
		return builder.toString();
	}
}
