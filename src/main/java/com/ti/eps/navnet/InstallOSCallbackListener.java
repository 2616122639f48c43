package com.ti.eps.navnet;

/**
 * Called during an OS installation
 */
public interface InstallOSCallbackListener {

	short InstallOSCallback(boolean deleteFile, String osName, long version, InstallOSProgress progress);
}
