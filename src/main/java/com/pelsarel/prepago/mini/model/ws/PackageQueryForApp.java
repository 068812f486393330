/*
 * Gson model whose products list is filled from the reply; it has no accessors.
 */
package com.pelsarel.prepago.mini.model.ws;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Packages offered to the app, under the key "productos".
 */
public class PackageQueryForApp {
	@SerializedName("productos")
	private List<Product> products;
}
