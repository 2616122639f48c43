package com.ti.eps.navnet;

import com.ti.eps.navnet.server.NodeInfoI;
import com.ti.et.analytics.AnalyticsCollector;

import java.io.Serializable;
import java.util.logging.Level;

/**
 * This class contains metadata of a connected client
 * 
 */
public class NodeInfo implements Serializable {

    /**
     * Inner Class that contains Device Type codes
     */
    public class DeviceTypeCode implements Serializable {
        /**
         * As a non-static inner class this can only be built with an enclosing NodeInfo, and
         * serializing it also serializes that enclosing NodeInfo.
         */
        public DeviceTypeCode() {

        }

        /**
         * Stays 0 until setDeviceCode stores a value.
         */
        private byte type;

        /**
         * String representation of the device type
         */
        public String toString() {

            String result = "";
            // Any code without a case here prints as an empty string; this text is what the crash
            // report strings show for the device.
            switch (type) {
                case NavNet.TI_NN_DATA_COLLECTION_CRADLE_CBL3:
                    result = "Data Collection Cradle";
                    break;
                case NavNet.TI_NN_PHOENIX_CAS:
                    result = "B&W CAS";
                    break;
                case NavNet.TI_NN_PHOENIX_COLOR_CAS:
                    result = "CX CAS";
                    break;
                case NavNet.TI_NN_PHOENIX_CM_CAS:
                    result = "CM CAS";
                    break;

                case NavNet.TI_NN_PHOENIX_NON_CAS:
                    result = "B&W NonCAS";
                    break;
                case NavNet.TI_NN_PHOENIX_COLOR_NON_CAS:
                    result = "CX NonCAS";
                    break;
                case NavNet.TI_NN_PHOENIX_CM_NON_CAS:
                    result = "CM NonCAS";
                    break;
            }

            return result;
        }

        /**
         * getter of the device type
         * @return the device type
         */
        public byte getType() {
        
            return type;
        }
        /**
         * Setter of the device type
         * @param type the device type to set
         */
        public void setType(byte type) {
        
            this.type = type;
        }

    }

    /**
     * Inner class that identifies the wireless type attached to the client
     */
    @SuppressWarnings("nls")
    public class WirelessType implements Serializable {
        /** Constant that represents the USB connection type **/
        public static final int TI_NN_USB = 0;
        /** Constant that represents the Production Cradle connection type **/
        public static final int TI_NN_PCRADLE = 1;
        /** Constant that represents the CR Cradle connection type **/
        public static final int TI_NN_CRCRADLE = 2;
        /** Constant that represents the WNAv1 connection type **/
        public static final int TI_NN_WNAV1 = 3;
        /** Constant that represents the WNAv2 connection type **/
        public static final int TI_NN_WNAV2 = 4;
        /**
         * Wireless type. See {@link #TI_NN_USB} {@link #TI_NN_PCRADLE}
         * @see WirelessType#TI_NN_USB
         * @see WirelessType#TI_NN_PCRADLE
         * @see WirelessType#TI_NN_CRCRADLE
         * @see WirelessType#TI_NN_WNAV1
         * @see WirelessType#TI_NN_WNAV2
         */
        private int type;
        /**
         * Getter of the wireless type
         * @return type of wireless connection
         * @see  #TI_NN_USB
         * @see #TI_NN_PCRADLE
         */
        public int getType() {

            return type;
        }
        /**
         * Setter of the wireless type
         * @param type type of wireless connection
         * @see #TI_NN_USB
         * @see #TI_NN_PCRADLE
         */
        public void setType(final int type) {

            // No range check; any int is stored, including values toString cannot name.
            this.type = type;
        }

        public String toString() {
            String result = "";
            // Values outside 0..4 print as an empty string. Since type starts at 0, a node whose
            // wireless type was never set prints "USB".
            switch (type) {
                case TI_NN_USB:
                    result = "USB";
                    break;
                case TI_NN_PCRADLE:
                    result = "Production Cradle";
                    break;
                case TI_NN_CRCRADLE:
                    result = "CR Cradle";
                    break;
                case TI_NN_WNAV1:
                    result = "WNAv1";
                    break;
                case TI_NN_WNAV2:
                    result = "WNAv2";
                    break;
            }
            return result;
        }

    }

