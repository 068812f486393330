/*
 * Plain model read by field name; only the status is exposed to callers.
 */
package com.pelsarel.prepago.mini.model.ws;

/**
 * One product of a subscriber; statusId "ACT" marks an active one.
 */
public class SubscriberProduct {
	private String productId;
	private String description;
	private String statusId;

	public String getStatusId() {
		return statusId;
	}
}
