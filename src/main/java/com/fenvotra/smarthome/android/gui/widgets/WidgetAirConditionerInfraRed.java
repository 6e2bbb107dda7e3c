/*
 * Shows an infrared-controlled air conditioner as a small tile plus a full control panel; the
 * panel uses the TV layout for other device types. Control state is held in four strings (power,
 * temperature, mode, fan), which are mirrored into the tags and text of four labels. A button
 * click or a long press on the tile reads the tags back into the fields, changes one field, packs
 * all four into an integer with getCurrentState and sends it to the device. Device notifications
 * travel the other way: setStateByCommandId unpacks an integer on the GUI handler and rewrites the
 * fields and labels. Clicking the tile opens the panel inside a scroll view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.InfraRedDevice;
import com.fenvotra.smarthome.android.gui.actions.UIAction;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetAirConditionerInfraRed extends Widget implements
		Button.OnClickListener, Observer {

	protected InfraRedDevice device;
	/**
	 * Compared case-insensitively against "OFF"; any other value counts as on.
	 */
	protected String OnOffState = "OFF";
	/**
	 * Kept as text; getTemperature turns it into an int and falls back to 16 when it cannot be
	 * parsed.
	 */
	protected String TemperatureState = "22";
	protected String ModeState = "Cold";
	protected String FanSpeed = "Auto";

	protected View bigView;
	private ImageView smallStateImage;
	/**
	 * Group devices keep their group icon on the tile, so the on/off icon swap in
	 * updateLabelsStates is skipped for them.
	 */
	private boolean isGroup = false;

	protected TextView OnOffStateLabel, TemperatureStateLabel, ModeStateLabel,
			FanSpeedLabel;

	public WidgetAirConditionerInfraRed(final String name, String path,
			final InfraRedDevice device) {
		super(name, path);
		this.device = device;
		isGroup = device.isGroup();
		// Config of the smallView
		RelativeLayout smallViewAux = createWidgetLayout(name, device.getZone()
				.getName(), isGroup);
		smallViewAux.setOnClickListener(this);
		smallView = smallViewAux;

		// Config of the bigView
		bigView = createWidgetFullLayout(name, device.getZone().getName());

		// A single listener instance serves every button and tells them apart by the tag of the
		// clicked view.
		SetStateIRCommandAction onOffAction = new SetStateIRCommandAction(
				device);
		RelativeLayout layout = (RelativeLayout) bigView;
		// Buttons are wired only when they are direct children of the panel or sit one level down
		// inside an AbsoluteLayout; buttons nested any deeper get no listener.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if ((view instanceof Button) || (view instanceof ImageButton)) {
				view.setOnClickListener(onOffAction);
				buttonEffect(view);
			} else if (view instanceof AbsoluteLayout) {
				AbsoluteLayout settingsLayout = (AbsoluteLayout) view;
				for (int j = 0; j < settingsLayout.getChildCount(); j++) {
					view = settingsLayout.getChildAt(j);
					if ((view instanceof Button)
							|| (view instanceof ImageButton)) {
						view.setOnClickListener(onOffAction);
						buttonEffect(view);
					}
				}
			}
		}

		TemperatureStateLabel = (TextView) bigView
				.findViewById(R.id.TemperatureState);
		ModeStateLabel = (TextView) bigView.findViewById(R.id.ModeState);
		FanSpeedLabel = (TextView) bigView.findViewById(R.id.FanSpeed);
		OnOffStateLabel = (TextView) bigView.findViewById(R.id.OnOffState);

		// This needs the four labels found just above and smallStateImage, which
		// createWidgetLayout set; called any earlier, it would dereference null.
		updateLabelsStates();

		smallView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// The toggle starts from the state currently shown, then sends the whole packed
				// state. The labels are redrawn only when the device reports back through
				// notifyChange. Returning false reports the long press as not consumed.
				updateStateFromLabels();
				if (WidgetAirConditionerInfraRed.this.OnOffState
						.equalsIgnoreCase("OFF")) {
					WidgetAirConditionerInfraRed.this.OnOffState = "ON";
				} else {
					WidgetAirConditionerInfraRed.this.OnOffState = "OFF";
				}
				int commandToSend = getCurrentState();
				device.sendCommand(commandToSend);
				return false;
			}

		});

		device.addObserver(this);
	}

	private void updateStateFromLabels() {
		// These read back what updateLabelsStates last stored in the tags, so each change starts
		// from the state the panel displays.
		OnOffState = (String) OnOffStateLabel.getTag();
		TemperatureState = (String) TemperatureStateLabel.getTag();
		ModeState = (String) ModeStateLabel.getTag();
		FanSpeed = (String) FanSpeedLabel.getTag();
	}

	private void updateLabelsStates() {
		OnOffStateLabel.setTag(OnOffState);
		OnOffStateLabel.setText(OnOffState);
		if (OnOffState.equalsIgnoreCase("OFF")) {
			OnOffStateLabel.setTextColor(Color.RED);
			if (!isGroup)
				smallStateImage.setImageResource(R.drawable.airconditioner_off);
		} else {
			OnOffStateLabel.setTextColor(Color.GREEN);
			if (!isGroup)
				smallStateImage.setImageResource(R.drawable.airconditioner_on);
		}

		TemperatureStateLabel.setTag(TemperatureState);
		TemperatureStateLabel.setText(TemperatureState);

		ModeStateLabel.setTag(ModeState);
		// Any mode other than COLD is displayed as heat; a fan value matching none of the four
		// names leaves the fan text unchanged.
		if (ModeState.equalsIgnoreCase("COLD")) {
			ModeStateLabel.setText(R.string.airconditioner_cold);
			ModeStateLabel.setTextColor(Color.rgb(0, 213, 255));
		} else {
			ModeStateLabel.setText(R.string.airconditioner_heat);
			ModeStateLabel.setTextColor(Color.rgb(255, 208, 0));
		}

		FanSpeedLabel.setTag(FanSpeed);
		if (FanSpeed.equalsIgnoreCase("Low"))
			FanSpeedLabel.setText(R.string.airconditioner_fan_low);
		else if (FanSpeed.equalsIgnoreCase("Medium"))
			FanSpeedLabel.setText(R.string.airconditioner_fan_medium);
		else if (FanSpeed.equalsIgnoreCase("High"))
			FanSpeedLabel.setText(R.string.airconditioner_fan_high);
		else if (FanSpeed.equalsIgnoreCase("Auto"))
			FanSpeedLabel.setText(R.string.airconditioner_fan_auto);
	}

	private int getTemperature() {
		int temperature = 16;
		try {
			// A null or non-numeric value makes parseInt throw, which is caught, so the result
			// stays 16.
			temperature = Integer.parseInt(TemperatureState);
		} catch (Exception e) {

		}
		return temperature;
	}

	/**
	 * Encodes mode, fan speed and temperature into a command id; when off, the
	 * id is negated on devices supporting the state feature, otherwise 0.
	 */
	public int getCurrentState() {
		// Packing: 1, plus 68 for Heat, plus 0/17/34/51 for Low/Medium/High/Auto fan, plus
		// temperature minus 16. For example, Cold, Medium, 24 gives 1+17+8 = 26 and Heat, Auto, 32
		// gives 136. Each fan band is 17 values wide, matching the 16..32 temperature range.
		int currentState = 1;
		if (ModeState.equalsIgnoreCase("Heat")) {
			currentState += 68; // Heat Mode
		}
		if (FanSpeed.equalsIgnoreCase("Medium")) {
			currentState += 17;
		} else if (FanSpeed.equalsIgnoreCase("High")) {
			currentState += 34;
		} else if (FanSpeed.equalsIgnoreCase("Auto")) {
			currentState += 51;
		}
		currentState += (getTemperature() - 16);
		if (OnOffState.equalsIgnoreCase("OFF")) {
			if (device.isSupportingStateFeature()) {
				// When off, devices with the state feature receive the negated id (-26 in the
				// example above), so the settings are kept; other devices receive 0.
				currentState *= -1;
			} else {
				currentState = 0;
			}
		}
		return currentState;
	};

	private void setStateByCommandId(int commandId) {

		// Zero carries no settings, so only power changes; the text set on the next line is
		// rewritten anyway by updateLabelsStates at the end.
		if (commandId == 0) {
			OnOffState = "OFF";
			OnOffStateLabel.setText("OFF");
		} else {
			if (commandId > 0) {
				OnOffState = "ON";
			} else {
				OnOffState = "OFF";
				// A negative id means off, and its magnitude is then unpacked like a positive one.
				commandId *= -1;
			}
			// Cold occupies 1..68 (Low 1..17, Medium 18..34, High 35..51, Auto 52..68) and Heat
			// occupies 69..136 in the same order. Each subtraction removes the mode and fan
			// offsets and adds 16; for example, 26 falls in Cold Medium and gives 26-2 = 24, and
			// 69 gives Heat Low 69-53 = 16.
			if (commandId > 68) {
				ModeState = "Heat";
				// Anything past 136 is clamped to Heat, Auto, 32.
				if (commandId > 136) { // 32, Auto Fan Speed
					FanSpeed = "Auto";
					TemperatureState = "32";
					updateLabelsStates();
					return;
				} else if (commandId > 119) { // x, Auto Fan Speed
					FanSpeed = "Auto";
					commandId -= 104;
					TemperatureState = "" + commandId;
				} else if (commandId > 102) { // x, High Fan Speed
					FanSpeed = "High";
					commandId -= 87;
					TemperatureState = "" + commandId;
				} else if (commandId > 85) { // x, Medium Fan Speed
					FanSpeed = "Medium";
					commandId -= 70;
					TemperatureState = "" + commandId;
				} else { // x, Low Fan Speed
					FanSpeed = "Low";
					commandId -= 53;
					TemperatureState = "" + commandId;
				}
			} else {
				ModeState = "Cold";
				if (commandId > 51) { // x, Auto Fan Speed
					FanSpeed = "Auto";
					commandId -= 36;
					TemperatureState = "" + commandId;
				} else if (commandId > 34) { // x, High Fan Speed
					FanSpeed = "High";
					commandId -= 19;
					TemperatureState = "" + commandId;
				} else if (commandId > 17) { // x, Medium Fan Speed
					FanSpeed = "Medium";
					commandId -= 2;
					TemperatureState = "" + commandId;
				} else { // x, Low Fan Speed
					FanSpeed = "Low";
					commandId += 15;
					TemperatureState = "" + commandId;
				}
			}
		}

		updateLabelsStates();
	}

	@Override
	public void showChild() {
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);

		// A fresh ScrollView is built on every call. Reusing bigView works only because
		// destroyAllChild detached it from the previous scroll view; Android forbids adding a view
		// that still has a parent.
		scrollView = new ScrollView(WidgetManager.getInstance().getMainView()
				.getContext());
		scrollView.addView(bigView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		WidgetManager.getInstance().getMainView()
				.addView(scrollView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

	}

	@Override
	public void hideChild() {

	}

	@Override
	public void destroyAllChild() {
		// removeScrollViewChild detaches bigView from its scroll view, so the next showChild can
		// wrap it again.
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	public static void buttonEffect(View button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// While the button is pressed, a near-white tint is painted over its
					// background and cleared again on release or cancel. Each button passed in
					// must have a background drawable. Returning false lets the click listener
					// still get the event.
					v.getBackground().setColorFilter(0xE0F4F4F4,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});
	}

	private RelativeLayout createWidgetLayout(final String deviceName,
			final String deviceZone, final boolean isGroup) {

		RelativeLayout widgetGenericSmallView;

		// Get Context
		Context context = WidgetManager.getInstance().getMainView()
				.getContext();

		// Get the XML file object to inflate
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Get the layout
		widgetGenericSmallView = (RelativeLayout) inflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);

		// Set device name
		TextView textView;
		textView = (TextView) widgetGenericSmallView
				.findViewById(R.id.WidgetNodeName);

		textView.setText(deviceName);

		// Kept in a field so that updateLabelsStates can switch the tile between the on and off
		// icons later.
		smallStateImage = (ImageView) widgetGenericSmallView
				.findViewById(R.id.WidgetNodeImage);

		// Set device zone
		textView = (TextView) widgetGenericSmallView
				.findViewById(R.id.WidgetNodeDivisionName);
		textView.setText(deviceZone);

		if (isGroup) {
			smallStateImage.setImageResource(R.drawable.airconditioner_group);
		} else {
			smallStateImage.setImageResource(R.drawable.airconditioner_off);
		}

		return widgetGenericSmallView;
	}

	/**
	 * For non-group devices, the next updateLabelsStates call replaces this icon with the on/off
	 * image.
	 */
	public void setImage(int iconId) {
		ImageView nodeImage = (ImageView) smallView
				.findViewById(R.id.WidgetNodeImage);

		nodeImage.setImageResource(iconId);
	}

	private RelativeLayout createWidgetFullLayout(String deviceName,
			String deviceZoneName) {

		// Because we are not in an activity, must manually inflate
		RelativeLayout widgetGenericFullView;

		// Get Context
		Context context = WidgetManager.getInstance().getMainView()
				.getContext();

		// Get the XML file object to inflate
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only the AirConditioner type gets the air-conditioner panel; every other type gets the
		// TV layout.
		if (device.getType().equals(Device.DeviceType.AirConditioner)) {
			// Get the layout
			widgetGenericFullView = (RelativeLayout) inflater.inflate(
					R.layout.widget_air_conditioner, null);
		} else {
			// Get the layout
			widgetGenericFullView = (RelativeLayout) inflater.inflate(
					R.layout.widget_tv, null);
		}

		// Set device name
		TextView textView;
		textView = (TextView) widgetGenericFullView
				.findViewById(R.id.WidgetGenericNameText);
		textView.setText(deviceName);

		// Set device zone
		textView = (TextView) widgetGenericFullView
				.findViewById(R.id.WidgetGenericDeviceZone);
		textView.setText(deviceZoneName);

		return widgetGenericFullView;
	}

	@Override
	public void onClick(View v) {
		this.showChild();
	}

	// ************************* Observer Methods to update UI in case of
	// changes ************

	@Override
	public void notifyChange(Observable.NotificationType type, String path, final Object value) {
		if (value instanceof Integer) {
			// Command echoes update the display only for devices without the state feature;
			// devices that have it are updated through the state member instead.
			if (path.equals(device.SENDCOMMAND_MEMBER_FULL_ID)) {
				if (!device.isSupportingStateFeature()) {
					// View changes are posted to the GUI handler because notifications may arrive
					// off the UI thread, and Android views must be touched on it.
					SmartHomeTouchMain.getInstance().getGuiHandler()
							.post(new Runnable() {
								public void run() {
									int intValue = (Integer) value;
									setStateByCommandId(intValue);
								}
							});
				}
			} else if (path.equals(device.STATE_MEMBER_FULL_ID)) {
				int intValue = (Integer) value;
				// A state value of zero is ignored, so it never switches the display off.
				if (intValue == 0) {
					return;
				}
				SmartHomeTouchMain.getInstance().getGuiHandler()
						.post(new Runnable() {
							public void run() {
								int intValue = (Integer) value;
								setStateByCommandId(intValue);
							}
						});
			}
		}
	}

	private class SetStateIRCommandAction extends UIAction {

		private InfraRedDevice infraRedDevice;

		public SetStateIRCommandAction(InfraRedDevice infraRedDevice) {
			this.infraRedDevice = infraRedDevice;
		}

		public void onClick(View v) {
			try {
				String commandTag;

				// The clicked button's tag picks the field to change; a tag that matches nothing
				// still resends the current state, and a null tag throws and ends up in the catch.
				updateStateFromLabels();

				commandTag = (String) v.getTag();
				if (commandTag.equalsIgnoreCase("ON-OFF")) {

					if (WidgetAirConditionerInfraRed.this.OnOffState
							.equalsIgnoreCase("OFF")) {
						WidgetAirConditionerInfraRed.this.OnOffState = "ON";
					} else {
						WidgetAirConditionerInfraRed.this.OnOffState = "OFF";
					}
				} else if (commandTag.equalsIgnoreCase("Heat")) {
					WidgetAirConditionerInfraRed.this.ModeState = "Heat";
				} else if (commandTag.equalsIgnoreCase("Cold")) {
					WidgetAirConditionerInfraRed.this.ModeState = "Cold";
				} else if (commandTag.equalsIgnoreCase("TempUp")) {
					int temperature = getTemperature();
					temperature++;
					// Clamping to 16..32 keeps the temperature offset within the 17-value band
					// that getCurrentState packs and setStateByCommandId unpacks.
					if(temperature > 32){
						temperature = 32;
					}
					WidgetAirConditionerInfraRed.this.TemperatureState = ""
							+ temperature;
				} else if (commandTag.equalsIgnoreCase("TempDown")) {
					int temperature = getTemperature();
					temperature--;
					if(temperature < 16){
						temperature = 16;
					}
					WidgetAirConditionerInfraRed.this.TemperatureState = ""
							+ temperature;
				} else if (commandTag.equalsIgnoreCase("Auto")) {
					WidgetAirConditionerInfraRed.this.FanSpeed = "Auto";
				} else if (commandTag.equalsIgnoreCase("Low")) {
					WidgetAirConditionerInfraRed.this.FanSpeed = "Low";
				} else if (commandTag.equalsIgnoreCase("Medium")) {
					WidgetAirConditionerInfraRed.this.FanSpeed = "Medium";
				} else if (commandTag.equalsIgnoreCase("High")) {
					WidgetAirConditionerInfraRed.this.FanSpeed = "High";
				}

				int commandToSend = getCurrentState();
				infraRedDevice.sendCommand(commandToSend);
			} catch (Exception e) {
				e.printStackTrace();
				showMessage(SmartHomeTouchMain.getInstance().getString(R.string.error_connection_problem)+ "(3)");
			}
		}// onClick
	}
	
}