    /** PTT entry mode: none */
    public static final int TI_NN_PTT_MODE_NONE = 0x0001;
    /** PTT entry mode: world */
    public static final int TI_NN_PTT_MODE_WORLD = 0x0002;
    /** PTT entry mode: manual */
    public static final int TI_NN_PTT_MODE_MANUAL = 0x0004;

    /**
     * Key Pad Type.
     */
    private int keypadType;

    /**
     * Rechargeable Battery Capacity.
     */
    private int rechargeableBatteryCapacity;
    /**
     * Rechargeable Battery Charging.
     */
    private int rechargeableBatteryCharging;
    /**
     * Cradle Attached.
     */
    private int cradleAttached;
    /**
     * Cradle Type.
     */
    private int cradleType;
    /**
     * Cradle Battery Capacity.
     */
    private int cradleBatteryCapacity;
    /**
     * Cradle Battery Charging.
     */
    private int cradleBatteryCharging;
    /**
     * Cradle ID.
     */
    private int cradleID;
    /** Mac address */
    private int mac[] = { 0, 0, 0, 0, 0, 0 };
    /**
     * SSID.
     */
    private String ssid;
    /**
     * Connected.
     */
    private int connected;
    /**
     * Charging bay.
     */
    private int chargingbay;
    /**
     * RSSI.
     */
    private int rssi;
    /** Wireless type */
    private WirelessType wirelessType = new WirelessType();
    /**
     * IP address.
     */
    private int ip;

    /** Exception Info */
    private String eTime;

    /** Exception Info */
    private String eText;

    /** Exception Info */
    private String eTask;

    /** Exception Info */
    private String eAddress;

    /** Exception Info */
    private String eInfo1;

    /** Exception Info */
    private String eInfo2;

    /**
     * electronicId identification number of the node.
     */
    private String electronicId;
    /**
     * fileExtensions string of file extensions supported by the device.
     */
    private String fileExtensions;
    /**
     * Node Application Version.
     */
     private Version version;
    /**
     * Node boot block version for phase1.
     */
     private Version boot1Version;
    /**
     * Node boot block version for phase2 or system region.
     */
     private Version boot2Version;
    /**
     * Node Device Type Code.
     */
    private DeviceTypeCode deviceCode;

    /**
     * Node Hardware Version.
     */
    private long hardwareVersion;
    /**
     * Node Name.
     */
    private String name;
    /** Node Application Extensions */
    private String osExtensions;
    /** Entry Mode that is being used */
    private int pttMode;
    /** The client's Walkie Talkie ID */
    private int pttID;
    /**
     * battery is percent of battery power remaining on the device.
     */
    private int battery;
    /**
     * charging indicates whether device is charging/plugged into external
     * power.
     */
    private int charging;
    /**
     * clockSpeed is the current clock speed of the device in MHz.
     */
    private int clockSpeed;
    /**
     * ramAvailable is the amount of storage in RAM available to a user (in
     * KB).
     */
    private long ramAvailable;
    /**
     * ram is the total amount of RAM on the device in KB.
     */
    private long ram;
    /**
     * Node Run Level.
     */
    private int runLevel;
    /**
     * screen is the screen orientation of the device.
     */
    private Rectangle screen;
    /**
     * Node Serial Number.
     */
    private String serialNumber;
    /**
     * storageAvailable is the amount of persistent storage available to a user
     * (in KB).
     */
    private long storageAvailable;
    /**
     * storage is the total amount of persistent storage on the device (in KB).
     */
    private long storage;

    /**
     * Node metrics for data analytics.
     */
    private AnalyticsMetrics metrics;

    /**
     * Every field except deviceCode, wirelessType and mac keeps the Java default (0 or null) until
     * a setter or setNodeInfo fills it.
     */
    public NodeInfo() {

        super();

        // Created here so getDeviceCode and setDeviceCode never meet a null holder on a new
        // object; setNodeInfo may later replace it with the source's holder.
        deviceCode = new DeviceTypeCode();
    }

    /***************************************************************************
     * getBattery
     * 
     * @return int
     */
    public int getBattery() {

        return battery;
    }

    /***************************************************************************
     * getBoot1Version
     * 
     * @return Version
     * @uml.property name="boot1Version"
     */
    public Version getBoot1Version() {

        return boot1Version;
    }

    /***************************************************************************
     * getBoot2Version
     * 
     * @return Version
     * @uml.property name="boot2Version"
     */
    public Version getBoot2Version() {

        return boot2Version;
    }

