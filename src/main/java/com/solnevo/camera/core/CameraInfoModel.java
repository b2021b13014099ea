/*
 * Holds camera details: model, firmware version, chip, panorama type, mode, recording time and TV
 * mode, with plain getters and setters. Two flags are derived: recording when the time is
 * positive, and 360 panorama when the type equals 2.
 */
package com.solnevo.camera.core;

public class CameraInfoModel {
	private String cameraModel;//摄像头Model
	private String firVersion;//固件版本
	private String chip;
	private int panoramType;
	private int mode;//记录相机模式
	private int recordeTime;//录像时间
	private int tvMode;

	public static final int TV_MODE_NTSC = 1; // NTSC
	public static final int TV_MODE_PAL = 2;     // PAL

	public int getTvMode() {
		return tvMode;
	}

	public void setTvMode(int tvMode) {
		this.tvMode = tvMode;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCameraChip(String chip) {
		this.chip = chip;
	}

	public int getRecordeTime() {
		return recordeTime;
	}

	public void setRecordeTime(int recordeTime) {
		this.recordeTime = recordeTime;
	}

	/**
	 * Any positive time counts as recording; 0 or a negative value means not recording.
	 */
	public boolean isRecorde() {
		return recordeTime > 0;
	}

	public CameraInfoModel(String cameraModel, String firVersion, int panoramType) {
		super();
		this.cameraModel = cameraModel;
		this.firVersion = firVersion;
		this.panoramType = panoramType;
	}

	/**
	 * Leaves the strings null and every int 0, so isRecorde and isPanoram360 start false and
	 * tvMode matches neither TV constant.
	 */
	public CameraInfoModel() {
		super();
	}

	public String getCameraModel() {
		return cameraModel;
	}

	public void setCameraModel(String cameraModel) {
		this.cameraModel = cameraModel;
	}

	public String getFirVersion() {
		return firVersion;
	}

	public String getChip() {
		return chip;
	}

	public void setFirVersion(String firVersion) {
		this.firVersion = firVersion;
	}

	public int getPanoramType() {
		return panoramType;
	}

	public void setPanoramType(int panoramType) {
		this.panoramType = panoramType;
	}

	public boolean isPanoram360(){
		return panoramType==2;
	}
}
