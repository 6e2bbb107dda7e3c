/*
 * Process-wide holder, created on the first getInstance call, that tracks the root wizard used by
 * cancel and the current wizard recorded by each Wizard.showChild; both stay null until set.
 */
package com.fenvotra.smarthome.android.gui.wizard;

public class WizardManager
{
	public static WizardManager instance = null;
	private Wizard                currentRoot = null;
	private Wizard                currentWizard = null;
	
	private WizardManager()
	{
		
	}
	
	public static WizardManager getInstance()
	{
		if(instance == null)
		{
			instance = new WizardManager();
		}
		
		return instance;
	}
	
	public void setCurrentRoot(Wizard root) {
		currentRoot = root;
	}
	
	public Wizard getCurrentRoot() {
		return currentRoot;
	}
	
	public Wizard getCurrentWizard() {
		return currentWizard;
	}

	public void setCurrentWizard(Wizard currentWizard) {
		this.currentWizard = currentWizard;
	}

}
