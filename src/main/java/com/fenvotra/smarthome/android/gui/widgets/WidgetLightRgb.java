package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.devices.LightRgbDevice;
import com.fenvotra.smarthome.android.gui.actions.lights.LightRgbColorChangeAction;
import com.fenvotra.smarthome.android.gui.actions.lights.LightRgbTurnOffAction;
import com.fenvotra.smarthome.android.gui.observers.lights.LightRgbColorStateObserver;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

/**
 * Widget for RGB lights: a grid of swatches sets the colour, one button turns the light off, and
 * one observer follows the colour and control members.
 */
public class WidgetLightRgb extends Widget implements View.OnClickListener
{

	protected View bigView;

	/**
	 * Static, so all instances share one palette that fillColors builds once; 14 base colours
	 * times 5 shades write indexes 0 to 69.
	 */
	private static int colors[] = new int[70];

	public WidgetLightRgb(String name, String paths, LightRgbDevice device)
	{
		//Chama o construtor do Widget
		super(name, paths);

		//Fill Colors if required
		fillColors();

		/*
		 * Constroi as partes graficas do Widget.
		 */

		//Small Widget
		RelativeLayout smallView = createWidgetLightRgbLayout(name, device
				.getZone().getName());
		smallView.setOnClickListener(this);
		this.smallView = smallView;

		//Big Widget
		RelativeLayout fullWidget = createWidgetLightFullLayout(name, device
				.getZone().getName(), device);
		this.bigView = fullWidget;

		/*
		 * Set Actions
		 */

		//Turn Off Button
		ImageButton v = (ImageButton) fullWidget
				.findViewById(R.id.WidgetLightRgbTurnOffButton);
		v.setOnClickListener(new LightRgbTurnOffAction(device));

		/*
		 * Adicionar Observers
		 */
		/*
		 * 
		 * Object state change observers for each observed member of this
		 * device.
		 */
		LightRgbColorStateObserver clobs = new LightRgbColorStateObserver(
				smallView, bigView, device);
		// The same observer is registered for all four members, so it is called whichever one
		// changes.
		device.addObserver(clobs, device.RED_PERCENT_MEMBER_FULL_ID);
		device.addObserver(clobs, device.GREEN_PERCENT_MEMBER_FULL_ID);
		device.addObserver(clobs, device.BLUE_PERCENT_MEMBER_FULL_ID);
		device.addObserver(clobs, device.CONTROL_MEMBER_FULL_ID);
	}

	/**
	 * Unlike the other widgets here, bigView goes straight into the main view with no ScrollView
	 * wrapper; its layout holds its own WidgetControlsScroll.
	 */
	public void showChild()
	{
		//Destroy all childs of parent
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();

		//Set this lighting has child of parent
		WidgetManager.getInstance().setCurrentWidget(this);

		WidgetManager.getInstance().getMainView().addView(bigView);
	}

	public void hideChild()
	{

	}

	/**
	 * No ScrollView to clear; removeAllViews alone detaches bigView so a later showChild can add
	 * it again.
	 */
	public void destroyAllChild()
	{
		//Remove All Views
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/*
	 * Common widget layouts builders
	 */
	private RelativeLayout createWidgetLightRgbLayout(String name, String zone)
	{
		LayoutInflater myinflater = (LayoutInflater) WidgetManager
				.getInstance().getMainView().getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout myLayout = (RelativeLayout) myinflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);
		//Set lighting name
		TextView widgetName = (TextView) myLayout
				.findViewById(R.id.WidgetNodeName);
		widgetName.setText(name);

		//Draw base image
		ImageView widgetImage = (ImageView) myLayout
				.findViewById(R.id.WidgetNodeImage);
		widgetImage.setImageResource(R.drawable.rgblighton);

		//Set lighting zone
		TextView widgetZone = (TextView) myLayout
				.findViewById(R.id.WidgetNodeDivisionName);
		widgetZone.setText(zone);

		return myLayout;
	}

	private RelativeLayout createWidgetLightFullLayout(String name,
			String zone, LightRgbDevice device)
	{
		final Context context = WidgetManager.getInstance().getMainView()
				.getContext();

		LayoutInflater myinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout myLayout = (RelativeLayout) myinflater.inflate(
				R.layout.widgetlightrgb, null);
		//Set lighting name
		TextView widgetName = (TextView) myLayout
				.findViewById(R.id.WidgetLightDeviceNameText);
		widgetName.setText(name);

		//Set lighting zone
		TextView widgetZone = (TextView) myLayout
				.findViewById(R.id.WidgetLightDeviceZone);
		widgetZone.setText(zone);

		//Scroll Horizontal Bar
		ScrollView scroll = (ScrollView) myLayout
				.findViewById(R.id.WidgetControlsScroll);
		scroll.setHorizontalScrollBarEnabled(false);

		//Color Change Action
		final LightRgbColorChangeAction colorAction = new LightRgbColorChangeAction(
				device);

		//Layout Params
		final int MARGIN_SIZE = 10;
		// The same params object is used for the table and for scroll.addView; margins are 10 px
		// left and right.
		TableLayout.LayoutParams myParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.FILL_PARENT);
		myParams.setMargins(MARGIN_SIZE, 0, MARGIN_SIZE, 0);

