/*
 * Shows a full-screen keypad that guards a widget behind a code. One shared listener handles all
 * twelve keys: digits append their label text to a buffer, C empties it, and OK checks the buffer
 * against the code. On a match it shows the guarded widget, and on a miss it shows that widget's
 * parent. The constructor must inflate the layout before configActions, which looks each key up in
 * it.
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

public class WidgetLockFeature extends Widget
{
	/**
	 * Ten digit keys, then C and OK. Each id must exist in the inflated layout, since findViewById
	 * returns null for a missing one and configActions would then throw a NullPointerException.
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

	public WidgetLockFeature (Widget ht, String code)
	{
		super("Locked Feature","Root");
		
		widgetFullLayout = createWidgetFullLayout();
		
		configActions (code, ht);
	}
	
	private void configActions(String code, Widget ht)
	{
		UnlockAction ua = new UnlockAction (code, ht);
		for (int id: keyboardKeyIds)
			widgetFullLayout.findViewById(id).setOnClickListener(ua);
	}
	
	/**
	 * One instance serves all keys and lives as long as the layout, so typed digits persist across
	 * visits until C or OK is pressed.
	 */
	private static class UnlockAction implements View.OnClickListener
	{
		private String lockcode = "";
		private Widget canceltarget = null;
		private StringBuffer passcode = new StringBuffer("");
		
		public UnlockAction (String code, Widget canceltarget)
		{
			super();
			lockcode = code;
			this.canceltarget = canceltarget;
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
					// The key's displayed label is what gets appended, so pressing 4 then 2 yields
					// "42".
					passcode.append(((TextView) v).getText().toString());
					break;
				case R.id.WidgetAlarmKeyCText:
					passcode = new StringBuffer();
					break;
				case R.id.WidgetAlarmKeyOkText:
					// Comparison ignores case. The buffer is cleared on every attempt, so the next
					// code starts empty.
					String entered = passcode.toString();
					passcode = new StringBuffer();
					if (lockcode.equalsIgnoreCase(entered))
						canceltarget.showChild();
					else
					{
						showMessage("Invalid Code!!");
						// A wrong code leaves the lock screen by showing the guarded widget's
						// parent rather than the widget itself.
						canceltarget.getParent().showChild();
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
		// Runs before setCurrentWidget, so the widget being replaced is the one asked to tear down
		// its views.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		// The same inflated layout is re-added on each visit, so its buffered digits and display
		// text carry over.
		WidgetManager.getInstance().getMainView().addView(widgetFullLayout, new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void destroyAllChild()
	{
		// Clears the whole main view, which also detaches widgetFullLayout so a later showChild
		// can add it again.
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetFullLayout()
	{
		LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, so showChild supplies the layout params when it adds the view.
		RelativeLayout pssLayout = (RelativeLayout)inflater.inflate(R.layout.widget_feature_unlock, null);
		
		return pssLayout;
	}
}
