package com.fenvotra.smarthome.android.gui.widgets;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for all widgets
 * Mainly represents the children in a composite pattern for the widget manager che be able
 * to pass on the on touch events
 *
 */
public abstract class Widget {
	protected String name;
	protected String path;
	protected View smallView;
	protected Widget parent;
	protected ScrollView scrollView;
	/**
	 * removeAllChildFromClass replaces this list rather than emptying it, so a reference to the
	 * old list does not follow later changes.
	 */
	protected List<Widget> childList = null;
	
	public Widget(String name, String path){
		this.name = name;
		this.path = path;
		childList = new ArrayList<Widget>();
	}
	/**
	 * Every add sets the child's parent to this widget. removeChild and removeAllChild set it back
	 * to null.
	 */
	public void addChild(Widget child){
		childList.add(child);
		child.setParent(this);
	}
	
	public void addChildOnFront(Widget child){
		childList.add(0, child);
		child.setParent(this);
	}
	
	public void addChild(int index, Widget child){
		childList.add(index, child);
		child.setParent(this);
	}
	
	public void removeChild(Widget child){
		childList.remove(child);
		child.setParent(null);
	}
	
	/**
	 * Removes only the first child whose name equals the argument. Returns whether one was found.
	 */
	public boolean removeChildByName(String name){
		Iterator<Widget> childIterator = childList.iterator();
		Widget child;
		while (childIterator.hasNext()){
			child = childIterator.next();
			if (child.getName().equals(name)){
				childIterator.remove();
				return true;
			}
		}
		return false;
	}
	/**
	 * Compares the fully qualified runtime class name, so subclasses of the named class are kept.
	 * It builds a new list instead of removing in place, and always returns true.
	 */
	public boolean removeAllChildFromClass(String name){
		List<Widget> auxList = new ArrayList<Widget>();
		for(Widget child : childList){
			if (!child.getClass().getName().equals(name))
				auxList.add(child);
		}
		childList = auxList;
		return true;
	}
	
	public void removeAllChild(){
		for (Widget child : childList){
			// Every child must have a small view. removeViewInLayout detaches it without
			// requesting a layout pass, so the view can be attached elsewhere later.
			ViewGroup parent = (ViewGroup)child.smallView.getParent();
			if (parent != null)
				parent.removeViewInLayout(child.smallView);
			child.setParent(null);
		}
		childList.clear();
	}
	
	public String getName(){
		return name;
	}
	
	public String getPath(){
		return path;
	}
	
	public void setParent(Widget parent){
		this.parent = parent;
	}
	
	public Widget getParent(){
		return this.parent;
	}
	
	public int getChildNumber(){
		return childList.size();
	}
	
	public void removeScrollViewChild(){
		if (scrollView != null){
			scrollView.removeAllViewsInLayout();
			scrollView = null;
		}
	}
	
	//**************************** Abstract Methods *******************************
	/**
	 * show the widget specific content (child to be shown to the user, etc...)
	 */
	abstract public void showChild();
	/**
	 * Destroy all references to the widgets small/large view
	 */
	abstract public void destroyAllChild();
	
	//**************************** Empty Methods that can be Overwritten **********
	/**
	 * hide the widget specific content (useful for inheritance in complex structures)
	 */
	abstract public void hideChild();
	/**
	 * used for the menu system to be able to treat menu selection events
	 * Since most widgets wont update the menu, this is empty
	 * @param menuItem
	 * @return true if the menu selection has trated ones and there is no more necessary, false if 
	 * needs to be passed to the next widget in line
	 */
	public boolean handleMenuSelection(MenuItem menuItem){
		// Returning true marks the selection as handled, so by default it is not passed on to the
		// next widget.
		return true;
	}
	/**
	 * used for the menu system to be able to update menu
	 * Since most widgets wont update the menu, this is empty
	 * @return true if update is needed, false otherwise
	 */
	public boolean updateMenu(Menu menu, MenuInflater inflater){
		return true;
	}
}
