package com.gartenix.homebar.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A work kept for offline use: what is shown of it, and how many of its files are downloaded
 * (count of total). Rows live in CacheDb, keyed by workId.
 */
@Table(name = "CacheInfo")
public class CacheInfo {
	/**
	 * workId is the primary key and is not generated, so it must be set before saving; a second
	 * row with the same workId collides with the first.
	 */
	@Column(name = "workId", isId = true, autoGen = false)
	private long workId;
	@Column(name = "name")
	private String name;
	@Column(name = "cover")
	private String cover;
	@Column(name = "city")
	private String city;
	@Column(name = "houseType")
	private String houseType;
	@Column(name = "area")
	private String area;
	@Column(name = "collectCount")
	private String collectCount;
	@Column(name = "clickCount")
	private String clickCount;
	/** when the download was asked for, in milliseconds */
	@Column(name = "time")
	private long time;
	@Column(name = "count")
	private int count;
	@Column(name = "total")
	private int total;

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * All files of the work are downloaded.
	 */
	public boolean isFinish() {
		// total > 0 keeps a row whose file count is not yet known from counting as done: 0 of 0 is
		// false, while 3 of 3 and 4 of 3 are true.
		return total > 0 && count >= total;
	}

}
