/*
 * Holds one analytics event's device, network, location and app details as string fields. Every
 * field carries @Expose, because UploadEventInfoRequest serializes with
 * excludeFieldsWithoutExposeAnnotation, so a field added without it is left out of the JSON. Field
 * names are the JSON keys and null fields are omitted. The request then merges extra event entries
 * into the same object, where a same-named entry replaces the field's value.
 */
package cn.valronor.android.woanalysis.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EventInfo implements Serializable {
    @Expose
    private String uuid;
    @Expose
    private String networkType;
    /**
     * Resolution is a single string, so how width and height are written is up to the caller.
     */
    @Expose
    private String resolution;
    @Expose
    private String os;
    @Expose
    private String ua;
    @Expose
    private String preassemble;
    @Expose
    private String imei;
    @Expose
    private String imsi;
    /**
     * Coordinates are strings, so precision and format are whatever the caller sets; nothing here
     * parses them.
     */
    @Expose
    private String longitude;
    @Expose
    private String latitude;
    @Expose
    private String kernelVersion;
    /**
     * Shares its key name with CrashInfo, but the two classes are independent and nothing here
     * links their values.
     */
    @Expose
    private String reportId;
    @Expose
    private String packageName;
    @Expose
    private String appName;
    @Expose
    private String appVersionName;
    /**
     * A string here, so a numeric version code is written to the JSON as a quoted string.
     */
    @Expose
    private String appVersionCode;
    /**
     * Also a caller-formatted string; an extra event entry named timestamp would replace it in the
     * merged JSON.
     */
    @Expose
    private String timestamp;
    @Expose
    private String brand;
    @Expose
    private String model;
    @Expose
    private String osVersion;
    @Expose
    private String androidSDKVersion;
    @Expose
    private String cpuABI;


    /**
     * Accessors only read or write the field; none copies or validates, and setters accept null,
     * which removes the key from the Gson output.
     */
    public String getAndroidSDKVersion() {
        return androidSDKVersion;
    }

    public String getUa() {
        return ua;
    }

    public String getPreassemble() {
        return preassemble;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getOs() {
        return os;
    }

    public String getReportId() {
        return reportId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public String getImsi() {
        return imsi;
    }

    public String getImei() {
        return imei;
    }

    public String getModel() {
        return model;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppName() {
        return appName;
    }

    public String getBrand() {
        return brand;
    }

    public String getCpuABI() {
        return cpuABI;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNetworkType() {
        return networkType;
    }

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

    public void setCpuABI(String cpuABI) {
        this.cpuABI = cpuABI;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPreassemble(String preassemble) {
        this.preassemble = preassemble;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    /**
     * No uuid is generated here; until this is called the field is null and absent from the JSON.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
