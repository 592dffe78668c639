/*
 * Plain data holder for the latest-version record. Each accessor maps one-to-one to a field with
 * no checks, so an unset code is 0 and unset strings are null.
 */
package com.elleren.orframework.core.domain;

/**
 * 版本信息
 * 服务器返回的最新版本JSON
 */
public class Version {

	/** 版本号，与应用的versionCode比较 */
	private int code;

	/** 版本名称 */
	private String name;

	/** 版本说明 */
	private String description;

	/** 保存的文件名 */
	private String alias;

	/** 下载地址 */
	private String downloadUrl;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
