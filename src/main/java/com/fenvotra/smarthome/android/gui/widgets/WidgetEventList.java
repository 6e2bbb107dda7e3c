/*
 * Shows a tile that opens a list of logged events, one cell per event, optionally limited to event
 * types starting with one of a list of prefixes. showChild rebuilds the full layout and the
 * adapter each time, attaches the layout to the main view, and then fills the adapter 100 ms later
 * from EventLogManager through the GUI handler. The scan stops after 201 events. createCellLayout
 * turns an event's date, type and resource id into a cell, choosing the icon, text, room and
 * colour by event type. For video door events the cell also gets a click handler that opens a
 * WidgetShowImage for a snapshot file named after the event time. destroyAllChild clears the
 * adapter and the main view.
 */
package com.fenvotra.smarthome.android.gui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.Device;
import com.fenvotra.smarthome.android.devices.DeviceManager;
import com.fenvotra.smarthome.android.eventlog.EventLog;
import com.fenvotra.smarthome.android.eventlog.EventLogManager;
import com.fenvotra.smarthome.android.gui.widgets.util.WidgetAdapter;
import com.fenvotra.smarthome.android.loader.ApplicationLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WidgetEventList extends Widget implements View.OnClickListener
{
	
	/**
	 * Both the grid and the adapter are replaced by init on every showChild, and the delayed fill
	 * reads these fields when it runs, so it fills whichever adapter is current at that moment.
	 */
	private GridView			gridView;
	private WidgetAdapter		widgetAdapter;
	
	/**
	 * A null filter shows every event. An event whose type starts with two of the prefixes gets
	 * two cells, because each matching prefix adds one.
	 */
	private List<String> 	eventLogFilter;
	private RelativeLayout 	bigView;
	
	public WidgetEventList(String widgetText, String widgetDescription, List<String> eventLogFilter)
	{
		super(widgetText, widgetDescription);
		
		this.eventLogFilter = eventLogFilter;
		
		RelativeLayout widgetLayout = createWidgetWarningsLayout(widgetText);
		widgetLayout.setOnClickListener(this);
		smallView = widgetLayout;
		
		// Built once here so bigView and the adapter are never null before the first showChild,
		// which builds them again.
		bigView = createWidgetWarningFullLayout();
		init( bigView );
	}
	
	private void init( View view )
	{
		gridView = (GridView) view.findViewById(R.id.WidgetEventsGridView);
		widgetAdapter = new WidgetAdapter();
		gridView.setAdapter(widgetAdapter);		
	}
	
	@Override
	public void showChild()
	{
		// Destroy current child
		WidgetManager.getInstance().getCurrentWidget().destroyAllChild();

		// Set this Widget as current Widget
		WidgetManager.getInstance().setCurrentWidget(this);			

		// A new full layout is inflated each time because the previous one was dropped from the
		// main view by destroyAllChild.
		bigView = createWidgetWarningFullLayout();

		init( bigView );

		// Add the widget full layout to the main view
		WidgetManager.getInstance().getMainView().addView(bigView, new ViewGroup.LayoutParams(-1, -1));		

		// Fill the event list after a short delay
		SmartHomeTouchMain.getInstance().getGuiHandler().postDelayed(
				new Runnable()
				{

					// Runs on the GUI handler after the layout is attached, so the list is filled
					// after the screen has switched.
					@Override
					public void run()
					{
						// Create child widgets
						int count = 0;
						
						// Cells are added in the order EventLogManager returns its list.
						for (EventLog event : EventLogManager.getInstance().getEventLogList() )
						{
							if ( eventLogFilter == null )
							{
								widgetAdapter.addChild(createCellLayout(	event.getDate(), 
																			event.getType(),
																			event.getResourceId() ) );
							}
							else
							{
								for( String item : eventLogFilter )
								{
									// The match is case-sensitive. For example, the prefix
									// "Buglar" matches "BuglarStatus" and "BuglarZoneAlert" but
									// not "buglarStatus".
									if (	event.getType().startsWith(item) )
									{								
										widgetAdapter.addChild(	createCellLayout(	event.getDate(), 
																					event.getType(), 
																					event.getResourceId() ) );
									}
								}								
							}
							
							// Limit the number of events processed
							count++;
							
							// count goes up for every event scanned, matched or not, so a filtered
							// list can show far fewer than 201 cells. The loop breaks once count
							// reaches 201.
							if( count > 200 )
							{
								break;
							}
						}
						
						// The grid is redrawn once, after all cells have been added, rather than
						// once per cell.
						gridView.invalidateViews();
					}
		
				}, 100);
		
	}

	@Override
	public void hideChild() {}

	@Override
	public void destroyAllChild()
	{
		// Empties this list's adapter, then clears the main view so the next widget starts from a
		// blank screen.
		widgetAdapter.clearChild();
		
		// Remove the above level widgets
		WidgetManager.getInstance().getMainView().removeAllViews();
	}

	private RelativeLayout createWidgetWarningsLayout( String name )
	{
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The tile layout comes from ApplicationLoader.LayoutWidgetNode and must contain the
		// WidgetNodeName and WidgetNodeImage ids.
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(ApplicationLoader.LayoutWidgetNode, null);
		
        // Set the node name
		TextView mText = (TextView) rootNode.findViewById(R.id.WidgetNodeName);
		mText.setText( name );

		ImageView mImage = (ImageView) rootNode.findViewById(R.id.WidgetNodeImage);
		mImage.setImageResource(ApplicationLoader.IconEvents);
		
		return rootNode;	
	}
	
	/**
	 * The cell always shows the date. Everything else is set inside the try block, so any
	 * exception (an unknown device, a date that fails to parse) leaves the cell with the date,
	 * whatever was set before the failure, and the generic icon.
	 */
	private RelativeLayout createCellLayout(	
			String date, 
			String eventType,
			String resourceName )
	{
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(R.layout.widget_event_log, null);

		TextView mText = (TextView) rootNode.findViewById(R.id.EventLogDate);		
		mText.setText(date);
		
		try
		{
			// tmp is read only in the last else branch, where a null device throws on getName and
			// falls to the catch block.
			Device tmp = DeviceManager.getInstance().getDevice(resourceName);

			TextView deviceName = (TextView) rootNode.findViewById(R.id.EventLogDeviceName);
			TextView roomName = (TextView) rootNode.findViewById(R.id.EventLogDeviceZone);
			ImageView eventImage = (ImageView) rootNode.findViewById(R.id.EventLogImage);

			SmartHomeTouchMain main = SmartHomeTouchMain.getInstance();			
				
			// By default a cell shows the restored text in green, and the branches below override
			// the text, colour or both.
			String description = main.getString(R.string.events_detector_restored);
			int stateColor = Color.GREEN;
			
			// An exact, case-insensitive match, unlike the video door checks below, which use
			// contains.
			if(		eventType.equalsIgnoreCase("DetectorAlert") ||
					eventType.equalsIgnoreCase("BuglarZoneAlert")  )
			{
				description = main.getString(R.string.events_detector_detected);
				stateColor = Color.RED;
			}
			
			if( eventType.contains("VideoDoorNotAccepted") )
			{
				eventImage.setImageResource(ApplicationLoader.IconVideodoor);
				
				description = main.getString(R.string.videodoor_not_answered);
				String roomDivision = "Unknown";
				// The room is the text after the first colon: for example,
				// "VideoDoorNotAccepted:Hall" gives "Hall". A type with no colon keeps "Unknown".
				String[] tmpSplit = eventType.split(":");
				if( tmpSplit != null && tmpSplit.length >= 2 )
				{
					roomDivision = tmpSplit[1];
				}
				roomName.setText( roomDivision );

				deviceName.setText("Video Porteiro");
				
				stateColor = Color.YELLOW;
								
				SimpleDateFormat widgetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				// The date must follow dd/MM/yyyy HH:mm:ss, or parse throws and the catch block
				// leaves a generic cell. The file name rewrites the same fields with underscores
				// in place of the slashes, the space and the colons.
				Date d = widgetFormat.parse(date);
				
				SimpleDateFormat fileFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");    			    			

				final String imageFileName = "VideoDoor_" +  fileFormat.format(d) + ".jpg";
				// The list is kept as the image widget's parent.
				final WidgetEventList me = this;
				
				rootNode.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						SmartHomeTouchMain main = SmartHomeTouchMain.getInstance();
						// The image widget is created in a Runnable posted through the GUI
						// handler, not directly in the click callback.
						main.getGuiHandler().post( new Runnable()
						{
							
							@Override
							public void run()
							{
								// Create and add new widget
								WidgetShowImage widget = new WidgetShowImage("Imagem do video-porteiro", date, imageFileName);
								widget.setParent(me);
								widget.showChild();
							}
						
						});
						
					}
				});

			}
			
			else if( eventType.contains("VideoDoorAccepted") )
			{
				// This branch matches the not-answered branch except for the answered text and the
				// green colour.
				eventImage.setImageResource(ApplicationLoader.IconVideodoor);
				
				description = main.getString(R.string.videodoor_answered);
				String roomDivision = "Unknown";
				String[] tmpSplit = eventType.split(":");
				if( tmpSplit != null && tmpSplit.length >= 2 )
				{
					roomDivision = tmpSplit[1];
				}
				roomName.setText( roomDivision );

				deviceName.setText("Video Porteiro");
				
				stateColor = Color.GREEN;
				
				SimpleDateFormat widgetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date d = widgetFormat.parse(date);
				
				SimpleDateFormat fileFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");    			    			

				final String imageFileName = "VideoDoor_" +  fileFormat.format(d) + ".jpg";
				final WidgetEventList me = this;
				
				rootNode.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						SmartHomeTouchMain main = SmartHomeTouchMain.getInstance();
						main.getGuiHandler().post( new Runnable()
						{
							
							@Override
							public void run()
							{
								// Create and add new widget
								WidgetShowImage widget = new WidgetShowImage("Imagem do video-porteiro", date, imageFileName);
								widget.setParent( me );
								widget.showChild();
							}
						
						});
						
					}
				});
			}
			else if( eventType.equalsIgnoreCase("VideoDoorRinging") )
			{
			
			}
			else if( eventType.equalsIgnoreCase("BuglarStatus") )
			{
				// For alarm status events the resource id carries the alarm mode rather than a
				// device id.
				deviceName.setText(main.getString(R.string.menu_widget_alarm));
				TextView type = (TextView) rootNode.findViewById(R.id.EventLogType);
				
				// A leading "0", "1" or "2" picks the disarmed, full-armed or partial-armed text
				// and blanks the room. Any other leading character keeps the default restored
				// text.
				if( resourceName.startsWith("0") )
				{
					roomName.setText("");
					description = main.getString(R.string.buglar_alarm_disarmed);
				}
				else if( resourceName.startsWith("1") )
				{
					roomName.setText("");
					description = main.getString(R.string.buglar_alarm_fullarmed);
				}
				else if( resourceName.startsWith("2") )
				{
					roomName.setText("");
					description = main.getString(R.string.buglar_alarm_partialarmed);						
				}
				
				eventImage.setImageResource(ApplicationLoader.IconAlarm);
								
				stateColor = Color.CYAN;
				type.setTextColor(Color.CYAN);
				
				if( resourceName.contains(":") )
				{
					// substring(2) skips the first two characters, so for example "1:Garage" shows
					// "Garage" as the name.
					deviceName.setText( resourceName.substring(2) );
				}

			}
			else
			{
				// Every other event type is treated as a device event, with its name and zone
				// looked up from DeviceManager.
				deviceName.setText(tmp.getName());			
				roomName.setText(tmp.getZone().getName());			
				
				// The icon is chosen by sensor type. A door bell also changes the text and colour
				// and blanks the room.
				if( tmp.getType() == Device.DeviceType.SMOKE_SENSOR)
				{
					eventImage.setImageResource(R.drawable.fire);					
				}
				else if( tmp.getType() == Device.DeviceType.FLOOD_SENSOR)
				{
					eventImage.setImageResource(R.drawable.waterdrop);					
				}
				else if( tmp.getType() == Device.DeviceType.GAS_SENSOR)
				{
					eventImage.setImageResource(R.drawable.gasicon);					
				}
				else if( tmp.getType() == Device.DeviceType.MOTION_SENSOR)
				{
					eventImage.setImageResource(R.drawable.peoplemotion);					
				}
				else if( tmp.getType() == Device.DeviceType.WINDOW_CONTACT)
				{
					eventImage.setImageResource(R.drawable.mag_contact);						
				}
				else if( tmp.getType() == Device.DeviceType.DOOR_CONTACT)
				{
					eventImage.setImageResource(R.drawable.mag_contact);						
				}
				else if( tmp.getType() == Device.DeviceType.DOOR_BELL )
				{
					eventImage.setImageResource(R.drawable.bell_small);	
					description = main.getString(R.string.doorbell_ring);
					roomName.setText("");
					stateColor = Color.YELLOW;
				}
				else
				{
					eventImage.setImageResource(R.drawable.genericdevice);										
				}

				// This check runs after the type-based choices, so it overrides them for that
				// event type, the door bell text included.
				if( eventType.equalsIgnoreCase("BuglarZoneAskCode"))
				{
					description = main.getString(R.string.events_detector_detected);
					stateColor = Color.YELLOW;
				}
				
			}
					
			// Every branch that finishes without throwing ends here, where the description and
			// colour chosen above are applied.
			TextView type = (TextView) rootNode.findViewById(R.id.EventLogType);			
			type.setText( description );
			type.setTextColor(stateColor);
			
		}
		catch (Exception e)
		{
			// The only recovery on failure is resetting the icon; the date set before the try
			// block stays.
			ImageView eventImage = (ImageView) rootNode.findViewById(R.id.EventLogImage);			
			eventImage.setImageResource(R.drawable.genericdevice);					
					
		}			
		return rootNode;
	}	
		
	private RelativeLayout createWidgetWarningFullLayout()
	{
		LayoutInflater inflater = (LayoutInflater) WidgetManager.getInstance().getMainView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The full layout must contain WidgetWarningImage here, and init needs
		// WidgetEventsGridView.
		RelativeLayout rootNode = (RelativeLayout) inflater.inflate(R.layout.widget_eventlist, null);
		
        // Set the events icon
		ImageView mImage = (ImageView) rootNode.findViewById(R.id.WidgetWarningImage);
		mImage.setImageResource(ApplicationLoader.IconEvents);
		
		return rootNode;	
	}

	@Override
	public void onClick(View v)
	{
		showChild();
	}
		
}
