/*
 * Builds a rule editor for one device that saves user actions to the smart server. The outer
 * layout has a type spinner with Time and Event entries. Picking an entry inflates the matching
 * sub-form into the RuleConfigLayout2 container, replacing the previous one. The save button reads
 * the type and, for Event rules, the two resource spinners and two text fields from the sub-form
 * present, builds an Action and passes it to SmartServer. Success returns to the parent widget, an
 * exception shows a localized error, and a click on this widget opens the full editor through
 * showChild.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.actions.Action;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.resources.Resource;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

public class WidgetUserAction extends Widget implements View.OnClickListener {

    /**
     * Device whose writable resources are offered as the targets to set. Other devices only
     * contribute trigger resources in the Event sub-form.
     */
    protected final Device device;
    protected View bigView;

    public WidgetUserAction(String name, String description, Device dev) {
        super(name, description);

        device = dev;
        // The compact view is an empty layout built from the main view's context, so nothing is
        // drawn in it by this class.
        smallView =
                new RelativeLayout(WidgetManager.getInstance().getMainView()
                    .getContext());

        // Creates the create rule Layout
        bigView = createWidgetFullLayout();

        // Saves the rule to the smart server
        View senderButton = bigView.findViewById(R.id.RulesSaveButton);
        senderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Adds the new rule
                try {
                	// addUserAction returns true on every path that does not throw, and failures
                	// arrive as exceptions caught below. After showChild this widget is the
                	// current one, so getCurrentWidget().getParent() is this widget's own parent.
                	if (addUserAction()) {
                		// Returns to the previous widget
                		WidgetManager.getInstance().getCurrentWidget()
                                .getParent().showChild();
                	}
                } catch (Exception ex) {
                    // Error message
                    String text =
                            SmartHomeTouchMain
                                    .getInstance()
                                    .getString(
                                            R.string.error_saving_user_config);
                    // Any exception thrown while reading the form or by SmartServer ends here. The
                    // localized error text is shown and the editor stays open with its entered
                    // values.
                    SmartHomeTouchMain.getInstance().showMessage(text);
                }

            }
        });

        View cancelButton = bigView.findViewById(R.id.RulesCancelButton);
        // Cancel goes through the shared BackButton listener and saves nothing.
        cancelButton.setOnClickListener(new BackButton());
    }

    /**
     * Adds the user action/device
     */
    public boolean addUserAction() {

        Spinner spinner =
                (Spinner) bigView
                    .findViewById(R.id.RuleTypeSpinner);
        String actionType;
        
        if (spinner != null) {
            // The type string is read back from the adapter at the selected position, so it is
            // exactly one of the two entries added in createWidgetFullLayout. Without a spinner in
            // the layout it falls back to "Time".
            int position = spinner.getSelectedItemPosition();
            actionType = (String)spinner.getAdapter().getItem(position);
        } else {
        	actionType = "Time";
        }

        // The type is compared ignoring case. Only the Event branch builds and sends an Action.
        if (actionType.equalsIgnoreCase("Time")) {

        } else if (actionType.equalsIgnoreCase("Event")) {
        	
        	// These lookups search all of bigView, so they find the spinners of whichever sub-form
        	// the type listener last placed into RuleConfigLayout2.
        	Spinner eventResource =
                    (Spinner) bigView
                        .findViewById(R.id.RulesEventResourceSpinner);
        	
            Spinner resourceSpinner =
                    (Spinner) bigView
                        .findViewById(R.id.RulesResourceSelectSpinner);
            // getSelectedItem returns null when a spinner has no entries, for example when the
            // device has no writable resources. In that case the Action receives a null resource.
            Resource selectedEvent =
                    (Resource) eventResource.getSelectedItem();
            Resource resourceToSet = (Resource) resourceSpinner.getSelectedItem();
            
            // The edit texts
            EditText triggerValueEditText =
                    (EditText) bigView.findViewById(R.id.RulesTriggerValue);
            // Both values are passed on as raw text, with no parsing or empty check here.
            String triggerValue = triggerValueEditText.getText().toString();
            
            EditText valueToSetEditText = (EditText) bigView.findViewById(R.id.RulesValueToSetEditText);
            String valueToSet = valueToSetEditText.getText().toString();


            // Creates a new Action instance
            Action action =
                    new Action(actionType,
                    		selectedEvent,
                    		resourceToSet, triggerValue, valueToSet);

            //creates a new user action
            SmartServer.getInstance()
            .createUserAction(action);
        }

        return true;
    }

    /**
     * Change the view from the small to the big
     */
    public void showChild() {
     
        // Deactivates active widget and clears it
        WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
        // Uses the same order as the timed-program widget: clear the previous widget, make this
        // one current, then add a fresh ScrollView holding the reused bigView.
        WidgetManager.getInstance().setCurrentWidget(this);

        scrollView =
                new ScrollView(WidgetManager.getInstance().getMainView()
                    .getContext());
        scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        WidgetManager.getInstance()
                .getMainView()
                .addView(scrollView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));

    }

    /**
     * Destroy children
     */
    public void destroyAllChild() {
        removeScrollViewChild();
        // Runs the inherited ScrollView cleanup and then empties the whole shared main view.
        WidgetManager.getInstance().getMainView().removeAllViews();
    }

    public void onClick(View v) {
        // Lets the widget itself serve as the click listener that opens the full editor.
        showChild();
    }

    public void hideChild() {

    }

    /**
     * Creates the User Full layout
     */
    private RelativeLayout createWidgetFullLayout() {

        Context context =
                WidgetManager.getInstance().getMainView().getContext();
        LayoutInflater inflater =
                (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the Rule layout file
        RelativeLayout widgetFullLayout =
                (RelativeLayout) inflater.inflate(R.layout.widget_rule_add,
                        null);

        // Fills the spinner
        Spinner spinner =
                (Spinner) widgetFullLayout
                    .findViewById(R.id.RuleTypeSpinner);

        // Fills the spinner
        if (spinner != null) {
            // Entries are added after the adapter is attached. Their order fixes the positions the
            // selection listener maps: 0 for Time and 1 for Event.
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item);

            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // Adds the spinner contents
            adapter.add("Time");
            adapter.add("Event");

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View v,
                        int position, long id) {
                	
                    // Position 0 builds the Time sub-form and any other position builds the Event
                    // sub-form. Each selection inflates a new sub-form, so values typed into the
                    // previous one are discarded.
                    if (position == 0) {
                        createWidgetFullLayoutTime();
                    } else {
                        createWidgetFullLayoutEvent();
                    }

                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        return widgetFullLayout;
    }

    /**
     * Creates the Time full layout
     */
    private void createWidgetFullLayoutTime() {

        Context context =
                WidgetManager.getInstance().getMainView().getContext();
        LayoutInflater inflater =
                (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the rule layout file
        RelativeLayout widgetFullLayout =
                (RelativeLayout) inflater.inflate(
                        R.layout.widget_rule_add_time, null);

        // Removes the previous layout and sets the new
        RelativeLayout configRulesLayout =
                (RelativeLayout) bigView.findViewById(R.id.RuleConfigLayout2);
        // Removing first keeps at most one sub-form in the container. This way the ids looked up
        // in addUserAction resolve to the current sub-form within bigView.
        configRulesLayout.removeAllViews();
        configRulesLayout.addView(widgetFullLayout);

        Spinner spinner =
                (Spinner) widgetFullLayout
                    .findViewById(R.id.RulesResourceSelectSpinner);

        // Creates the spinner
        if (spinner != null) {
            ArrayAdapter<Resource> adapter =
                    new ArrayAdapter<Resource>(context,
                            android.R.layout.simple_spinner_item);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // Adds all the writable resources
            for (Resource resource : device.getChildResources()) {
                // Only resources whose mode equals "writable", in any letter case, become targets.
                // ArrayAdapter shows each Resource through its toString.
                if (resource.getResourceMode().equalsIgnoreCase("writable"))
                    adapter.add(resource);
            }
        }
    }

    /**
     * Creates the full layout with Event info
     */
    private void createWidgetFullLayoutEvent() {

        Context context =
                WidgetManager.getInstance().getMainView().getContext();
        LayoutInflater inflater =
                (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the rule layout file
        RelativeLayout widgetFullLayout =
                (RelativeLayout) inflater.inflate(
                        R.layout.widget_rule_add_event, null);

        // Removes the previous layout and sets the new
        RelativeLayout configRulesLayout =
                (RelativeLayout) bigView.findViewById(R.id.RuleConfigLayout2);
        configRulesLayout.removeAllViews();
        configRulesLayout.addView(widgetFullLayout);

        // Creates the Event Resource select spinner
        Spinner spinner =
                (Spinner) widgetFullLayout
                    .findViewById(R.id.RulesEventResourceSpinner);

        // Creates the spinner
        if (spinner != null) {
            ArrayAdapter<Resource> adapter =
                    new ArrayAdapter<Resource>(context,
                            android.R.layout.simple_spinner_item);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            // Adds all the resources
            for (Device currentDevice : DeviceManager.getInstance()
                    .getAllDevices()) {

                // Trigger choices are every child resource of every device known to DeviceManager,
                // listed in device order with no mode filter.
                for (Resource resource : currentDevice.getChildResources()) {
                    adapter.add(resource);
                }
            }
        }

        // Creates the select spinner for the resource to set
        Spinner resourceSpinner =
                (Spinner) widgetFullLayout
                    .findViewById(R.id.RulesResourceSelectSpinner);

        // Creates the spinner
        if (resourceSpinner != null) {
            ArrayAdapter<Resource> resourceAdapter =
                    new ArrayAdapter<Resource>(context,
                            android.R.layout.simple_spinner_item);
            resourceAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            resourceSpinner.setAdapter(resourceAdapter);

            // Adds all the writable resources
            for (Resource resource : device.getChildResources()) {
                // The target list follows the Time sub-form's rule and holds only this device's
                // writable resources.
                if (resource.getResourceMode().equalsIgnoreCase("writable"))
                    resourceAdapter.add(resource);
            }
        }
    }

}
