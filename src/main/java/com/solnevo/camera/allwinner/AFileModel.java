/*
 * Describes one file held on an Allwinner camera, given as a size string and a camera-side path.
 * Setting the path sets everything else: the full URL is host() plus the path, the type comes from
 * the extension, the name is the last path segment, and the thumbnail URL is either a .bmp path
 * for videos or the resource URL itself. getTime takes the part of the name before the first
 * underscore and formats it as a dashed date.
 */
package com.solnevo.camera.allwinner;

import android.text.TextUtils;

import java.io.File;

public class AFileModel {
	public static final String HOST = "http://192.168.100.1";
	public static final String PHOTO = "jpg/JPG/jpeg/JPEG/png/PNG";
	public static final String VIDEO = "mp4/MP4";
	public static final int TYPE_NONE = -1;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	private static final String VIDEO_THUMB = "/mnt/extsd/video/.thumb/%s.bmp";  // 视频缩略图

	private long size; 					   // 文件大小
	private String resourceUrl; 		   // 资源URL
	private String thumbUrl; 			   // 缩略图URL
	private int resourceType;
	private String name;
	
	public AFileModel(String size, String resourceUrl) {
		setSize(size);
		setResourceUrl(resourceUrl);
	}
	
	public AFileModel(String size, String resourceUrl, String thumbUrl, int resourceType) {
		setSize(size);
		setResourceUrl(resourceUrl);
		setThumbUrl(thumbUrl);
		setResourceType(resourceType);
	}
	/** 相机文件地址，camera.allwinner.host / camera.allwinner.http.port 可改 */
	public static String host() {
		String port = System.getProperty("camera.allwinner.http.port");
		return "http://" + System.getProperty("camera.allwinner.host", "192.168.100.1") + (port == null ? "" : ":" + port);
	}

	public String getName(){
		return name;
	}

	public String getTime(){
		// This default is used when the name is empty or has no underscore, because substring(0,
		// -1) throws and the catch leaves date unchanged.
		String date = "20170717";
		try {
			String name = getName();
			if(!TextUtils.isEmpty(name)){
				int index = name.indexOf("_");
				date = name.substring(0,index);
			}
			return formatDateStr(date);
		} catch(Exception e) {}
		return formatDateStr(date);
	}

	private static String formatDateStr(String date) {
		try {
			StringBuilder sb = new StringBuilder(date);
			int length = sb.length();
			// For example, 12345678 becomes 1234-56-78, 1234567 becomes 1234-5-67 and 123456
			// becomes 1234-5-6; any other length is returned unchanged.
			if(length == 8) {
				// yyyy-MM-dd
				sb.insert(4, "-").insert(7, "-");
			} else if(length == 7 || length == 6) {
				// yyyy-M-d
				sb.insert(4, "-").insert(6, "-");
			}
			date = sb.toString();
		} catch(Exception e) {}
		return date;
	}
	
	public long getSize() {
		return size;
	}

	public void setSize(String size) {
		try {
			// Input that is not a number is ignored, so the size keeps its earlier value, which is
			// 0 for a new object.
			this.size = Long.valueOf(size);
		} catch(Exception e) {}
	}
	
	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = host() + resourceUrl; // 添加网址供播放图片或视频
		// The type is taken from the raw path before the host is added.
		setResourceType(getResourceType(resourceUrl));
		this.name = new File(resourceUrl).getName();
		if(getResourceType() == TYPE_VIDEO) { // 视频文件设置缩略图
			// For example, /dir/clip.mp4 gives the thumbnail path /mnt/extsd/video/.thumb/clip.bmp
			// on the same host.
			setThumbUrl(host() + String.format(VIDEO_THUMB, getFileNameNoSuff(resourceUrl)));
		} else {
			setThumbUrl(this.resourceUrl);
		}
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
	
	@Override
	public String toString() {
		return String.format("size:%s | resourceUrl:%s | thumbUrl:%s resourceType:%s", size, resourceUrl, thumbUrl, resourceType);
	}
	
	/**
	 * 获取不带后缀的文件名
	 */
	private static String getFileNameNoSuff(String filePath) {
		if(TextUtils.isEmpty(filePath)) {
			return "";
		}
		try {
			int startIndex = filePath.lastIndexOf("/") + 1;
			// With no dot, or a dot before the last slash, substring throws and "" is returned.
			int endIndex = filePath.lastIndexOf(".");
			return filePath.substring(startIndex, endIndex);
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 判断文件属于照片或是视频
	 */
	private static int getResourceType(String url) {
		if(TextUtils.isEmpty(url)) {
			return TYPE_NONE;
		}
		String suff = getSuff(url);
		// The match is a substring search in the slash-separated list, so a suffix that is only
		// part of an entry, such as "peg", also counts.
		if(PHOTO.indexOf(suff) >= 0) {
			return TYPE_IMAGE;
		}
		if(VIDEO.indexOf(suff) >= 0) {
			return TYPE_VIDEO;
		}
		return TYPE_NONE;
	}

	/**
	 * 获取文件后缀
	 */
	private static String getSuff(String filePath) {
		try {
			// With no dot, lastIndexOf gives -1, so the whole path comes back as the suffix.
			return filePath.substring(filePath.lastIndexOf(".") + 1);
		} catch (Exception e) {
		}
		return "";
	}
	
}
