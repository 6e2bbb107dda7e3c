/*
 * Links wizard steps through parent references: back returns to the parent step, and cancel jumps
 * to the root held by WizardManager, which must be set first. showChild records this step as the
 * current one.
 */
package com.fenvotra.smarthome.android.gui.wizard;

public abstract class Wizard {
	
	private Wizard parent = null;
	
	public Wizard(Wizard parent) {
		setParent(parent);
	}
	
	public abstract void destroyChild();
	
	public final void back() {
		if(parent != null) {
			destroyChild();
			parent.showChild();
		}
	}
	
	public void cancel() {
		destroyChild();
		WizardManager.getInstance().getCurrentRoot().showChild();
	}
	
	public void showChild() {
		WizardManager.getInstance().setCurrentWizard(this);
	}
	
	public void setParent(Wizard parent) {
		this.parent = parent;
	}
	
	public Wizard getParent() {
		return parent;
	}

}
