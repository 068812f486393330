/*
 * Holds the purchased packages with an AuditType record and filters them by state. The consumption
 * view list is built from two passes of the state filter.
 */
package com.pelsarel.prepago.mini.models;

import com.pelsarel.prepago.mini.utils.KeyDictionary;

import java.util.ArrayList;
import java.util.List;

public class PurchasedPackagesTO {

	private List<PurchasedPackageTO> purchasedPackagesList;
	private AuditType auditType;

	public List<PurchasedPackageTO> getPurchasedPackagesList() {
		return purchasedPackagesList;
	}
	public void setPurchasedPackagesList(List<PurchasedPackageTO> purchasedPackagesList) {
		this.purchasedPackagesList = purchasedPackagesList;
	}
	public AuditType getAuditType() {
		return auditType;
	}
	public void setAuditType(AuditType auditType) {
		this.auditType = auditType;
	}
	
	/**
	 * Keeps list order and compares each package's state with equals. A null list or a package
	 * with a null state throws NullPointerException, while a null argument simply matches nothing.
	 */
	public List<PurchasedPackageTO> getPurchasedPackagesListByState(String state) {
		List<PurchasedPackageTO>newList = new ArrayList<>();

		for (PurchasedPackageTO purchasedPackageTO : purchasedPackagesList) {
			if(purchasedPackageTO.getState().equals(state)) {
				newList.add(purchasedPackageTO);
			}
		}
		return newList;		
	}

	public List<PurchasedPackageTO> getPurchasedPackagesListofMiConsumtionView(){
		List<PurchasedPackageTO>newList = new ArrayList<>();
		
		// Active entries come first, then pending ones: for [A active, B pending, C active] the
		// result is [A, C, B].
		newList.addAll(getPurchasedPackagesListByState(KeyDictionary.Consumption.State.ACTIVO));
		newList.addAll(getPurchasedPackagesListByState(KeyDictionary.Consumption.State.PENDIENTE));
		
		return newList;
	}
}
