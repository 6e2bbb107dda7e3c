/*
 * Shows a full-screen keypad that runs a task once the right code is entered. A single listener
 * covers all twelve keys: digits append their label text to a buffer, C empties it, and OK
 * compares the buffer with the code, ignoring case. A match runs the Runnable, and a miss shows a
 * toast and then the current widget's parent. The layout is inflated in the constructor before
 * configActions, which looks each key up in it.
 */
package com.fenvotra.smarthome.android.gui.widgets.lockfeatures;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class WidgetLockFeatureRunnable extends Widget
{
	/**
	 * Same key set as the widget-target lock: ten digits, then C and OK. All of them must be
	 * present in widget_feature_unlock, or the listener loop in configActions throws.
	 */
	protected int[] keyboardKeyIds = new int[]
	{			
			R.id.WidgetAlarmKey0Text,R.id.WidgetAlarmKey1Text,
			R.id.WidgetAlarmKey2Text,R.id.WidgetAlarmKey3Text,
			R.id.WidgetAlarmKey4Text,R.id.WidgetAlarmKey5Text,
			R.id.WidgetAlarmKey6Text,R.id.WidgetAlarmKey7Text,
			R.id.WidgetAlarmKey8Text,R.id.WidgetAlarmKey9Text,
			R.id.WidgetAlarmKeyCText,R.id.WidgetAlarmKeyOkText};

	protected RelativeLayout widgetFullLayout;

	public WidgetLockFeatureRunnable (Runnable run, String code)
	{
		super("Locked Feature","Root");
		
		widgetFullLayout = createWidgetFullLayout();
		
		configActions (code, run);
	}
	
	private void configActions(String code, Runnable run)
	{
		UnlockAction ua = new UnlockAction (code, run);
		for (int id: keyboardKeyIds)
			widgetFullLayout.findViewById(id).setOnClickListener(ua);
	}
	
	/**
	 * One shared instance for all keys. Typed digits survive between visits until C is pressed
	 * or the right code is accepted.
	 */
	private static class UnlockAction implements View.OnClickListener
	{
		private String lockcode = "";
		private Runnable runnable = null;
		private StringBuffer passcode = new StringBuffer("");
		
		public UnlockAction (String code, Runnable runnable)
		{
			super();
			lockcode = code;
			this.runnable = runnable;
		}
		
		public void onClick(View v)
		{
			final int id = v.getId();
			switch (id)
			{
				case R.id.WidgetAlarmKey0Text:
				case R.id.WidgetAlarmKey1Text:
				case R.id.WidgetAlarmKey2Text:
				case R.id.WidgetAlarmKey3Text:
				case R.id.WidgetAlarmKey4Text:
				case R.id.WidgetAlarmKey5Text:
				case R.id.WidgetAlarmKey6Text:
				case R.id.WidgetAlarmKey7Text:
				case R.id.WidgetAlarmKey8Text:
				case R.id.WidgetAlarmKey9Text:
					// Appends the key's label text, so tapping 1, 2, 3 builds "123".
					passcode.append(((TextView) v).getText().toString());
					break;
				case R.id.WidgetAlarmKeyCText:
					passcode = new StringBuffer();
					break;
				case R.id.WidgetAlarmKeyOkText:
					// Case-insensitive match. The buffer is emptied after a correct code, but a
					// wrong attempt stays until cleared.
					if (lockcode.equalsIgnoreCase(passcode.toString()))
					{
						// Emptied before run(), so the code text set at the end of onClick is
						// blank even if run() changes screens.
						passcode = new StringBuffer();
						runnable.run();
					}
					else
					{
						showMessage("Invalid Code!!");
						// The target is looked up through the manager at click time rather than
						// stored, so it depends on which widget is current then.
						WidgetManager.getInstance().getCurrentWidget().getParent().showChild();
					}
					break;
			}
			((TextView)((RelativeLayout)v.getParent()).findViewById(R.id.WidgetAlarmCurrentCodeText)).setText(passcode);
		}
	
		public void showMessage (String text)
		{
			Context context = WidgetManager.getInstance().getMainView().getContext();
			CharSequence text2 = text;
			int duration = Toast.LENGTH_LONG;
	
			Toast toast = Toast.makeText(context, text2, duration);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
		}
	}
	
	@Override
	public void hideChild()
	{
	}

	@Override
	public void showChild()
	{
		// Called before this widget becomes current, so the outgoing widget removes its own views.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		WidgetManager.getInstance().getMainView().addView(widgetFullLayout, new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void destroyAllChild()
	{
		// Removes every view from the main view, detaching widgetFullLayout so showChild can
		// re-add it.
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetFullLayout()
	{
		LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No root is given, so the layout params come from the addView call in showChild.
		RelativeLayout pssLayout = (RelativeLayout)inflater.inflate(R.layout.widget_feature_unlock, null);
		
		return pssLayout;
	}
}
