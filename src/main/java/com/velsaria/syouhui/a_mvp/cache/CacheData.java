/*
 * Stores one cached JSON string as a LitePal table row, identified by tag and key and stamped with
 * its creation time, lifetime in seconds and version number. Readers treat an entry as fresh only
 * when its version equals the current one and its age in whole seconds is below effectiveTime.
 */
package com.velsaria.syouhui.a_mvp.cache;

import org.litepal.crud.DataSupport;

/**
 * 缓存实体类
 */
public class CacheData extends DataSupport{
	public String tag;
	public String key;
	public long createTime;
	public int effectiveTime;//有效时间(单位：秒)
	public String jsonStr;
	public int validVersion;//有效版本


	public CacheData(String tag, String key, int effectiveTime, String jsonStr, int validVersion) {
		this.tag = tag;
		this.key = key;
		// createTime is in milliseconds while effectiveTime is in seconds; readers divide the time
		// difference by 1000 before comparing the two.
		this.createTime = System.currentTimeMillis();
		this.effectiveTime = effectiveTime;
		this.jsonStr = jsonStr;
		this.validVersion = validVersion;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(int effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public int getValidVersion() {
		return validVersion;
	}

	public void setValidVersion(int validVersion) {
		this.validVersion = validVersion;
	}

	@Override
	public String toString() {
		return "CacheData{" +
				"key='" + key + '\'' +
				", createTime=" + createTime +
				", effectiveTime=" + effectiveTime +
				", jsonStr='" + jsonStr + '\'' +
				", validVersion=" + validVersion +
				'}';
	}
}
