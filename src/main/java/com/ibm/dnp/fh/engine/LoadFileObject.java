/*
 * Holds the input and result metadata of a file load: path, file name, the application's code
 * page, and the last-change time that FileUtil.loadFile sets from the file's modification time for
 * later change checks.
 */
package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.StringUtil;

import java.util.Date;

public class LoadFileObject extends AbstractObject {
	
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";
	
	private String path;
	private String appCodepage;
	private String fileName;
	private Date lastChange;
	
	
    public void setFileName(String FileName) {
        fileName = FileName;
    }
    
    public String getFileName(){
    	return fileName;
    }

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAppCodepage() {
		return appCodepage;
	}

	public void setAppCodepage(String appCodepage) {
		this.appCodepage = appCodepage;
	}

	public Date getLastChange() {
		return lastChange;
	}

	public void setLastChange(Date lastChange) {
		this.lastChange = lastChange;
	}
	
	/**
	 * Cuts the parent's string before its last '}' and appends this class's fields, then closes
	 * the brace again. The parent text must contain a '}', or lastIndexOf gives -1 and substring
	 * throws.
	 */
	@Override
	public String toString() {
		StringBuffer tmp = new StringBuffer();
		
		String t = super.toString();
		tmp.append(t.substring(0, t.lastIndexOf('}')));
		tmp.append(",path=").append(StringUtil.toString(path));
		tmp.append(",appCodepage=").append(StringUtil.toString(appCodepage));
		tmp.append(",FileName=").append(StringUtil.toString(fileName));
		tmp.append(",lastChange=").append(StringUtil.toString(lastChange));
		tmp.append("}");
		
		return tmp.toString();
	}
}
