/*
 * Holds one trace record: raw content bytes, a timestamp, a business id and a row id. insertTrace
 * requires non-empty content and a business id, getTraces fills all four fields from the trace
 * table, and deleteTraceItems deletes by id.
 */
package com.galdarix.uhome.analytics.db;

/**
 * 足迹item
 *  
 */
public class TraceItem {

	private byte[] content;		// 缓存的原始数据;
	private long timestamp;		// 缓存的时间戳;
	/**
	 * Stays zero until getTraces reads it back; insertTrace does not set it.
	 */
	private long id;            // id
	private String businessId;  // b_id
	
	public TraceItem() {}
	
	public TraceItem(byte[] content, long timestamp,String businessId) {
		this.content = content;
		this.timestamp = timestamp;
		this.businessId=businessId;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	@Override
	public String toString() {
		return "TraceItem{" +
				"timestamp=" + timestamp +
				", businessId='" + businessId + '\'' +
				'}';
	}
}
