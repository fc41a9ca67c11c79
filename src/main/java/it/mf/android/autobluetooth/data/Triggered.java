/*
 * Keeps a persistent list of the ids of triggers marked as triggered, stored as a JSON object with
 * a triggered array in one string preference. Every operation loads the list, changes it and saves
 * it back; no copy is kept in memory. setTriggered adds an id and enables Bluetooth. The removal
 * methods drop one id, or all ids with a scheme prefix. Then prepareDisconnection prunes ids of
 * triggers no longer stored in any table and turns Bluetooth off once the list is empty, unless
 * the leave-on rule applies.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;

import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.BluetoothUtil;
import it.mf.android.autobluetooth.utils.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Triggered {
	
	/**
	 * Saves an empty list, clearing every id without touching Bluetooth; forceClear adds the
	 * disconnection step.
	 */
	public static void init(Context context){
		ArrayList<String> triggers=new ArrayList<String>();
		save(context,triggers);
	}
	private static ArrayList<String> load(Context con) {
		ArrayList<String> list=new ArrayList<String>();
		try {
			// A missing or empty preference gives an empty list; a parse error or a non-string
			// element is caught and also gives an empty list, so a corrupt value reads as nothing
			// triggered.
			String json=Preferences.getStringPreference(con,"preference_triggered","");
			
			if(json !=null && !json.equals(""))  {
				JSONObject obj=new JSONObject(json);
				JSONArray array=obj.getJSONArray("triggered");
				for(int i=0;i<array.length();i++){
					String e=(String)array.get(i);
					list.add(e);
				
				}
			}
		} catch (Exception e){
			
			list=new ArrayList<String>();
		}
		return list;
	}

	public static void setTriggered(Context context, Trigger trigger) {
		// Triggers not planned for today are ignored entirely; an id is added only if absent,
		// because List.remove in removeTriggered deletes just one occurrence.
		if (trigger.isPlannedForToday()){
			List<String> list=load(context);
			String key=trigger.getId().toString();
			if (!list.contains(key))
				list.add(key);
			save(context,list);
			
			// if the timers are active, enable bluetooth
			if (Preferences.getBoolean(context, "preference_timers_active", true))
				BluetoothUtil.enable(context);
		}
	}

	public static void save(Context context, List<String> list) {
		try {
			JSONObject obj=new JSONObject();
			JSONArray  array=new JSONArray();
			for (String trigger:list){
				array.put(trigger);
			}
			obj.put("triggered",array);
			String json=obj.toString();
			Preferences.setStringPreference(context,"preference_triggered",json);
				
		} catch ( Exception e){
			// Storing the empty string on failure makes load return an empty list.
			Preferences.setStringPreference(context,"preference_triggered","");
		}
	}

	public static void removeTriggered(Context context, Trigger trigger) {
		
		List<String> list=load(context);
		String key=trigger.getId().toString();
		list.remove(key);
		save(context,list);
		// Runs after saving, because this overload reloads the list from the preference instead of
		// taking it as an argument.
		prepareDisconnection(context);
		
	}

	public static void removeDriving(Context context) {
		List<String> list=load(context);
		List<String> nl=new ArrayList<String>();
		for (int i=0;i<list.size();i++){
			String key=list.get(i);
			// Drops every driving id by its prefix, whichever driving trigger added it.
			if (!(key.startsWith("driving://"))){
				nl.add(key);	
			}
		}
		save(context,nl);
		prepareDisconnection(context);
		
	}
	
	public static void removeRunning(Context context) {
		List<String> list=load(context);
		List<String> nl=new ArrayList<String>();
		for (int i=0;i<list.size();i++){
			String key=list.get(i);
			if (!(key.startsWith("running://"))){
				nl.add(key);	
			}
		}
		save(context,nl);
		prepareDisconnection(context);
		
	}
	
	public static boolean hasTriggers(Context context){
		List<String> list=load(context);
		
		// Counts ids without pruning, so ids of deleted triggers still count until
		// prepareDisconnection runs.
		return (list.size()>0);
	}
	public static int size(Context context){
		List<String> list=load(context);
		return list.size();
	}

	public static void prepareDisconnection(Context context) {
		List<String> list=load(context);
		List<String> newList=new ArrayList<String>();
		Iterator<String> iter=list.iterator();
		while(iter.hasNext()){
			String id=iter.next(); // id is of type xxx://whatever
			// Each call to exists reloads trigger tables, so the cost grows with the list size
			// times the number of tables checked.
			if (exists(context,id)==true){
				// it does exists , I add it
				newList.add(id);
			} else {
				ABTLog.i("Trigger " +id +" does not exist.I remove it");
			}
			
		}
		// Saved even when nothing was pruned.
		save(context,newList); // and if there is been changes I save them
		prepareDisconnection(context,newList);
		
	}
	/**
	 * 
	 * Checks if a trigger exists, loading the triggers from the db.
	 * @param con a context
	 * @param id a trigger id
	 * @return true if a trigger for this id exists
	 * 
	 */
	private static boolean  exists(Context con,String id){
		// Checks the tables in a fixed order and stops at the first match; an id matches only when
		// a stored trigger's getId string is exactly equal.
		boolean rc=false;
		
		if (!rc){
			BatteryCharge triggers[]=BatteryCharge.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			Bicycle triggers[]=Bicycle.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			Call triggers[]=Call.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			Driving triggers[]=Driving.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			Running triggers[]=Running.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			GeoFence triggers[]=GeoFence.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc) {
			NFC triggers[]=NFC.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			OutgoingCall triggers[]=OutgoingCall.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			Timer triggers[]=Timer.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			WiFi triggers[]=WiFi.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			Startup triggers[]=Startup.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		if (!rc){
			Countdown triggers[]=Countdown.loadAll(con);
			rc=checkExistAsType(id,triggers);
		}
		
		return rc;
	
	}
	

	private static boolean checkExistAsType(String id, Trigger[] triggers) {
		boolean rc=false;
		for (int i=0;i<triggers.length;i++){
			if (triggers[i].getId().toString().equals(id)){
				rc=true;
				break;
			}
		}
		return rc;
	}

	protected static void prepareDisconnection(Context context,List<String> list){
		
		int triggersCount=list.size();
		
		ABTLog.i("There are " +triggersCount + " active triggers");
		// if there are no triggers left, disconnect again if required
		if (triggersCount==0){
			
						
			
			// Only an empty list acts, and only while timers are active, which defaults to true.
			// With leave-on enabled and a device connected, Bluetooth is not disabled and
			// bluetooth_left_on is set; otherwise Bluetooth is disabled.
			if (Preferences.getBoolean(context, "preference_timers_active", true)) {
				boolean leaveOn=Preferences.getBoolean(context, "preferences_bluetooth_leave_on_if_connected");
				ABTLog.i("Leave on: "+leaveOn);
				if (leaveOn && BluetoothUtil.isConnected(context)){
					// set leave on
					Preferences.setBoolean(context, "bluetooth_left_on", true);
				} else {
					// disable momentary
					BluetoothUtil.disable(context);
				}
			}
			
		}
	}
	public static void removeWifi(Context context) {
		List<String> list=load(context);
		List<String> nl=new ArrayList<String>();
		
		for (int i=0;i< list.size();i++){
			String key=list.get(i);
			if (!(key.startsWith("wifi://"))){
				nl.add(key);	
			}
		}
		save(context,nl);
		prepareDisconnection(context);
		
	}
	public static boolean hasId(Context con,Uri uri) {
		boolean rc=false;
		// Compares the URI's string form with each stored id by exact string equality.
		String searchedId=uri.toString();
		List<String> list=load(con);
		for(String id:list){
			if (id.equals(searchedId)){
				rc=true;
				break;
			}
		}
		return rc;
	}
	public static void removeBicycle(Context context) {
		
		List<String> list=load(context);
		List<String> nl=new ArrayList<String>();
		
		for (int i=0;i< list.size();i++){
			String key=list.get(i);
			if (!(key.startsWith("bicycle://"))){
				nl.add(key);	
			}
		}
		save(context,nl);
		prepareDisconnection(context);
		
	}
	
	public static void removeCountdown (Context context){
		List<String> list=load(context);
		List<String> nl=new ArrayList<String>();
		
		for (int i=0;i< list.size();i++){
			String key=list.get(i);
			if (!(key.startsWith("countdown://"))){
				nl.add(key);	
			}
		}
		save(context,nl);
		prepareDisconnection(context);
		
	}
	
	public static void forceClear(Context context) {
		// init empties the list first, so prepareDisconnection finds nothing to prune and goes
		// straight to the disconnection rules.
		init(context);
		prepareDisconnection(context);
	}

	
	
	
}