		final int ROW_SIZE = 5;
		final int IMAGE_SIZE = 60;

		TableLayout table = new TableLayout(context);
		table.setLayoutParams(myParams);
		table.setStretchAllColumns(true);
		scroll.addView(table, myParams);

		//Create first TableRow
		TableRow row = new TableRow(table.getContext());
		row.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		table.addView(
				row,
				new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.FILL_PARENT));

		//Fill rows with ROW_SIZE colors each
		byte currentRowInsertElements = 0;
		// A new row is appended as soon as one holds ROW_SIZE swatches, so 70 entries give 14 full
		// rows and an empty 15th row.
		for (int i = 0; i < colors.length; i++)
		{
			ShapeDrawable myDrawable = new ShapeDrawable();
			myDrawable.setIntrinsicHeight(IMAGE_SIZE);
			myDrawable.setIntrinsicWidth(IMAGE_SIZE);
			myDrawable.getPaint().setColor(colors[i]);
			// Alpha 215 of 255, about 84% opaque.
			myDrawable.setAlpha(215);

			View v = new View(context);
			v.setBackgroundDrawable(myDrawable);
			//Column index inside the current row
			v.setLayoutParams(new TableRow.LayoutParams(currentRowInsertElements));
			v.setOnClickListener(colorAction);

			row.addView(v);

			currentRowInsertElements++;
			//Maximum elements in row achieved, start a new row
			if (currentRowInsertElements >= ROW_SIZE)
			{
				row = new TableRow(table.getContext());
				table.addView(
						row,
						new TableLayout.LayoutParams(
								TableLayout.LayoutParams.FILL_PARENT,
								TableLayout.LayoutParams.FILL_PARENT));

				currentRowInsertElements = 0;
			}
		}

		return myLayout;
	}

	/*
	 * Fill the colors array with all required colors. Only fill if colors[0] is
	 * equal to 0.
	 */
	private void fillColors()
	{
		// Color.rgb always sets alpha to 255, so a filled colors[0] is never 0 and the palette is
		// built only once.
		if (colors[0] != 0)
		{
			return;
		}

		/*
		 * Colors
		 */

		final int BASE_COLORS_NUMBER = 14;
		final int base[] = new int[BASE_COLORS_NUMBER];
		base[0] = Color.rgb(255, 0, 0);
		final int c1 = Color.rgb(255, 102, 0);
		final int c2 = Color.rgb(255, 153, 0);
		final int c3 = Color.rgb(255, 204, 0);
		final int c4 = Color.rgb(255, 255, 0);
		final int c5 = Color.rgb(186, 102, 0);
		final int c6 = Color.rgb(172, 230, 0);
		final int c7 = Color.rgb(0, 205, 1);
		final int c8 = Color.rgb(0, 153, 205);
		final int c9 = Color.rgb(0, 84, 205);
		final int c11 = Color.rgb(35, 0, 205);
		final int c12 = Color.rgb(138, 0, 205);
		final int c13 = Color.rgb(218, 0, 126);
		final int c14 = Color.rgb(166, 0, 124);

		base[1] = c1;
		base[2] = c2;
		base[3] = c3;
		base[4] = c4;
		base[5] = c5;
		base[6] = c6;
		base[7] = c7;
		base[8] = c8;
		base[9] = c9;
		base[10] = c11;
		base[11] = c12;
		base[12] = c13;
		base[13] = c14;

		for (int i = 0; i < BASE_COLORS_NUMBER; i++)
		{
			final int g = Color.green(base[i]);
			final int r = Color.red(base[i]);
			final int b = Color.blue(base[i]);

			//Five shades per base color, each one lighter
			for (byte shade = 1; shade <= 5; shade++)
			{
				// Each shade adds 52 to every channel, clamped at 255. Example: base (255,102,0)
				// at shade 3 adds 104, giving (255,206,104).
				int gg = g + (shade - 1) * 52;
				int rr = r + (shade - 1) * 52;
				int bb = b + (shade - 1) * 52;

				if (rr > 255)
				{
					rr = 255;
				}

				if (gg > 255)
				{
					gg = 255;
				}

				if (bb > 255)
				{
					bb = 255;
				}

				// Each shade of base i lands at i*5 + shade - 1, e.g. the last shade of base 13 lands
				// at index 69.
				colors[(i) * 5 + (shade - 1)] = Color.rgb(rr, gg, bb);
			}
		}
	}

	public void onClick(View v)
	{
		showChild();
	}

}
