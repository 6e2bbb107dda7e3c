/*
 * A container widget whose tile (a label plus either a bitmap or a drawable resource) opens a grid
 * of its child widgets' tiles when clicked. init builds the tile and the full grid layout once, in
 * the constructor, and wires a WidgetAdapter to the GridView. showChild asks the current widget to
 * tear down its children, makes this node current, fills the adapter and attaches the full layout
 * to the main view; destroyAllChild undoes that by detaching the child tiles and emptying the
 * adapter and main view. Menu calls are forwarded to an IMenu delegate, which the first
 * constructor sets to an EmptyMenu.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.gui.menus.EmptyMenu;
import com.fenvotra.smarthome.android.gui.menus.IMenu;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetNode extends Widget implements View.OnClickListener
{
	/**
	 * Full-screen layout holding the GridView; built once and reattached to the main view on every
	 * showChild.
	 */
	protected RelativeLayout widgetFullLayout;
	protected GridView gridView;
	protected WidgetAdapter widgetAdapter;

	/**
	 * When true, child tiles show their division label at full height; see configWidget.
	 */
	protected boolean isMultiRoomNode;

	/**
	 * Receives every updateMenu and handleMenuSelection call made on this node.
	 */
	protected IMenu menuDelegate = null;

	public WidgetNode(String label, String description, int imageId, Bitmap bitmap,
			boolean isMultiRoomNode)
	{
		super(label, description);

		this.isMultiRoomNode = isMultiRoomNode;

		menuDelegate = new EmptyMenu();

		init(label, description, imageId, bitmap);
	}

	public WidgetNode(String label, String description, int imageId, Bitmap bitmap,
			boolean isMultiRoomNode, IMenu menuDel)
	{
		super(label, description);

		this.isMultiRoomNode = isMultiRoomNode;
		menuDelegate = menuDel;

		init(label, description, imageId, bitmap);
	}

	private void init(String label, String description, int imageId, Bitmap bitmap)
	{
		RelativeLayout widgetLayout = createWidgetNodeLayout(label, imageId, bitmap);
		widgetLayout.setOnClickListener(this);
		// The tile becomes the inherited smallView, which a parent node adds to its own grid.
		smallView = widgetLayout;

		widgetFullLayout = createWidgetNodeFullLayout();
		gridView = (GridView) widgetFullLayout.findViewById(R.id.WidgetNodeGridView);
		widgetAdapter = new WidgetAdapter();
		gridView.setAdapter(widgetAdapter);
		// The adapter keeps a reference back to the grid it feeds.
		widgetAdapter.gridView = gridView;
	}

	public boolean isMultiRoomNode()
	{
		return isMultiRoomNode;
	}

	public boolean hasChild()
	{
		// Counts every child, including empty nodes that showChild skips.
		return childList.size() > 0;
	}

	public void showChild()
	{
		// The previous widget clears the main view and its own adapter before this node becomes
		// current, so only this node's grid is shown.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		for (Widget innerWidget : childList)
		{
			// ignore empty node widget
			if ((innerWidget instanceof WidgetNode)
					&& innerWidget.getChildNumber() == 0) continue;

			// configWidget runs before the tile is added so the division label already matches
			// this node's multi-room setting.
			configWidget(innerWidget);
			widgetAdapter.addChild(innerWidget.smallView);
		}

		// If there are childs on the node shows the full view
		if (childList.size() > 0)
		{
			// The full layout is attached whenever childList is non-empty, even if every child was
			// skipped as an empty node, leaving an empty grid.
			WidgetManager.getInstance().getMainView().addView(widgetFullLayout);
		}
	}

	protected void configWidget(Widget w)
	{
		w.setParent(this);

		// The parent is set even for widgets without a tile; only the label step needs smallView.
		if (w.smallView == null) return;

		// Division name is only shown on multi room nodes
		TextView divisionLabel = (TextView) w.smallView.findViewById(R.id.WidgetNodeDivisionName);
		if (divisionLabel != null)
		{
			if (isMultiRoomNode())
			{
				divisionLabel.setVisibility(View.VISIBLE);
				// The height is 20 density-independent pixels converted to pixels: at density 1.5
				// that is (int)(20 * 1.5) = 30 px.
				final float scale = divisionLabel.getContext().getResources()
						.getDisplayMetrics().density;
				divisionLabel.setHeight((int) (20 * scale));
			}
			else
			{
				divisionLabel.setVisibility(View.INVISIBLE);
				// A height of 0 collapses the label so it takes no space instead of only being
				// hidden.
				divisionLabel.setHeight(0);
			}
		}
	}

	public void hideChild()
	{

	}

	public void destroyAllChild()
	{
		for (Widget w : childList)
		{
			// Each child tile is detached from the grid holding it, because a view can have only
			// one parent and the tile may be added to a grid again later.
			GridView parentGroupView = (GridView) w.smallView.getParent();
			if (parentGroupView != null)
			{
				parentGroupView.removeViewInLayout(w.smallView);
			}
		}
		widgetAdapter.clearChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	private RelativeLayout createWidgetNodeLayout(String label, int imageId, Bitmap bitmap)
	{
		Context mainContext = WidgetManager.getInstance().getMainView().getContext();

		LayoutInflater inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout gridView = (RelativeLayout) inflater.inflate(
				ApplicationLoader.LayoutWidgetNode, null);

		// Adds the label to the view
		TextView name = (TextView) gridView.findViewById(R.id.WidgetNodeName);
		name.setText(label);

		// Adds the image to the view
		ImageView image = (ImageView) gridView.findViewById(R.id.WidgetNodeImage);
		// A bitmap, when given, takes precedence over imageId.
		if (bitmap == null)
		{
			image.setImageResource(imageId);
		}
		else
		{
			image.setImageBitmap(bitmap);
		}

		TextView zone = (TextView) gridView.findViewById(R.id.WidgetNodeDivisionName);
		// The division label starts empty and collapsed; configWidget expands it for children of
		// multi-room nodes.
		zone.setText("");
		zone.setHeight(0);

		return gridView;
	}

	private RelativeLayout createWidgetNodeFullLayout()
	{
		Context mainContext = WidgetManager.getInstance().getMainView().getContext();

		LayoutInflater inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout fullLayout = (RelativeLayout) inflater.inflate(R.layout.widgetnodefull,
				null);

		return fullLayout;
	}

	public void onClick(View v)
	{
		showChild();
	}

	public boolean updateMenu(Menu menu, MenuInflater inflater)
	{
		return menuDelegate.updateMenu(menu, inflater);
	}

	public boolean handleMenuSelection(MenuItem item)
	{
		return menuDelegate.handleMenuSelection(item);
	}

	public void changeIcon(int imgId)
	{
		// Only the tile's image changes; the full layout has no icon of its own.
		ImageView image = (ImageView) smallView.findViewById(R.id.WidgetNodeImage);
		image.setImageResource(imgId);
	}
}
