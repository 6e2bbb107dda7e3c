/*
 * Holds the energy price and currency used for energy meter values, with defaults of 0.16 and
 * "EUR".
 */
package com.fenvotra.smarthome.android.loader.config;

import java.io.Serializable;

public class EnergyMetersConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain double with no unit or rounding; the setters accept any value, including negatives and
	 * null currency.
	 */
	private double energyPrice = 0.16;

	private String energyCurrency = "EUR";

	public EnergyMetersConfig() {
	}

	public void setEnergyPrice(double energyPrice) {
		this.energyPrice = energyPrice;
	}

	public double getEnergyPrice() {
		return energyPrice;
	}

	public void setEnergyCurrency(String energyCurrency) {
		this.energyCurrency = energyCurrency;
	}

	public String getEnergyCurrency() {
		return energyCurrency;
	}
}
