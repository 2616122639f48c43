/*
 * Example: prints what BridgeLinkAdapter reports of the wireless access point
 * that TI's Network Manager reaches. Run it against the jar (see README.md).
 */
import com.ti.eps.navnet.BridgeLinkAdapter;

public class AccessPointInfo {

	public static void main(String[] args) {
		System.out.println("Network Manager loaded: " + BridgeLinkAdapter.isLoaded());
		System.out.println("Initialized and connected: " + BridgeLinkAdapter.initializeCommunications());
		System.out.println("Network name: " + BridgeLinkAdapter.getNetworkName());
		System.out.println("Type: " + BridgeLinkAdapter.getAPType());
		System.out.println("Band: " + BridgeLinkAdapter.getAPBand());
		System.out.println("Firmware: " + BridgeLinkAdapter.getFirmwareVersion());
		for (String[] device : BridgeLinkAdapter.getAssociatedDevices()) {
			System.out.println("Associated device: " + String.join(" ", device));
		}
	}
}
