package com.ti.eps.navnet;

/**
 * Progress of an OS installation, handed to InstallOSCallbackListener
 */
public interface InstallOSProgress {
}
