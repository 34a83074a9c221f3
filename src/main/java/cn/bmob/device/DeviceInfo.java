/*
 * Holds device and app descriptors as plain mutable values. Each private field has a final getter
 * and setter that store and return it unchanged, with no checks, copying or derived values. The
 * class has only the implicit no-arg constructor, so instances start empty and are filled one
 * setter at a time. Until a setter runs, every string field is null and appVersionCode is 0, so
 * callers must expect unset values.
 */
package cn.bmob.device;

public final class DeviceInfo {
	private String androidId;
	private String andVersion;
	private String screen;
	private String netType;
	private String network;
	private String simNumber;
	// app的版本号
	private int appVersionCode;
	/**
	 * appVersionName is stored separately from appVersionCode, and nothing keeps the two
	 * consistent.
	 */
	private String appVersionName;
	private String brand;
	private String models;
	

	public final int getAppVersionCode() {
		return appVersionCode;
	}

	public final void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public final String getAppVersionName() {
		return appVersionName;
	}

	public final void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public final String getBrand() {
		return brand;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	public final String getModels() {
		return models;
	}

	public final void setModels(String models) {
		this.models = models;
	}
	

	public final String getAndroidId() {
		return androidId;
	}

	public final void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public final String getAndVersion() {
		return andVersion;
	}

	public final void setAndVersion(String andVersion) {
		this.andVersion = andVersion;
	}

	public final String getScreen() {
		return screen;
	}

	public final void setScreen(String screen) {
		this.screen = screen;
	}

	public final String getNetType() {
		return netType;
	}

	public final void setNetType(String netType) {
		this.netType = netType;
	}

	public final String getNetwork() {
		return network;
	}

	public final void setNetwork(String network) {
		this.network = network;
	}

	public final String getSimNumber() {
		return simNumber;
	}

	public final void setSimNumber(String simNumber) {
		this.simNumber = simNumber;
	}

}
