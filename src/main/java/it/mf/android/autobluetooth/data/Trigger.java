package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;

import java.util.Calendar;

/**
 * Base class for all triggers.
 *
 */
public abstract class Trigger implements ITrigger {
	/**
	 * No days for the trigger
	 */
	protected static final int NO_DAYS=0;
	/**
	 * The whole week for the trigger
	 */
	protected static final int WHOLE_WEEK=127;
	/**
	 * A copy of the trigger being edited, to be deleted on save
	 */
	protected static Trigger toDelete=null;
	/**
	 * The trigger currently being edited (or about to be inserted)
	 */
	protected static Trigger currentlyEdited=null;
	/**
	 * The days for this trigger, bit-coded
	 * The less significant bit is monday
	 * The most significant is sunday
	 */
	public int days;
	

	/**
	 * Return the trigger to be deleted
	 * @return the trigger to be deleted
	 */
	public static Trigger getToDelete() {
		// Set by setCurrentlyEdited to a clone of the edited trigger, so the stored row can be
		// found by its original values after the edit changes fields.
		return toDelete;
	}
	/**
	 * Return the trigger being currently edited (or created)
	 * @return the trigger being currently edited (or created)
	 */
	public static Trigger getCurrentlyEdited() {
		return currentlyEdited;
	}
	/**
	 * Sets the trigger being currently edited (it clones it and keeps on toDelete
	 * to delete itself on save)
	 * @param currentlyEdited the trigger being currently edited
	 */
	public static void setCurrentlyEdited(Trigger currentlyEdited) {
		// Any exception from clone is swallowed, leaving currentlyEdited set and toDelete at its
		// previous value.
		try {
			Trigger.currentlyEdited = currentlyEdited;
			if (Trigger.currentlyEdited != null)
				Trigger.toDelete=(Trigger) Trigger.currentlyEdited.clone();
			else
				Trigger.toDelete=null;
		} catch (Exception e) {}
	}
	
	/**
	 * Base default is false; subclasses that accept input must override it.
	 */
	public boolean isValid(){
		return false;
	}
	/**
	 * Checks if the trigger is planned for today
	 * @return true if the trigger is planned for today
	 */
	public boolean isPlannedForToday(){
		// Uses the device calendar and default time zone; any value outside the seven days leaves
		// false.
		boolean rc=false;
		
		int day=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		switch (day){
		case Calendar.SUNDAY:
			rc=this.getSunday();
			break;
		case Calendar.MONDAY:
			rc=this.getMonday();
			break;
		case Calendar.TUESDAY:
			rc=this.getTuesday();
			break;

		case Calendar.WEDNESDAY:
			rc=this.getWednesday();
			break;
		case Calendar.THURSDAY:
			rc=this.getThursday();
			break;

		case Calendar.FRIDAY:
			rc=this.getFriday();
			break;

		case Calendar.SATURDAY:
			rc=this.getSaturday();
			break;

		}
		return rc;
	}
	/**
	 * Checks if the trigger is set to no days
	 * @return true if the trigger is set to no days
	 */
	public boolean isNoDays(){
		return (this.days==NO_DAYS);
	}
	/**
	 * Checks if the trigger is set to the whole week
	 * @return true if the trigger is set to the whole week
	 */
	public boolean isFullWeek(){
		return (this.days==WHOLE_WEEK);
	}
	/**
	 * Sets the trigger for monday
	 * @param value the new value
	 */
	public void setMonday(boolean value){
		this.setDay(0,value);
	}
	/**
	 * Sets the trigger for tuesday
	 * @param value the new value
	 */
	public void setTuesday(boolean value){
		this.setDay(1,value);
	}
	/**
	 * Sets the trigger for wednesday
	 * @param value the new value
	 */
	public void setWednesday(boolean value){
		this.setDay(2,value);
	}
	/**
	 * Sets the trigger for thursday
	 * @param value the new value
	 */
	public void setThursday(boolean value){
		this.setDay(3,value);
	}
	/**
	 * Sets the trigger for friday
	 * @param value the new value
	 */
	public void setFriday(boolean value){
		this.setDay(4,value);
	}
	/**
	 * Sets the trigger for saturday
	 * @param value the new value
	 */
	public void setSaturday(boolean value){
		this.setDay(5,value);
	}
	/**
	 * Sets the trigger for sunday
	 * @param value the new value
	 */
	public void setSunday(boolean value){
		this.setDay(6,value);
	}
	/**
	 * Sets the trigger for ith day (0=monday,1=tuesday,...6=sunday)
	 * @param index the day number (0=monday,1=tuesday,...6=sunday)
	 * @param value the new value for ith day
	 */
	protected void setDay(int index,boolean value){
		if (value)
			this.days=this.days | (int)Math.pow(2, index);
		else {
			// esegue un OR di tutti i giorni, esclusi quello da disabilitare
			int dip=0;
			for (int i=0;i<7;i++){
				// Math.pow returns a double; += narrows it back to int implicitly.
				dip +=(i==index)?0:Math.pow(2, i);
			}
			this.days=this.days & dip;
		}
		
	}
	/**
	 * Gets the trigger for ith day (0=mon,1=tue,...,6=sun)
	 * @param i the day number (0=mon,1=tue,...,6=sun)
	 * @return  true if the trigger is set for this day
	 */
	private boolean getDay(int i) {
		// Tests bit i; only indexes 0 to 6 map to days.
		return ((this.days & (int)Math.pow(2, i))>0);
	}
	/**
	 * Gets the trigger for monday 
	 * @return true if set for monday
	 */
	public boolean getMonday(){
		return this.getDay(0);
	}
	/**
	 * Gets the trigger for tuesday 
	 * @return true if set for tuesday
	 */
	public boolean getTuesday(){
		return this.getDay(1);
	}
	/**
	 * Gets the trigger for wednesday 
	 * @return true if set for wednesday
	 */
	public boolean getWednesday(){
		return this.getDay(2);
	}
	/**
	 * Gets the trigger for thursday 
	 * @return true if set for thursday
	 */
	public boolean getThursday(){
		return this.getDay(3);
	}
	/**
	 * Gets the trigger for friday 
	 * @return true if set for friday
	 */
	public boolean getFriday(){
		return this.getDay(4);
	}
	/**
	 * Gets the trigger for saturday 
	 * @return true if set for saturday
	 */
	public boolean getSaturday(){
		return this.getDay(5);
	}
	/**
	 * Gets the trigger for sunday 
	 * @return true if set for sunday
	 */
	public boolean getSunday(){
		return this.getDay(6);
	}
	
