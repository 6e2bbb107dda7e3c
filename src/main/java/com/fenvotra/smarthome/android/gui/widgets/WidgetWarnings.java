/*
 * Collects widgets that have warnings and shows their tiles in a grid on a full-screen panel with
 * sound-off and cleanup buttons. addChild records each widget once. On the UI thread, showChild
 * tears down the current widget, makes the manager's warning widget current, builds a fresh
 * adapter filled from the list and attaches the panel. destroyAllChild detaches the tiles and
 * empties the adapter but keeps the list; removeAllChild also forgets the children.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.gui.actions.warnings.WarningsCleanupAction;
import com.fenvotra.smarthome.android.gui.actions.warnings.WarningsSoundOffAction;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WidgetWarnings extends Widget implements View.OnClickListener {

	/**
	 * Insertion order here is the order of tiles in the grid.
	 */
	private List<Widget> warningChildList = new ArrayList<Widget>();

	private RelativeLayout bigView;

	private GridView gridView;

	private WidgetAdapter widgetAdapter;

	private View separatorView;

	/* 
	 * Not used
	 */
    public void hideChild() {
    }

    public WidgetWarnings(String name, String zoneName)
    {
        super(name, zoneName);
        RelativeLayout thisSmallView = createWidgetWarningsLayout(name);
        thisSmallView.setOnClickListener(this);
        this.smallView = thisSmallView;

        //initialize the fullview, that is the full screen view
        RelativeLayout thisBigView = createWidgetWarningFullLayout();
        this.bigView = thisBigView;

        init(thisBigView);

        thisBigView.findViewById(R.id.WidgetWarningSoundOffButton).setOnClickListener(new WarningsSoundOffAction());
        thisBigView.findViewById(R.id.WidgetWarningCleanupButton).setOnClickListener(new WarningsCleanupAction(this));

    }

    /**
     * Each call creates a new adapter, so tiles from an earlier showing are dropped before the
     * list is added again.
     */
    private void init(View parent) {
    	gridView = ((GridView) parent.findViewById(R.id.WidgetEventsGridView));
    	widgetAdapter = new WidgetAdapter();
    	gridView.setAdapter(widgetAdapter);
	}
    
        /* (non-Javadoc)
         * @see com.fenvotra.smarthome.android.gui.widgets.Widget#showChild()
         */
    public void showChild() {
    	// Everything runs as one task on the UI thread, so teardown, the adapter refill and
    	// attaching the panel happen in that order.
    	SmartHomeTouchMain.getInstance().runOnUiThread(new Runnable() {

			public void run() {
				WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
				// Makes the manager's registered warning widget current, not necessarily this
				// instance.
				WidgetManager.getInstance().setCurrentWidget(WidgetManager.getInstance().getWarningWidget());

				//initialize the fullview, that is the full screen view
				init(bigView);

				for (Widget w : warningChildList)
					widgetAdapter.addChild(w.smallView);

				WidgetManager.getInstance().getMainView().addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}

    	});
    }

    /* (non-Javadoc)
	 * @see com.fenvotra.smarthome.android.gui.widgets.Widget#destroyAllChild()
	 */
    @Override
    public void destroyAllChild() {
    	
    	Iterator<Widget> it = warningChildList.iterator();
    	
    	while (it.hasNext())
    	{
    		Widget w = it.next();
    		
    		// Each tile is detached from its grid so it can be added to a new parent later, since
    		// a view may have only one parent. The cast assumes that parent is a GridView.
    		GridView parent = (GridView) w.smallView.getParent();
    		if (parent != null)
    			parent.removeViewInLayout(w.smallView);
    	}
    	
    	widgetAdapter.clearChild();
    	
    	WidgetManager.getInstance().getMainView().removeAllViews();
    }
    
    

	@Override
	public void removeAllChild() {
		super.removeAllChild();

		warningChildList.clear();
	}

	@Override
	public void addChild(Widget w) {
		// Duplicates are skipped by equals, so adding the same widget twice shows a single tile.
		if (!warningChildList.contains(w))
			warningChildList.add(w);
	}

	public boolean hasWarnings() {
		return !warningChildList.isEmpty();
	}
	
	private RelativeLayout createWidgetWarningsLayout(String name)
    {
        LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the same node layout as other scroll tiles, with the warnings icon.
        RelativeLayout widgetNodeLayout = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);
        //Setting the label for the node
        TextView nodeName = (TextView)widgetNodeLayout.findViewById(R.id.WidgetNodeName);
        nodeName.setText(name);
        //Setting the image of the node
        ImageView nodeImage = (ImageView)widgetNodeLayout.findViewById(R.id.WidgetNodeImage);
        nodeImage.setImageResource(ApplicationLoader.IconWarnings);
        
        return widgetNodeLayout;
    }

	private RelativeLayout createWidgetWarningFullLayout()
    {
        LayoutInflater inflater = (LayoutInflater)WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout widgetFullView = (RelativeLayout) inflater.inflate(R.layout.widgetwarnings, null);
        // The separator is looked up once when the panel is inflated and kept in a field.
        separatorView = widgetFullView. findViewById(R.id.WidgetWarningSeparator);
        
        return widgetFullView;
    }


    public void onClick(View v) {
        showChild();
    }


}