    /***************************************************************************
     * getCharging
     * 
     * @return int
     */
    public int getCharging() {

        return charging;
    }

    /***************************************************************************
     * getClockSpeed
     * 
     * @return int
     */
    public int getClockSpeed() {

        return clockSpeed;
    }

    /***************************************************************************
     * getHardwareVersion
     * 
     * @return long
     */
    public long getHardwareVersion() {

        return hardwareVersion;
    }

    /***************************************************************************
     * getRam
     * 
     * @return long
     */
    public long getRam() {

        return ram;
    }

    /***************************************************************************
     * getRamAvailable
     * 
     * @return long
     */
    public long getRamAvailable() {

        return ramAvailable;
    }

    /***************************************************************************
     * getRunLevel
     * 
     * @return int
     */
    public int getRunLevel() {

        return runLevel;
    }

    /***************************************************************************
     * getScreen
     * 
     * @return Rectangle
     */
    public Rectangle getScreen() {

        return screen;
    }

    /***************************************************************************
     * getSerialNumber
     * 
     * @return String
     */
    public String getSerialNumber() {

        return serialNumber;
    }

    /***************************************************************************
     * getStorage
     * 
     * @return long
     */
    public long getStorage() {

        return storage;
    }

    /***************************************************************************
     * getStorageAvailable
     * 
     * @return long
     */
    public long getStorageAvailable() {

        return storageAvailable;
    }

    /***************************************************************************
     * getName
     * 
     * @return String
     */
    public String getName() {

        return name;
    }

    /***************************************************************************
     * getVersion
     * 
     * @return Version
     * @uml.property name="version"
     */
    public Version getVersion() {

        return version;
    }

    /***************************************************************************
     * getElectronicId
     * 
     * @return String
     */
    public String getElectronicId() {

        return electronicId;
    }

    /***************************************************************************
     * getFileExtensions
     * 
     * @return String
     */
    public String getFileExtensions() {

        return fileExtensions;
    }

    /***************************************************************************
     * getOsExtensions
     * 
     * @return String
     */
    public String getOsExtensions() {

        return osExtensions;
    }

    /***************************************************************************
     * getDeviceCode
     * 
     * @return byte
     */
    public byte getDeviceCode() {

        // The byte is signed, so codes 0x80 to 0xFF come back negative; e.g. a stored 0xC8 (200)
        // reads as -56.
        return deviceCode.getType();
    }

    public int getKeypadType() {

        return keypadType;
    }

    public int getRechargeableBatteryCapacity() {

        return rechargeableBatteryCapacity;
    }

    public int getRechargeableBatteryCharging() {

        return rechargeableBatteryCharging;
    }

    public int getCradleAttached() {

        return cradleAttached;
    }

    public int getCradleType() {

        return cradleType;
    }

    public int getCradleBatteryCapacity() {

        return cradleBatteryCapacity;
    }

    public int getCradleBatteryCharging() {

        return cradleBatteryCharging;
    }

    public int getCradleID() {

        return cradleID;
    }

    public int[] getMac() {

        // Returns a copy; changing the returned array leaves this node's address unchanged.
        return mac.clone();
    }

    public String getSsid() {

        return ssid;
    }

    public int getConnected() {

        return connected;
    }

    public int getChargingbay() {

        return chargingbay;
    }

    public int getRSSI() {

        return rssi;
    }

    public int getWireless_type() {

        // Returns only the numeric code; the text form appears in the crash report strings built
        // by setNodeInfo.
        return wirelessType.getType();
    }

    public int getIp() {

        return ip;
    }

    public String getExceptionTime() {

        return eTime;
    }

    public String getExceptionText() {

        return eText;
    }

    public String getExceptionTask() {

        return eTask;
    }

    public String getExceptionAddress() {

        return eAddress;
    }

    public String getExceptionInfo1() {

        return eInfo1;
    }

    public String getExceptionInfo2() {

        return eInfo2;
    }

    /**
     * Getter for the PTT entry mode.
     * @return The walkie talkie entry mode
     */
    public int getPTTEntryMode() {

        return pttMode;
    }

    /**
     * Getter for the client's PTT ID.
     * @return The walkie talkie ID
     */
    public int getPTTID() {

        return pttID;
    }

    /**
     * Getter for the analytics metrics.
     * @return The analytics metrics
     */
    public AnalyticsMetrics getMetrics() {

        return metrics;
    }