	/**
	 * Checks if this trigger overlaps on days the passed trigger
	 * @param trigger the trigger to check for overlapping
	 * @return true if this trigger overlaps on days the passed trigger
	 */
	public boolean overlapsDays(Trigger trigger){
		// A day counts as shared when both masks hold that same bit; if either trigger has no days
		// the result is false.
		boolean rc=true;
		
		if (!(this.days==NO_DAYS) && !(trigger.days==NO_DAYS)){
			for (int i=0;i<7;i++){
			
				if ( ((this.days & (int)Math.pow(2, i))==(trigger.days & (int)Math.pow(2, i))) && ((this.days & (int)Math.pow(2, i))>0) ) {
					// se superponen este dia
					return true;		
				}
			
				
			}
			rc=false;
		} else {
			rc=false;
		}
		return rc;
	}

	
	/**
	 * Checks if this trigger is the same as another one.
	 * 
	 */
	public boolean equals(Object o){
		// Compares by getId; a non-Trigger argument throws ClassCastException, and hashCode is not
		// overridden to match.
		Trigger other=(Trigger)o;
		return this.getId().equals(other.getId());
		
	}

	
	/**
	 * Stores the trigger.
	 */
	public abstract void store(Context con);
	/**
	 * tells if a trigger is a bluetooth enabling trigger
	 */
	public boolean isBTEnablingTrigger(){
		// Base default treats every trigger as one that enables Bluetooth.
		return true;
	}
	public abstract void delete(Context con);
	public abstract boolean check(Context con,Trigger justDone);
	public abstract Uri getId();
	
	/**
	 * Opens the database once for each trigger type; Running and Startup are left out of this
	 * total.
	 */
	public static int countSet(Context con) {
		
		
		Timer  timers [] =Timer.loadAll(con);
			
		WiFi   wifis [] =WiFi.loadAll(con);
	
	
		NFC  nfcs [] =NFC.loadAll(con);
		
		GeoFence geoFences[]=GeoFence.loadAll(con);
			
		BatteryCharge batteryCharges[]=BatteryCharge.loadAll(con);
			
		Call  calls[] =Call.loadAll(con);
			
		OutgoingCall ocalls[] = OutgoingCall.loadAll(con);
		
		Driving drivings[] = Driving.loadAll(con);
		
		Bicycle  bicycles[] =Bicycle.loadAll(con);
		
		Countdown countdowns []= Countdown.loadAll(con);
		return timers.length+wifis.length+nfcs.length+geoFences.length+batteryCharges.length+calls.length+ocalls.length+drivings.length+bicycles.length+countdowns.length;
	}

	
	
}
