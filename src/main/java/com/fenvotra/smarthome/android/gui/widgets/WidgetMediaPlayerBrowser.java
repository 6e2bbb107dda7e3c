/*
 * Shows one folder of a media player device's library as a grid of cells, lets the user tick
 * tracks or radio entries, and appends the ticked entries to the device's playlist. A small tile
 * opens the full view, and showChild swaps that view into the shared main view and asks the device
 * for the folder listing, keeping the request id. notifyChange takes the matching comma-separated
 * reply and, on the GUI handler, fills the adapter with folder cells first, then playable cells.
 * Clicking a folder builds a nested browser for the subpath with this widget as parent, and the
 * add button returns to the parent player widget.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.common.Observable;
import com.fenvotra.smarthome.android.common.Observer;
import com.fenvotra.smarthome.android.devices.MediaPlayerDevice;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

public class WidgetMediaPlayerBrowser extends Widget implements OnClickListener, Observer {
    protected View bigView;
	/**
	 * Id of the last directory request; replies carrying any other id are ignored, so an answer to
	 * an earlier request cannot refill the grid.
	 */
	private String waitingAnswerId = "";
	private MediaPlayerDevice playerDevice;
	/**
	 * Path sent to the device and put in front of folder and file names; a value starting with
	 * RADIOS:: marks a radio listing, whose entries are used as they stand.
	 */
	private String currentBrowsePath;
	private WidgetAdapter widgetMediaAdapter;
	private GridView mediaGridView;
	private WidgetMediaPlayer mediaPlayerWidget;

	public WidgetMediaPlayerBrowser(String widgetName, String widgetPath, MediaPlayerDevice playerDevice, 
			String currentBrowsePath, WidgetMediaPlayer parentWidget, int widgetImage) {
		super(widgetName, widgetPath);
		this.currentBrowsePath = currentBrowsePath;
		this.mediaPlayerWidget = parentWidget;
		
		this.playerDevice = playerDevice;
		
		// Both layouts take their Context from WidgetManager's main view, so setMainView must have
		// run before a browser is built.
		RelativeLayout smallViewLayout = createWidgetLightLayout(widgetName, playerDevice.getZone().getName(), 
				playerDevice.isGroup(), widgetImage);
		smallViewLayout.setOnClickListener(this);
		super.smallView = smallViewLayout;
		
		RelativeLayout bv =  createWidgetLightFullLayout(widgetName, playerDevice.getZone().getName(), 
				playerDevice.isGroup());
		
		// Click listener to the add button
		bv.findViewById(R.id.PlaylistAddButton).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
					SparseBooleanArray selectedItems;
					
					// The array can hold positions whose value is false after being unticked, so
					// valueAt is tested for each entry before it is used.
					selectedItems = mediaGridView.getCheckedItemPositions();
					
					int key;
					StringBuffer selectedFiles=new StringBuffer("");
					for (int i=0;i<selectedItems.size();i++)
					{
						if (selectedItems.valueAt(i))
						{
							key=selectedItems.keyAt(i);
							// Entries are joined with commas, so two ticked files give
							// "/Music/a.mp3,/Music/b.mp3".
							if (selectedFiles.length()>0)
								selectedFiles.append(",");
							View alv=(View)mediaGridView.getAdapter().getItem(key);
							// Radio entries already hold the full entry in their tag; files are
							// joined to the browse path, which ends in "/", e.g. "/Music/" and
							// "a.mp3" give "/Music/a.mp3".
							if (currentBrowsePath.startsWith("RADIOS::"))
							{
								selectedFiles.append(alv.getTag());
							}
							else
							{
								selectedFiles.append(currentBrowsePath + alv.getTag());
							}
						}
					}
					
					// With nothing ticked only a message is shown; otherwise the list becomes the
					// playlist when it is empty, or is added after a comma, and the parent player
					// widget is shown again.
					if(selectedFiles.toString().isEmpty()) {
						SmartHomeTouchMain.getInstance().showMessage("Select at least one file!");
					} else {
						String oldPlaylist = playerDevice.getPlaylist();
						
						if(oldPlaylist.isEmpty()) {
							playerDevice.setPlaylist(selectedFiles.toString());
						} else {
							playerDevice.setPlaylist(oldPlaylist+","+selectedFiles);
						}
						
						mediaPlayerWidget.showChild();
					}				
			}
		});
		
		// Click listener to the select all button
		bv.findViewById(R.id.SelectAddButton).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String file;
				
				// Ticks every cell whose tag ends in .mp3, or every cell when browsing radios;
				// cells tagged with the URIERROR prefix are left unticked.
				for (int i=0;i<mediaGridView.getAdapter().getCount();i++)
				{
					file=(String)((View)mediaGridView.getAdapter().getItem(i)).getTag();
					
					// Has errors
					if (file.startsWith("URIERROR"))
						continue;
					
					if (file.endsWith(".mp3"))
						mediaGridView.setItemChecked(i, true);
					else if (currentBrowsePath.startsWith("RADIOS::"))
					{
						mediaGridView.setItemChecked(i, true);
					}
				}
			}
		});
		bigView=bv;
		
		// Must run after bigView is built, since it looks up the grid inside it; the button
		// listeners above only touch mediaGridView when clicked, by which time it is set.
		init(bv);
	}
	
	private void init(View bigView2)
	{
		mediaGridView = (GridView)bigView2.findViewById(R.id.PlaylistGridView);
		widgetMediaAdapter=new WidgetAdapter();
		mediaGridView.setAdapter(widgetMediaAdapter);
		// Multiple choice lets the grid keep several checked positions at once and call setChecked
		// on the Checkable cells.
		mediaGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		mediaGridView.setDrawSelectorOnTop(true);
		mediaGridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
		{
			
			@Override
			public void onItemCheckedStateChanged(ActionMode mode,int position, long id, boolean checked)
			{
				// Colours the child at the given position grey when checked and clears its
				// background otherwise.
				if (checked)
					mediaGridView.getChildAt(position).setBackgroundColor(Color.GRAY);
				else
					mediaGridView.getChildAt(position).setBackgroundColor(0);
			}
			
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				return false;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode)
			{
			}
			
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				return false;
			}
			
			@Override
			public boolean onActionItemClicked(ActionMode mode,MenuItem item)
			{
				return false;
			}
		});

	}
	
	@Override
	public void showChild() {
		// The previous widget's views are removed before this one becomes current and adds its
		// full view, so only one full view sits in the main view.
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();
		WidgetManager.getInstance().setCurrentWidget(this);
		WidgetManager.getInstance().getMainView().addView(bigView, new 
				ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The request is sent each time the view is shown, so the listing is fetched again and the
		// new id replaces the old one.
		waitingAnswerId = playerDevice.askForDirectoryContent(currentBrowsePath, this);
	}
	
	@Override
	public void destroyAllChild()
	{
		// Removes this widget's views and empties the main view for the next widget.
		removeScrollViewChild();
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	@Override
	public void hideChild() {
		
	}
	
	private RelativeLayout createWidgetLightLayout(String widgetName, String divisionName, boolean isGroup, int widgetImage) {
		Context mContext = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout widgetLayout = (RelativeLayout)inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);
		
		TextView widgetNameField = (TextView) widgetLayout.findViewById(R.id.WidgetNodeName);
		widgetNameField.setText(widgetName);
		ImageView widgetImageField = (ImageView) widgetLayout.findViewById(R.id.WidgetNodeImage);
		widgetImageField.setImageResource(widgetImage);
		
		TextView divisionNameField = (TextView) widgetLayout.findViewById(R.id.WidgetNodeDivisionName);
		divisionNameField.setText(divisionName); 

		return widgetLayout;
	}
	
	private RelativeLayout createWidgetLightFullLayout(String widgetName, String divisionName, boolean isGroup) {
		Context mContext = WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout widgetLayout = (RelativeLayout)inflater.inflate(R.layout.widgetmediaplayer_browser, null);
		
		TextView widgetNameField = (TextView) widgetLayout.findViewById(R.id.WidgetDeviceNameText);
		widgetNameField.setText(widgetName);
		
		TextView divisionNameField = (TextView) widgetLayout.findViewById(R.id.WidgetDeviceZone);
		divisionNameField.setText(divisionName);
		
		return widgetLayout;
	}
	
	@Override
	public void onClick(View v) {
		showChild();
	}
	
	@Override
	public void notifyChange(Observable.NotificationType type, String commandID,
			final Object value) {
		// Replies are matched to the pending request without regard to case, and only a String
		// listing is handled.
		if(commandID.equalsIgnoreCase(waitingAnswerId)) {
			if(value instanceof String) {
				// Changes to the adapter and grid are posted to the GUI handler instead of being
				// made inside this callback.
				SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {
					@Override
					public void run() {
						View child;
						// Old cells and checked positions are cleared first, so ticks from the
						// previous listing do not carry over to the new cells.
						widgetMediaAdapter.clearChild();
						mediaGridView.clearChoices();
						int i=0;
						
						String[] children=((String)value).split(",");
						for (String chido : children)
						{
							// The first entry of the reply is never turned into a folder cell.
							if (i==0)
							{
								i++;
								continue;
							}
							i++;
							// Any entry that is not an .mp3, .jpg or .png file and not a radio
							// entry is treated as a folder.
							if (chido.endsWith(".mp3") || chido.endsWith(".jpg") || chido.endsWith(".png") || chido.startsWith("RADIOS::"))
								continue;
							child = createCellLayout(chido, false);
							child.setTag(chido);
							widgetMediaAdapter.addChild(child);
						}
						
						for (String fichUni : children)
						{
							if (i==0)
							{
								i++;
								continue;
							}
							i++;
							if (fichUni.startsWith("RADIOS::"))
							{
								// A radio entry needs exactly four ::-separated fields and shows
								// the third, so "RADIOS::x::Name::y" shows "Name", while its full
								// text stays in the tag for the playlist.
								String[] infoRadio=fichUni.split("::");
								if (infoRadio.length==4)
								{
									child = createCellLayout(infoRadio[2], true);
									child.setTag(fichUni);
									widgetMediaAdapter.addChild(child);
								}	
							}
							else
							{
								// Apart from radio entries, only .mp3 files become selectable
								// cells; image files are dropped.
								if (!fichUni.endsWith(".mp3"))
									continue;
								child = createCellLayout(fichUni, true);
								child.setTag(fichUni);
								widgetMediaAdapter.addChild(child);
							}
						}

						// Redraws the grid so that the new cells appear.
						mediaGridView.invalidateViews();
					}
				});
			} else if(value instanceof byte[]) {
				// Binary file. Never
			}
		}
	}
	
	/**
	 * Builds the grid cell for one entry. Playable entries get the sound icon and are wrapped in a
	 * CheckableLayout, so ticking them draws the selection background; folders stay plain and open
	 * a nested browser when clicked. In both cases a URIERROR prefix is removed, the name is drawn
	 * red, and a click only shows a warning.
	 */
	private View createCellLayout(String text, boolean actionMark)
	{
		Context context=WidgetManager.getInstance().getMainView().getContext();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mainCell=(RelativeLayout)inflater.inflate(R.layout.widget_media_browse_cell, null);
		TextView pathName=(TextView)mainCell.findViewById(R.id.MediaPathName);
		pathName.setText(text);
		if (actionMark)
		{
			ImageView callImage=(ImageView)mainCell.findViewById(R.id.MediaImage);
			callImage.setImageResource(R.drawable.sound);

			CheckableLayout backMainCell=new CheckableLayout(context);
			backMainCell.addView(mainCell);
			
			if (text.startsWith("URIERROR"))
			{
				pathName.setTextColor(Color.RED);
				text=text.replaceFirst("URIERROR", "");
				pathName.setText(text);
				mainCell.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SmartHomeTouchMain.getInstance().showMessage("This Folder or File contains invalid characters. Please rename it and try again.");
					}
				});
			}
			return backMainCell;
		}
		else
		{
			if (text.startsWith("URIERROR"))
			{
				pathName.setTextColor(Color.RED);
				text=text.replaceFirst("URIERROR", "");
				pathName.setText(text);
				mainCell.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SmartHomeTouchMain.getInstance().showMessage("This Folder or File contains invalid characters. Please rename it and try again.");
					}
				});
			}
			else
			{
				final WidgetMediaPlayerBrowser thisWidget=this;
				final String tmpText=text;
				mainCell.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The nested browser keeps this widget's name and path and extends the
						// browse path, so "/Music/" and the folder "Rock" give "/Music/Rock/".
						Widget newFolder=new WidgetMediaPlayerBrowser(thisWidget.getName(), thisWidget.getPath(), playerDevice,
								currentBrowsePath + tmpText + "/", mediaPlayerWidget, R.drawable.music_folder);
						newFolder.setParent(thisWidget);
						newFolder.showChild();
					}
				});
			}
		}
		
		return mainCell;
	}
	
	/**
	 * Cell wrapper whose checked flag follows the grid's choice state and shows that state as a
	 * background drawable.
	 */
	public class CheckableLayout extends FrameLayout implements Checkable
	{
		private boolean	mChecked;

		public CheckableLayout(Context context)
		{
			super(context);
		}

		@Override
		public void setChecked(boolean checked)
		{
			mChecked = checked;
			// Unchecking removes the background entirely.
			setBackgroundDrawable(checked ? getResources().getDrawable(R.drawable.gridview_selection_background) : null);
		}

		@Override
		public boolean isChecked()
		{
			return mChecked;
		}

		@Override
		public void toggle()
		{
			setChecked(!mChecked);
		}
	}
}
