/*
 * Carries the path, file name, last-change date and force flag of a file to delete, and adds these
 * four values to its base object's text form.
 */
package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.StringUtil;

import java.util.Date;

public class DeleteFileObject extends AbstractObject {
	
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";
	
	private String path;
	private String fileName;
	private Date lastChange;
	/**
	 * A Boolean rather than a boolean, so it stays null until set.
	 */
	private Boolean force;
	
	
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

	public Date getLastChange() {
		return lastChange;
	}

	public void setLastChange(Date lastChange) {
		this.lastChange = lastChange;
	}
	
	public Boolean getForce() {
		return force;
	}

	public void setForce(Boolean force) {
		this.force = force;
	}
	
	@Override
	public String toString() {
		StringBuffer tmp = new StringBuffer();
		
		String t = super.toString();
		// Cuts the base text at its last closing brace so that the fields below go inside the same
		// braces as the base fields. The base text must contain a brace, or substring throws.
		// Strings come out quoted, for example ,path='in', and null as null.
		tmp.append(t.substring(0, t.lastIndexOf('}')));
		tmp.append(",path=").append(StringUtil.toString(path));
		tmp.append(",FileName=").append(StringUtil.toString(fileName));
		tmp.append(",lastChange=").append(StringUtil.toString(lastChange));
		tmp.append(",force=").append(StringUtil.toString(force));
		tmp.append("}");
		
		return tmp.toString();
	}
}