    /***************************************************************************
     * setBattery
     * 
     * @param battery
     *            int
     */
    public void setBattery(final int battery) {

        this.battery = battery;
    }

    /***************************************************************************
     * setBoot1Version
     * 
     * @param boot1Version
     *            Version
     * @uml.property name="boot1Version"
     */
    public void setBoot1Version(final Version boot1Version) {

        this.boot1Version = boot1Version;
    }

    /***************************************************************************
     * setBoot2Version
     * 
     * @param boot2Version
     *            Version
     * @uml.property name="boot2Version"
     */
    public void setBoot2Version(final Version boot2Version) {

        this.boot2Version = boot2Version;
    }

    /***************************************************************************
     * setCharging
     * 
     * @param charging
     *            int
     */
    public void setCharging(final int charging) {

        this.charging = charging;
    }

    /***************************************************************************
     * setClockSpeed
     * 
     * @param clockSpeed
     *            int
     */
    public void setClockSpeed(final int clockSpeed) {

        this.clockSpeed = clockSpeed;
    }

    /***************************************************************************
     * setHardwareVersion
     * 
     * @param hardwareVersion
     *            long
     */
    public void setHardwareVersion(final long hardwareVersion) {

        this.hardwareVersion = hardwareVersion;
    }

    /***************************************************************************
     * setRam
     * 
     * @param ram
     *            long
     */
    public void setRam(final long ram) {

        this.ram = ram;
    }

    /***************************************************************************
     * setRamAvailable
     * 
     * @param ramAvailable
     *            long
     */
    public void setRamAvailable(final long ramAvailable) {

        this.ramAvailable = ramAvailable;
    }

    /***************************************************************************
     * setRunLevel
     * 
     * @param runLevel
     *            int
     */
    public void setRunLevel(final int runLevel) {

        this.runLevel = runLevel;
    }

    /***************************************************************************
     * setScreen
     * 
     * @param screen
     *            Rectangle
     */
    public void setScreen(final Rectangle screen) {

        this.screen = screen;
    }

    /***************************************************************************
     * setSerialNumber
     * 
     * @param serialNumber
     *            String
     */
    public void setSerialNumber(final String serialNumber) {

        this.serialNumber = serialNumber;
    }

    /***************************************************************************
     * setStorage
     * 
     * @param storage
     *            long
     */
    public void setStorage(final long storage) {

        this.storage = storage;
    }

    /***************************************************************************
     * setStorageAvailable
     * 
     * @param storageAvailable
     *            long
     */
    public void setStorageAvailable(final long storageAvailable) {

        this.storageAvailable = storageAvailable;
    }

    /***************************************************************************
     * setName
     * 
     * @param name
     *            the name to set
     */
    public void setName(final String name) {

        this.name = name;
    }

    /***************************************************************************
     * setVersion
     * 
     * @param version
     *            Version
     * @uml.property name="version"
     */
    public void setVersion(final Version version) {

        this.version = version;
    }

    /***************************************************************************
     * setElectronicId
     * 
     * @param electronicId
     *            the electronicId to set
     */
    public void setElectronicId(final String electronicId) {

        this.electronicId = electronicId;
    }

    /***************************************************************************
     * setFileExtensions
     * 
     * @param fileExtensions
     *            the fileExtensions to set
     */
    public void setFileExtensions(final String fileExtensions) {

        this.fileExtensions = fileExtensions;
    }

    /***************************************************************************
     * setOsExtensions
     * 
     * @param osExtensions
     *            the osExtensions to set
     */
    public void setOsExtensions(final String osExtensions) {

        this.osExtensions = osExtensions;
    }

    /***************************************************************************
     * setDeviceCode
     * 
     * @param dc
     *            the device code to set
     */
    public void setDeviceCode(final short dc) {

        // The narrowing cast keeps only the low 8 bits; e.g. 300 (0x12C) is stored as 44 (0x2C),
        // and 0xFF as -1. The existing holder is changed in place, so another NodeInfo sharing it
        // after setNodeInfo sees the change too.
        this.deviceCode.setType((byte)dc);
    }

    public void setKeypadType(final int keypadType) {

        this.keypadType = keypadType;
    }

    public void setRechargeableBatteryCapacity(final int rechargeableBatteryCapacity) {

        this.rechargeableBatteryCapacity = rechargeableBatteryCapacity;
    }

