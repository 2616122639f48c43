package com.ti.eps.navnet;

import java.io.Serializable;

/**
 * Attributes of a file or folder on a node
 */
public class FileAttributes implements Serializable {

	/** size in bytes */
	public long size;
	/** last modification, in seconds */
	public long date;
	private int flags;
	public boolean isDirectory;

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setIsDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}
}
