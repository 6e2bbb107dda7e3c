/*
 * Shows a newsletter subscription form in the main view. The constructor inflates the layout once.
 * It wires the subscribe button to SendNewsletterEmailAction, which is handed the whole form, and
 * Cancel to BackButton. A click calls showChild, which clears the current widget's views, makes
 * this widget current and places the form in a new ScrollView filling the main view.
 * destroyAllChild removes the scroll view's child and empties the main view when another widget
 * takes over.
 */
package com.fenvotra.smarthome.android.gui.widgets.menus.mainmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.gui.BackButton;
import com.fenvotra.smarthome.android.gui.actions.misc.SendNewsletterEmailAction;
import com.fenvotra.smarthome.android.gui.widgets.Widget;
import com.fenvotra.smarthome.android.gui.widgets.WidgetManager;

public class WidgetNewsletter extends Widget implements OnClickListener {
	
	private RelativeLayout bigView;
	
	public WidgetNewsletter(String tag, String name) {
		super(tag, name);

		this.smallView 	= new RelativeLayout(WidgetManager.getInstance().getMainView().getContext());
		this.bigView 	= this.createWidgetFullLayout();
		
		this.bigView.findViewById(R.id.WidgetSubscribeButton).setOnClickListener(new SendNewsletterEmailAction(bigView));
		this.bigView.findViewById(R.id.WidgetConfigCancelButton).setOnClickListener(new BackButton());
	}

	@Override
	public void showChild() {
		// The previous widget is torn down while it is still current, before this widget replaces
		// it.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		this.scrollView = new ScrollView(WidgetManager.getInstance().getMainView().getContext());
		this.scrollView.addView(this.bigView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		WidgetManager.getInstance().getMainView().addView(this.scrollView,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		this.removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}
	
	private RelativeLayout createWidgetFullLayout() {
		LayoutInflater layoutInflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The null root means the layout's own root parameters are ignored; showChild supplies
		// MATCH_PARENT instead.
		RelativeLayout relativeLayout = (RelativeLayout)layoutInflater.inflate(R.layout.widget_newsletter, null);
		return relativeLayout;
	}

	@Override
	public void onClick(View v) {
		this.showChild();	
	}

}