    public void setRechargeableBatteryCharging(final int rechargeableBatteryCharging) {

        this.rechargeableBatteryCharging = rechargeableBatteryCharging;
    }

    public void setCradleAttached(final int cradleAttached) {

        this.cradleAttached = cradleAttached;
    }

    public void setCradleType(final int cradleType) {

        this.cradleType = cradleType;
    }

    public void setCradleBatteryCapacity(final int cradleBatteryCapacity) {

        this.cradleBatteryCapacity = cradleBatteryCapacity;
    }

    public void setCradleBatteryCharging(final int cradleBatteryCharging) {

        this.cradleBatteryCharging = cradleBatteryCharging;
    }

    public void setCradleID(final int cradleID) {

        this.cradleID = cradleID;
    }

    public void setMac(final int[] mac) {

        // Stores a copy, so later changes to the caller's array do not reach this node. A null
        // array throws NullPointerException, and the length is not checked against the default six
        // entries.
        this.mac = mac.clone();
    }

    public void setSsid(final String ssid) {

        this.ssid = ssid;
    }

    public void setConnected(final int connected) {

        this.connected = connected;
    }

    public void setChargingbay(final int chargingbay) {

        this.chargingbay = chargingbay;
    }

    public void setRSSI(final int rssi) {

        this.rssi = rssi;
    }

    public void setWireless_type(final int wireless_type) {

        // Changes the held WirelessType rather than replacing it, so after setNodeInfo the source
        // node sees the change as well.
        this.wirelessType.setType(wireless_type);
    }

    public void setIp(final int ip) {

        this.ip = ip;
    }

    public void setExceptionTime(final String eTime) {

        this.eTime = eTime;
    }

    public void setExceptionText(final String eText) {

        this.eText = eText;
    }

    public void setExceptionTask(final String eTask) {

        this.eTask = eTask;
    }

    public void setExceptionAddress(final String eAddress) {

        this.eAddress = eAddress;
    }

    public void setExceptionInfo1(final String eInfo1) {

        this.eInfo1 = eInfo1;
    }

    public void setExceptionInfo2(final String eInfo2) {

        this.eInfo2 = eInfo2;
    }
    
    /**
     * Setter for the PTT entry mode.
     * @param entryMode The walkie talkie entry mode
     */
    public void setPTTEntryMode(final int entryMode) {

        // Any int is stored; the TI_NN_PTT_MODE_* constants are distinct single bits (0x0001,
        // 0x0002, 0x0004).
        this.pttMode = entryMode;
    }

    /**
     * Setter for the PTT ID.
     * @param pttID The client's walkie talkie ID
     */
    public void setPTTID(final int pttID) {

        this.pttID = pttID;
    }

    /**
     * Setter for the analytics metrics
     * @param analyticsMetrics The analytics metrics
     */
    public void setMetrics(final AnalyticsMetrics analyticsMetrics) {

        this.metrics = analyticsMetrics;
    }

