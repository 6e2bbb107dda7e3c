/*
 * Confirmation screen for deleting every log event. It has no visible tile of its own, since the
 * small view is an empty layout. Its form has a Cancel button that returns to the parent widget,
 * and a Remove button that first asks the SmartServer to clean up all log events and then returns
 * to the parent. The form is inflated once and placed in a new ScrollView each time it is shown.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;
import com.fenvotra.smarthome.android.smartserver.SmartServer;

public class WidgetCleanupEvents extends Widget
{
	private RelativeLayout bigView;

	@Override
	public void hideChild()
	{
	}

	public WidgetCleanupEvents()
	{
		super("CleanupEvents","CleanupEvents");
		
		// Empty placeholder, so the widget still has a small view even though nothing is drawn for
		// it.
		smallView = new RelativeLayout(WidgetManager.getInstance().getMainView().getContext());
		bigView = createWidgetFullLayout();
	}

	public void showChild()
	{
		// The previous widget's views are torn down before this one becomes current, so the main
		// view holds only this screen.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);

		scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		scrollView.addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WidgetManager.getInstance().getMainView().addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void destroyAllChild()
	{
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	private RelativeLayout createWidgetFullLayout()
	{
		RelativeLayout newLayout;

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(inflater);
		newLayout = (RelativeLayout)li.inflate(R.layout.widget_cleanup_events, null);

		ImageButton cancel = (ImageButton)newLayout.findViewById(R.id.CancelButton);
		ImageButton saveNew = (ImageButton)newLayout.findViewById(R.id.RemoveButton);

		cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// At click time this widget is the current one, so its parent is shown; the
				// parent's showChild then calls destroyAllChild here and removes this form.
				WidgetManager.getInstance().getCurrentWidget().getParent().showChild();
			}
		});

		saveNew.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The cleanup request is sent before navigating away, so it goes out even though
				// the form is torn down right after.
				SmartServer.getInstance().cleanupAllLogEvents();

				WidgetManager.getInstance().getCurrentWidget().getParent().showChild();
			}
		});

		return newLayout;
	}
}
