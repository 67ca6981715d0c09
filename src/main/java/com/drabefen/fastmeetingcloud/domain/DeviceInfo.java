/*
 * Captures a snapshot of the running Android device as a serializable record. The constructor
 * fills it from Build constants, DeviceUtils and the company id held in GlobalData. Several
 * hardware fields are fixed to "unknown". equals and hashCode both cover every field, including
 * the partner id. So two snapshots match only when each field is identical.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.content.Context;
import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.DeviceUtils;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    /**
     * Fixed at 0, so serialized instances stay compatible only while the field layout is kept.
     */
    public static final long serialVersionUID = 0L;

    public String deviceId;
    /**
     * Stays 0 until setPartnerId runs, or if GlobalData has no company yet.
     */
    public int bpartnerId = 0;
    public String deviceName;
    public String osVersion;
    public String manufacturer;
    public String brand;
    public String deviceModel;
    public String os;
    public String cpuModel;
    public String soundCardModel;
    public String videoCardModel;
    public String memoryModel;
    public String camaraModel;
	public String gpuModel;

	/**
	 * Needs the application instance to be initialised, because the context is fetched before the
	 * try block and a failure there is not caught.
	 */
	public DeviceInfo() {
        Context context = ApplicationInstance.getInstance().getApplication().getApplicationContext();
        // An exception part way through is only logged. Fields assigned before it keep their
        // values, later strings stay null and bpartnerId stays 0.
        try {
            //设备ID
            deviceId = DeviceUtils.getDeviceId(context);
            //品牌名称
            brand = Build.BRAND;
            //设备制造商
            manufacturer = Build.MANUFACTURER;
            //型号
            deviceModel = Build.MODEL;
            //设备昵称
            deviceName = Build.MODEL;
            //操作系统
            os = DeviceUtils.getOsWithPrefix();
            //os版本
            osVersion = Build.VERSION.RELEASE;
            //CPU
            cpuModel = Build.BOARD ;
            //显卡型号
			gpuModel = "unknown";
            //内存型号属性
            memoryModel = "unknown";
            //音频卡型号
            soundCardModel = "unknown";
            //视频卡型号
            videoCardModel = "unknown";
            //摄像头型号
            camaraModel = "unknown";
            //企业ID
            setPartnerId();
        } catch (Exception e) {
            Logger.error("DeviceInfo", e);
        }
    }

	/**
	 * Copies whatever company id GlobalData holds at call time. GlobalData sets that id from the
	 * current user or pre-room info. Call this again after either changes to refresh the snapshot.
	 */
	public void setPartnerId() {
		bpartnerId = GlobalData.getCompanyId();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (!(o instanceof DeviceInfo)) {
			return false;
		}
		DeviceInfo other = (DeviceInfo) o;
		// Each string field of this instance is dereferenced directly, so all of them must be
		// non-null for this comparison to return normally.
		return this.deviceId.equals(other.deviceId)
				&& this.bpartnerId == other.bpartnerId
				&& this.brand.equals(other.brand)
				&& this.manufacturer.equals(other.manufacturer)
				&& this.deviceModel.equals(other.deviceModel)
				&& this.deviceName.equals(other.deviceName)
				&& this.os.equals(other.os)
				&& this.osVersion.equals(other.osVersion)
				&& this.cpuModel.equals(other.cpuModel)
				&& this.gpuModel.equals(other.gpuModel)
				&& this.memoryModel.equals(other.memoryModel)
				&& this.soundCardModel.equals(other.soundCardModel)
				&& this.videoCardModel.equals(other.videoCardModel)
				&& this.camaraModel.equals(other.camaraModel);
	}

	@Override
	public int hashCode() {
		// Sums the hash of each field compared in equals, so equal objects get equal hashes. The
		// int sum wraps silently on overflow.
		int result = 0;
		result += deviceId.hashCode();
		// The partner id is hashed through its decimal string form, for example 42 hashes as "42".
		result += String.valueOf(bpartnerId).hashCode();
		result += brand.hashCode();
		result += manufacturer.hashCode();
		result += deviceModel.hashCode();
		result += deviceName.hashCode();
		result += os.hashCode();
		result += osVersion.hashCode();
		result += cpuModel.hashCode();
		result += gpuModel.hashCode();
		result += memoryModel.hashCode();
		result += soundCardModel.hashCode();
		result += videoCardModel.hashCode();
		result += camaraModel.hashCode();
		return result;
	}

	@Override
    public String toString() {
		return "DeviceInfo{" +
				"deviceId='" + deviceId + '\'' +
				", bpartnerId=" + bpartnerId +
				", deviceName='" + deviceName + '\'' +
				", osVersion='" + osVersion + '\'' +
				", manufacturer='" + manufacturer + '\'' +
				", brand='" + brand + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", os='" + os + '\'' +
				", cpuModel='" + cpuModel + '\'' +
				", soundCardModel='" + soundCardModel + '\'' +
				", videoCardModel='" + videoCardModel + '\'' +
				", memoryModel='" + memoryModel + '\'' +
				", camaraModel='" + camaraModel + '\'' +
				", gpuModel='" + gpuModel + '\'' +
				'}';
	}
}
