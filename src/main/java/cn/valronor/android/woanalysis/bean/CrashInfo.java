/*
 * Holds one crash report as a flat set of string fields covering the app, the device, memory and
 * storage, the crashing process and thread, and the stack trace. It does no parsing or checking:
 * every field starts null and each setter stores its argument as given. UploadCrashInfoRequest
 * turns an instance into JSON with a default Gson, so the field names below become the JSON keys
 * and fields left null are omitted from the output.
 */
package cn.valronor.android.woanalysis.bean;

import java.io.Serializable;

/**
 * 崩溃信息
 *
 */
public class CrashInfo implements Serializable {

    /**
     * This class neither generates nor checks the report id, so the caller must set it before
     * upload.
     */
    private String reportId;
    private String packageName;
    private String appName;
    private String appVersionName;
    private String appVersionCode;
    private String connectStatus;
    private String uniqueId;
    private String channel;
    /**
     * Brand and model are free strings here, and this class does no matching on them.
     */
    private String brand;
    private String model;
    /**
     * Kept separate from sdkVersion; the two are independent strings and neither is filled from
     * the other.
     */
    private String androidSDKVersion;
    /**
     * Memory and storage sizes are kept as strings, so their unit and format are whatever the
     * caller wrote; nothing here converts or compares them.
     */
    private String memoryTotal;
    private String memoryFree;
    private String romTotalSize;
    private String romAvailableSize;
    private String sdTotalSize;
    private String sdAvailableSize;
    /**
     * Process and thread details are stored as supplied by whoever builds the report; this class
     * does not read them itself.
     */
    private String currentProcessName;
    private String currentThreadName;
    private String currentThreadId;
    /**
     * Stored as a single string with no length limit here, so the JSON body grows with the trace.
     */
    private String stackTrace;
    /**
     * A string rather than a number, so its format is set by the caller and goes into the JSON
     * unchanged.
     */
    private String timestamp;
    private String imei;
    private String osVersion;
    private String sdkVersion;
    private String cpuABI;
    /**
     * RomInfo produces strings of this kind, and its getRomName gives an empty string for an
     * unlisted brand, which Gson writes as an empty value rather than omitting it.
     */
    private String romVersion;
    private String romName;

    /**
     * The getters and setters below are plain field access; none copies, trims or validates.
     */
    public String getAndroidSDKVersion() {
        return androidSDKVersion;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getBrand() {
        return brand;
    }

    public String getChannel() {
        return channel;
    }

    public String getConnectStatus() {
        return connectStatus;
    }

    public String getCpuABI() {
        return cpuABI;
    }

    public String getCurrentProcessName() {
        return currentProcessName;
    }

    public String getCurrentThreadId() {
        return currentThreadId;
    }

    public String getCurrentThreadName() {
        return currentThreadName;
    }

    public String getImei() {
        return imei;
    }

    public String getMemoryFree() {
        return memoryFree;
    }

    public String getMemoryTotal() {
        return memoryTotal;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReportId() {
        return reportId;
    }

    public String getRomAvailableSize() {
        return romAvailableSize;
    }

    public String getRomName() {
        return romName;
    }

    public String getRomTotalSize() {
        return romTotalSize;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getSdAvailableSize() {
        return sdAvailableSize;
    }

    public String getSdTotalSize() {
        return sdTotalSize;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Setting a field back to null drops its key from the Gson output.
     */
    public void setAndroidSDKVersion(String androidSDKVersion) {
        this.androidSDKVersion = androidSDKVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setConnectStatus(String connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setCpuABI(String cpuABI) {
        this.cpuABI = cpuABI;
    }

    public void setCurrentProcessName(String currentProcessName) {
        this.currentProcessName = currentProcessName;
    }

    public void setCurrentThreadId(String currentThreadId) {
        this.currentThreadId = currentThreadId;
    }

    public void setCurrentThreadName(String currentThreadName) {
        this.currentThreadName = currentThreadName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMemoryFree(String memoryFree) {
        this.memoryFree = memoryFree;
    }

    public void setMemoryTotal(String memoryTotal) {
        this.memoryTotal = memoryTotal;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setRomAvailableSize(String romAvailableSize) {
        this.romAvailableSize = romAvailableSize;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public void setRomTotalSize(String romTotalSize) {
        this.romTotalSize = romTotalSize;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setSdAvailableSize(String sdAvailableSize) {
        this.sdAvailableSize = sdAvailableSize;
    }

    public void setSdTotalSize(String sdTotalSize) {
        this.sdTotalSize = sdTotalSize;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
