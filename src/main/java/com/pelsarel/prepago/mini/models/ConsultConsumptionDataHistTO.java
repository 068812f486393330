/*
 * Groups a consumption history: a flag string, an AuditType record and a list of PackageConsumeTO
 * entries. No constructor sets them, so each starts null, and the setter keeps the given list
 * itself rather than a copy.
 */
package com.pelsarel.prepago.mini.models;

import java.util.List;

public class ConsultConsumptionDataHistTO {

	private String flag;
	private AuditType auditType;
	private List<PackageConsumeTO> packageConsumeListTO;

	public List<PackageConsumeTO> getPackageConsumeListTO() {
		return packageConsumeListTO;
	}

	public void setPackageConsumeListTO(List<PackageConsumeTO> packageConsumeListTO) {
		this.packageConsumeListTO = packageConsumeListTO;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public AuditType getAuditType() {
		return auditType;
	}

	public void setAuditType(AuditType auditType) {
		this.auditType = auditType;
	}
}
