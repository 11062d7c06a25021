package com.ibm.dni.cus.cdp.appl;

import java.io.File;
import java.nio.file.Files;

/**
 * The prepare lock of an instance: the file INSTANCE.prep in the current definition directory
 * holds the user and mode of the prepare that is not implemented yet.
 */
public class CdpPrepareStatus {
	private final File file;

	public CdpPrepareStatus(String currentDefDir, String instance) {
		this.file = new File(currentDefDir, instance + ".prep");
	}

	public boolean isPrepareLocked() {
		return file.isFile();
	}

	public String getContentOfPrepFile() {
		try {
			return new String(Files.readAllBytes(file.toPath())).trim();
		} catch (Exception e) {
			return "";
		}
	}

	public boolean lockPrepare(String user, boolean mig) {
		try {
			Files.write(file.toPath(), (user + " " + (mig ? "mig" : "cust") + " " + new java.util.Date()).getBytes());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean unlockPrepare() {
		return !file.exists() || file.delete();
	}
}
