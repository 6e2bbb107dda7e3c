/*
 * A widget that fetches an image from SmartServer and shows it in a full camera layout. Clicking
 * the tile makes this widget current, subscribes it to the server under the expected file name,
 * requests the image and attaches the full layout at once. When notifyChange receives a bitmap for
 * that name, an ImageView is built and added on the GUI thread; a null bitmap shows a message
 * instead. destroyAllChild unsubscribes and removes every view added beyond the layout's original
 * children, so repeated visits do not stack images.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

public class WidgetShowImage extends Widget implements View.OnClickListener, Observer
{
	/**
	 * Serves both as the observation key and as the name passed to requestImage; notifyChange
	 * compares it case-insensitively.
	 */
	protected String expectedImageFile;

	protected RelativeLayout bigView;

	/**
	 * Number of children the inflated full layout has before any image is added; views from this
	 * index on are added images.
	 */
	private int baseChildCount;

	public WidgetShowImage(String label, String description, String expectedImageFile)
	{
		super(label, description);

		this.expectedImageFile = expectedImageFile;

		RelativeLayout widgetLayout = createWidgetLightLayout(label);
		widgetLayout.setOnClickListener(this);
		smallView = widgetLayout;

		bigView = createWidgetFullLayout(label);
		baseChildCount = bigView.getChildCount();
	}

	public void showChild()
	{
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);

		try
		{
			// The observer is added before the request so a reply that arrives quickly is not
			// missed.
			SmartServer.getInstance().addObserver(this, this.expectedImageFile);
			SmartServer.getInstance().requestImage(this.expectedImageFile);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On failure a message is shown but the full layout is still attached, only without an
			// image.
			SmartHomeTouchMain.getInstance().showMessage("The image could not be requested");
		}

		// Shows the view before the image arrives
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Fill-parent params make the full layout take the whole main view.
		WidgetManager.getInstance().getMainView().addView(bigView, lp);
	}

	public void hideChild()
	{
	}

	public void destroyAllChild()
	{
		// Removes the observer so images arriving after leaving are not added. Then it removes the
		// added images from the full view and empties the main view.
		SmartServer.getInstance().removeObserver(this, this.expectedImageFile);
		// Example: with 2 original children and 3 added images, 3 views are removed starting at
		// index 2, leaving the original 2.
		bigView.removeViews(baseChildCount, bigView.getChildCount() - baseChildCount);

		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	private RelativeLayout createWidgetLightLayout(String label)
	{
		Context mainContext = WidgetManager.getInstance().getMainView().getContext();

		LayoutInflater inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout sensView = (RelativeLayout) inflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);

		TextView devName = (TextView) sensView.findViewById(R.id.WidgetNodeName);
		devName.setText(label);

		ImageView devIcon = (ImageView) sensView.findViewById(R.id.WidgetNodeImage);
		devIcon.setImageResource(R.drawable.genericdevice);

		return sensView;
	}

	private RelativeLayout createWidgetFullLayout(String label)
	{
		Context mainContext = WidgetManager.getInstance().getMainView().getContext();

		LayoutInflater inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout fullLayout = (RelativeLayout) inflater.inflate(R.layout.widgetcamera, null);

		TextView imageName = (TextView) fullLayout.findViewById(R.id.TextLeft);
		imageName.setText(label);

		TextView eventName = (TextView) fullLayout.findViewById(R.id.TextRight);
		eventName.setText(this.path);

		return fullLayout;
	}

	public void onClick(View view)
	{
		this.showChild();
	}

	@Override
	public void notifyChange(Observable.NotificationType nType, String object, Object arg)
	{
		// Checks whether the observed object is one that is observed.
		if (object.equalsIgnoreCase(this.expectedImageFile))
		{
			// The notification argument for this name is cast to Bitmap.
			final Bitmap bitmap = (Bitmap) arg;

			if (bitmap != null)
			{
				// Builds the image view, added to the layout on the GUI thread
				final ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
				// The ImageView is created here but only added to bigView inside the posted
				// runnable, so the layout is changed on the GUI thread.
				final View v = new ImageView(bigView.getContext());
				((ImageView) v).setImageBitmap(bitmap);

				// Signals the main GUI thread to execute code.
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						if (v != null) bigView.addView(v, lp);
					}
				});
			}
			else
			{
				SmartHomeTouchMain.getInstance().showMessage(
						"There is no image stored for this event");
			}
		}
	}

	public boolean updateMenu(Menu menu, MenuInflater inflater)
	{
		// Returns true without adding any items to the menu.
		return true;
	}
}
