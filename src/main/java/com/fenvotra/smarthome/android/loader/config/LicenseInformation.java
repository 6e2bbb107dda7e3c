/*
 * Holds licence registration details as strings, plus a flag recording whether the mail was sent
 * successfully. The class has no logic beyond getters and setters.
 */
package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;

public class LicenseInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts false; only setMailSentWithSuccess changes it.
	 */
	private boolean mailSentWithSuccess = false;

	/**
	 * Every string starts empty rather than null. The setters store whatever they receive, so null
	 * can still appear after a call.
	 */
	private String integratorEmail = "";
	private String customerEmail = "";
	private String customerNif = "";
	private String customerName = "";
	private String uk = "";
	private String transactionKey = "";

	public LicenseInformation() {
		super();
	}

	public void setIntegratorEmail(String integratorEmail) {
		this.integratorEmail = integratorEmail;
	}

	public String getIntegratorEmail() {
		return integratorEmail;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerNif(String customerNIF) {
		this.customerNif = customerNIF;
	}

	public String getCustomerNif() {
		return customerNif;
	}

	public void setTransactionKey(String transactionKey) {
		this.transactionKey = transactionKey;
	}

	public String getTransactionKey() {
		return transactionKey;
	}

	public void setUk(String uk) {
		this.uk = uk;
	}

	public String getUk() {
		return uk;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public String getCustomerEmail() {
		return customerEmail;
	}

	public void setMailSentWithSuccess(boolean mailWithSuccess) {
		this.mailSentWithSuccess = mailWithSuccess;
	}

	public boolean isMailSentWithSuccess() {
		return mailSentWithSuccess;
	}

}
