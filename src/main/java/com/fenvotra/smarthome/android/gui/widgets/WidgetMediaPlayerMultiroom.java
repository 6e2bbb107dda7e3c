/*
 * Lets the user choose which other media players join this device's multiroom group. The
 * constructor builds a small tile that calls showChild when clicked, and a full-screen view
 * holding a player grid plus Add, Select All and Stop buttons. showChild clears the previous
 * widget's views, registers this widget as current, attaches the full view and posts
 * fillPlayerList. fillPlayerList rebuilds the grid and pre-checks each player whose id appears in
 * the device's stored comma-separated child string. Add writes the checked ids back in that form
 * and Stop writes an empty string; both then hand control back to the media player widget through
 * its showChild.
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
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.devices.MediaPlayerDevice;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

import java.util.Arrays;

public class WidgetMediaPlayerMultiroom extends Widget implements OnClickListener, Observer {

	// Children
	private GridView playersGridView;
	/**
	 * Device whose multiroom child string is read and written here; it is also left out of its own
	 * grid.
	 */
	private MediaPlayerDevice playerDevice;
	private WidgetAdapter widgetPlayerAdapter;
	/**
	 * Widget whose showChild is called after Add or Stop, so the user returns to the player
	 * screen.
	 */
	private WidgetMediaPlayer mediaPlayerWidget;
	// View reference
	protected View bigView;


	private String waitingAnswerId = "";


	/**
	 * Create the Widget
	 */
	public WidgetMediaPlayerMultiroom(String newName, String newId,MediaPlayerDevice device, WidgetMediaPlayer mediaPlayer, int iconResource) {
		super(newName, newId);
		mediaPlayerWidget = mediaPlayer;
		playerDevice = device;

		RelativeLayout smallLayout = createWidgetLayout(newName, device.getZone().getName(),device.isGroup(), iconResource);
		smallLayout.setOnClickListener(this);
		smallView = smallLayout;

		RelativeLayout bigLayout = createWidgetFullLayout(newName, device.getZone().getName(),device.isGroup());
		bigView = bigLayout;
		// Add collects the tag of every checked cell into a comma-separated id string. For
		// example, checked positions 0 and 2 with tags "a" and "c" give "a,c".
		bigLayout.findViewById(R.id.AddButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SparseBooleanArray itemEnabled = playersGridView.getCheckedItemPositions();
				StringBuffer stringBuffer = new StringBuffer("");
				for (int i = 0; i < itemEnabled.size(); i++) {
					// The checked-position array can also hold entries whose value is false, so
					// only true entries are used.
					if (itemEnabled.valueAt(i)) {
						int key = itemEnabled.keyAt(i);
						if (stringBuffer.length() > 0)
							stringBuffer.append(",");
						// Each adapter item is a cell whose tag holds the player id, as set in
						// fillPlayerList.
						stringBuffer.append((String) ((View)playersGridView.getAdapter().getItem(key)).getTag());
					}
				}
				// With nothing checked, a message is shown and the device's child string is left
				// unchanged.
				if (stringBuffer.toString().isEmpty()) {
					SmartHomeTouchMain.getInstance().showMessage("Select at least one Player!");
				} else {
					device.setMultiroomChild(stringBuffer.toString());
					mediaPlayerWidget.showChild();
				}

			}
		});

		bigLayout.findViewById(R.id.SelectAllButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks every position. The CheckableLayout wrapper of each cell then shows the
				// selection background.
				for (int i=0; i<playersGridView.getCount(); i++){
					playersGridView.setItemChecked(i, true);
				}

			}
		});

		bigLayout.findViewById(R.id.StopMultiroomButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty child string is stored, so the Add and Stop paths write the same field
				// in the same way.
				playerDevice.setMultiroomChild("");
				mediaPlayerWidget.showChild();

			}
		});

		// Must run after bigView is assigned, because init looks up the grid inside it. The button
		// handlers above use playersGridView, which is only set here; they run on later clicks,
		// not during construction.
		init(bigView);


	}
	/**
	 * Init
	 */
	private void init(View bigView2) {
		playersGridView = (GridView)bigView2.findViewById(R.id.PlaylistGridView);

		widgetPlayerAdapter = new WidgetAdapter();
		playersGridView.setAdapter(widgetPlayerAdapter);
		// Multiple choice lets getCheckedItemPositions track several players at once for the Add
		// handler.
		playersGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		playersGridView.setDrawSelectorOnTop(true);
		playersGridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,
					long id, boolean checked) {
				// Grays the child view when it is checked and clears it to transparent when it is
				// unchecked.
				if (checked)
					playersGridView.getChildAt(position).setBackgroundColor(Color.GRAY);
				else
					playersGridView.getChildAt(position).setBackgroundColor(Color.TRANSPARENT);

			}
		});

	}

	@Override
	public void showChild() {
		// The previous widget removes its own views first, so the main view ends up holding only
		// this widget's full view.
		Widget oldWidget = WidgetManager.getInstance().getCurrentWidget();
		oldWidget.destroyAllChild();

		WidgetManager.getInstance().setCurrentWidget(this);

		WidgetManager.getInstance().getMainView().addView(bigView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The list is rebuilt every time the screen is shown, so it reflects the current devices
		// and the current stored child string.
		fillPlayerList();
	}

	@Override
	public void hideChild() {
	}

	@Override
	public void destroyAllChild() {
		removeScrollViewChild();

		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	/**
	 * Create the default layout for the widget
	 */
	private RelativeLayout createWidgetLayout(String name, String hints,boolean isDimmable, int iconResource) {

		RelativeLayout layout = null;

		// The inflater comes from the WidgetManager main view's context, so that view must exist
		// before this widget is constructed.
		LayoutInflater inflater = (LayoutInflater) (WidgetManager.getInstance().getMainView()).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);

		// Name
		TextView text = (TextView) layout.findViewById(R.id.WidgetNodeName);
		text.setText(name);


		// Image
		ImageView image = (ImageView) layout.findViewById(R.id.WidgetNodeImage);
		image.setImageResource(iconResource);

		// Hints
		TextView hintsText = (TextView) layout.findViewById(R.id.WidgetNodeDivisionName);
		hintsText.setText(hints);

		return layout;
	}

	/**
	 * Create the default layout for the widget
	 */
	private RelativeLayout createWidgetFullLayout(String name, String hints,boolean isDimmable) {

		RelativeLayout layout = null;

		LayoutInflater inflater = (LayoutInflater) (WidgetManager.getInstance().getMainView()).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(R.layout.widgetmediaplayer_multiroom, null);

		// Name
		TextView text = (TextView) layout.findViewById(R.id.WidgetDeviceNameText);
		text.setText(name);

		// Hints
		TextView hintsText = (TextView) layout.findViewById(R.id.WidgetDeviceZone);
		hintsText.setText(hints);

		return layout;
	}

	/**
	 * When clicked show the child screen
	 */
	@Override
	public void onClick(View v) {
		showChild();
	}

	@Override
	public void notifyChange(Observable.NotificationType type, String deviceId, Object deviceStatus) {


	}

	private void fillPlayerList() {
		// The rebuild is posted to the GUI handler, so it runs after showChild returns and on that
		// handler's thread.
		SmartHomeTouchMain.getInstance().getGuiHandler().post(new Runnable() {

			@Override
			public void run() {
				widgetPlayerAdapter.clearChild();
				// Old check marks are cleared before positions are reassigned to a new set of
				// cells.
				playersGridView.clearChoices();
				String currentChild = playerDevice.getMultiroomChild();
				System.out.println("WidgetMediaPlayerMultiroom::CurrentMultiroomChild = "+currentChild);
				// index counts only the cells actually added, so it stays equal to the adapter
				// position. For players A, this device and B, A gets position 0 and B gets
				// position 1.
				int index = 0;
				for (String playerId : DeviceManager.getInstance().getAllMediaPlayerIds()){
					MediaPlayerDevice playerDevice2 = (MediaPlayerDevice)DeviceManager.getInstance().getDevice(playerId);
					// The device being configured is skipped, so it can never be listed as its own
					// child.
					if (!playerDevice2.equals(playerDevice)){
						View view = createCellLayout(playerDevice2.getZone().getName()+"/"+playerDevice2.getName());
						view.setTag(playerId);
						System.out.println("WidgetMediaPlayerMultiroom::playerId = "+playerId);
						// A player is pre-checked when its id is one of the entries in the stored
						// comma-separated string.
						if (Arrays.asList(currentChild.split(",")).contains(playerId)){
							System.out.println("WidgetMediaPlayerMultiroom::Selected::playerId = "+playerId);

							playersGridView.setItemChecked(index, true);
						}
						widgetPlayerAdapter.addChild(view);
						index++;
					}
				}
				// Redraws the cells so the pre-checked state becomes visible.
				playersGridView.invalidateViews();
			}
		});

	}

	/**
	 * Each cell is wrapped in a CheckableLayout because a GridView in choice mode calls setChecked
	 * on item views that implement Checkable.
	 */
	private View createCellLayout(String title) {

		RelativeLayout layout = null;
		Context context = (WidgetManager.getInstance().getMainView()).getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(R.layout.widget_media_browse_cell, null);

		// Text
		TextView text = (TextView) layout.findViewById(R.id.MediaPathName);
		text.setText(title);

		// Image
		ImageView image = (ImageView) layout.findViewById(R.id.MediaImage);
		image.setImageResource(ApplicationLoader.IconMusic);

		//Multi-selection indication
		CheckableLayout multiSelectLayout = new CheckableLayout(context);
		multiSelectLayout.addView(layout);
		return multiSelectLayout;
	}

	/**
	 * Stores the checked flag and shows the selection drawable as the background while it is
	 * checked. Unchecking removes the background.
	 */
	public class CheckableLayout extends FrameLayout implements Checkable {
		private boolean mChecked;

		public CheckableLayout(Context context) {
			super(context);
		}

		@SuppressWarnings("deprecation")
		public void setChecked(boolean checked) {
			mChecked = checked;
			setBackgroundDrawable(checked ?  getResources().getDrawable(R.drawable.gridview_selection_background)
					: null);
		}

		public boolean isChecked() {
			return mChecked;
		}

		public void toggle() {
			setChecked(!mChecked);
		}

	}

}
