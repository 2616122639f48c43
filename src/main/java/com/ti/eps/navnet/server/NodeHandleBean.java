package com.ti.eps.navnet.server;

import com.ti.eps.navnet.NodeHandle;

/**
 * A node known to the server, and whether an OS is being installed on it
 */
public class NodeHandleBean {

	private NodeHandle nh;
	private boolean installOS = false;

	public NodeHandle getNH() {
		return nh;
	}

	public void setNH(NodeHandle nh) {
		this.nh = nh;
	}

	public boolean isInstallOS() {
		return installOS;
	}

	public void setInstallOS(boolean installOS) {
		this.installOS = installOS;
	}
}