    /**
     * Copies every field from the NodeInfo returned by ninfo.getNodeInfo(), then publishes the
     * metrics and, if the device reported a crash, posts it to analytics. The private fields are
     * read directly, which compiles only because getNodeInfo() yields a NodeInfo.
     */
    public void setNodeInfo(final NodeInfoI ninfo) {

        NavNet.m_logger.log(Level.FINE, "Setting Node info..."); //$NON-NLS-1$
        // A null ninfo, a null getNodeInfo() result or an exception thrown by it is caught below.
        // Fields copied before the failure keep their new values, so the object can end up partly
        // updated.
        try {
            // getNodeInfo() is called again for every field, so each value comes from whatever
            // that call returns at that moment.
            this.battery = ninfo.getNodeInfo().battery;
            this.boot1Version = ninfo.getNodeInfo().boot1Version;
            this.boot2Version = ninfo.getNodeInfo().boot2Version;
            this.charging = ninfo.getNodeInfo().charging;
            this.clockSpeed = ninfo.getNodeInfo().clockSpeed;
            // The source's object is taken as is, not copied: both nodes then share one
            // DeviceTypeCode, and setDeviceCode on either changes both.
            this.deviceCode = ninfo.getNodeInfo().deviceCode;
            this.electronicId = ninfo.getNodeInfo().electronicId;
            this.fileExtensions = ninfo.getNodeInfo().fileExtensions;
            this.hardwareVersion = ninfo.getNodeInfo().hardwareVersion;
            this.name = ninfo.getNodeInfo().name;
            this.osExtensions = ninfo.getNodeInfo().osExtensions;
            this.ram = ninfo.getNodeInfo().ram;
            this.ramAvailable = ninfo.getNodeInfo().ramAvailable;
            this.runLevel = ninfo.getNodeInfo().runLevel;
            this.screen = ninfo.getNodeInfo().screen;
            this.serialNumber = ninfo.getNodeInfo().serialNumber;
            this.storage = ninfo.getNodeInfo().storage;
            this.storageAvailable = ninfo.getNodeInfo().storageAvailable;
            this.version = ninfo.getNodeInfo().version;
            this.keypadType = ninfo.getNodeInfo().keypadType;
            this.rechargeableBatteryCapacity = ninfo.getNodeInfo().rechargeableBatteryCapacity;
            this.rechargeableBatteryCharging = ninfo.getNodeInfo().rechargeableBatteryCharging;
            this.cradleAttached = ninfo.getNodeInfo().cradleAttached;
            this.cradleType = ninfo.getNodeInfo().cradleType;
            this.cradleBatteryCapacity = ninfo.getNodeInfo().cradleBatteryCapacity;
            this.cradleBatteryCharging = ninfo.getNodeInfo().cradleBatteryCharging;
            this.cradleID = ninfo.getNodeInfo().cradleID;
            // Unlike setMac, this shares the source's array instead of cloning it. A null array
            // here makes getMac throw later.
            this.mac = ninfo.getNodeInfo().mac;
            this.ssid = ninfo.getNodeInfo().ssid;
            this.connected = ninfo.getNodeInfo().connected;
            this.chargingbay = ninfo.getNodeInfo().chargingbay;
            this.rssi = ninfo.getNodeInfo().rssi;
            this.ip = ninfo.getNodeInfo().ip;
            // Shared with the source, so setWireless_type on either node changes both.
            this.wirelessType = ninfo.getNodeInfo().wirelessType;
            // eTime must not be null. The crash check below calls equals on it outside this try,
            // so a null would reach the caller rather than be logged.
            this.eTime = ninfo.getNodeInfo().eTime;
            this.eText = ninfo.getNodeInfo().eText;
            this.eTask = ninfo.getNodeInfo().eTask;
            this.eAddress = ninfo.getNodeInfo().eAddress;
            this.eInfo1 = ninfo.getNodeInfo().eInfo1;
            this.eInfo2 = ninfo.getNodeInfo().eInfo2;
            this.pttID = ninfo.getNodeInfo().pttID;
            this.pttMode = ninfo.getNodeInfo().pttMode;
            // metrics must be non-null in the source, because publish runs after the try, where an
            // exception is not caught.
            this.metrics = ninfo.getNodeInfo().metrics;
        } catch(Exception e) {
            // Logged at SEVERE with the stack trace.
            NavNet.m_logger.log(Level.SEVERE, "setNodeInfo Exception", e); //$NON-NLS-1$
            // Returning here skips publishing the metrics and the crash report, so a failed copy
            // posts nothing to analytics.
            return;
        }
        
        // Publish the metrics
        this.metrics.publish(this.wirelessType);

        // Check to see if we have an exception event, if we do try to post on data analytics
        if(!this.eTime.equals("")) { //$NON-NLS-1$
            
            
            // version must be non-null whenever eTime is non-empty; its string leads both the
            // title and the detail message.
            String versionStr = this.version.getString();
            
            
            // deviceCode and wirelessType are appended through their toString, so the text holds
            // names such as "CX CAS" or "WNAv2" rather than codes, or an empty string for codes
            // without a case. The title leaves out the time, address and both info fields; the
            // detail message includes them.
            String title = "Crash: " + versionStr + " " + this.deviceCode + " " +  this.eText + " " + this.eTask + " " + this.wirelessType;
            String msg =  "Crash Detail: " + versionStr  + " " +this.deviceCode + " " +  this.eText + " " + this.eTask + " " + this.eTime + " " + this.eAddress + " " + this.eInfo1 + " " + this.eInfo2 + " " + this.wirelessType;
            NavNet.m_logger.log(Level.INFO, "Exception on Device Occured.");
            NavNet.m_logger.log(Level.INFO, "   " + msg);
            // The short title and the full detail go out as two separate postings, title first.
            AnalyticsCollector.postException(title, true);
            AnalyticsCollector.postException(msg, true);
        }
        
    }

}
