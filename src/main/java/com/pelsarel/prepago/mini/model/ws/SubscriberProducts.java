package com.pelsarel.prepago.mini.model.ws;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of subscriber products. The list starts as an empty ArrayList, so a fresh object
 * yields an empty list, but the setter stores whatever it is given, including null.
 */
public class SubscriberProducts{

	private List<SubscriberProduct> subscriberProducts;

	public SubscriberProducts(){
		subscriberProducts = new ArrayList<>();
	}

	public List<SubscriberProduct> getSubscriberProducts() {
		return subscriberProducts;
	}

	public void setSubscriberProducts(List<SubscriberProduct> subscriberProducts) {
		this.subscriberProducts = subscriberProducts;
	}
}
