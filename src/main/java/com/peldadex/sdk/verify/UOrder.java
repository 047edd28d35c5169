package com.peldadex.sdk.verify;

/** 
 * 创建订单返回对象
 */
public class UOrder {

	private String order; // 创建订单号
	private String extension; // 扩展字段

	/**
	 * order is the order number; both fields can be replaced later through setters.
	 */
	public UOrder(String order,String extension) {
		this.order = order;
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	public String getOrder() {
		return order;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setOrder(String order) {
		this.order = order;
	}

}
