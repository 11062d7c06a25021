package com.ibm.dni.cus.cdp.appl;

import com.ibm.dni.cus.cdp.model.definition.Definition;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * The resources the tool holds while it runs: the lock of the current definition (the file
 * NAME.lck in the current definition directory, locked by this process) and the definition to
 * write back when the tool ends while the current definition is being written.
 */
public class ExternalResources {
	private boolean regularTermination = false;
	private File lockFile = null;
	private FileChannel channel = null;
	private FileLock lock = null;
	private Definition currentDefinitionToBeRestored = null;

	public synchronized void setRegularTermination(boolean b) {
		this.regularTermination = b;
	}

	synchronized boolean isRegularTermination() {
		return regularTermination;
	}

	/**
	 * @return <code>true</code> when another process holds the lock of the definition.
	 */
	public boolean isCurrentDefinitionLocked(File dir, String name) {
		File f = new File(dir, name + ".lck");
		if (lock != null && f.equals(lockFile)) return false;
		if (!f.exists()) return false;
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw"); FileChannel ch = raf.getChannel()) {
			FileLock l = ch.tryLock();
			if (l == null) return true;
			l.release();
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Locks the definition NAME in the directory for this process.
	 * @return <code>false</code> when the lock cannot be taken.
	 */
	public synchronized boolean lockCurrentDefinition(File dir, String name) {
		try {
			File f = new File(dir, name + ".lck");
			if (lock != null && f.equals(lockFile)) return true;
			FileChannel ch = new RandomAccessFile(f, "rw").getChannel();
			FileLock l;
			try {
				l = ch.tryLock();
			} catch (Exception e) {
				ch.close();
				throw e;
			}
			if (l == null) {
				ch.close();
				return false;
			}
			unlockCurrentDefinition();
			lockFile = f;
			channel = ch;
			lock = l;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized void unlockCurrentDefinition() {
		try {
			if (lock != null) lock.release();
			if (channel != null) channel.close();
			if (lockFile != null) lockFile.delete();
		} catch (Exception e) {
			// the lock ends with the process anyway
		}
		lock = null;
		channel = null;
		lockFile = null;
	}

	public synchronized void setCurrentDefinitionToBeRestored(Definition definition) {
		this.currentDefinitionToBeRestored = definition;
	}

	synchronized Definition getCurrentDefinitionToBeRestored() {
		return currentDefinitionToBeRestored;
	}
}
