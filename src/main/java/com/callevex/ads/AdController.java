/*
 * Drives an ad implementation class that is named at run time, calling it entirely through
 * reflection. getInstance stores the AdEntry it is given in a static field and returns the one
 * shared controller, so every later call acts on the entry passed most recently. Each ad method
 * loads the entry's class with Configure.forName, then calls a static getInstance or isEffective
 * on it, or instantiates it, and invokes the wanted method by name. Reflection failures are
 * caught: the display methods then return null, isEffective returns true, and the lifecycle
 * methods do nothing.
 */
package com.callevex.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.callevex.entry.AdEntry;
import com.callevex.sdk.Configure;
import com.callevex.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.b.IBa;
import org.apache.http.spot.IRwc;

public class AdController {
	private static AdController instance;
	private Set tagSet = null;
	/**
	 * Static and replaced on every getInstance call, so all holders of the shared controller see
	 * whichever entry was set last.
	 */
	private static AdEntry currentEntry;
	public static AdController getInstance(AdEntry entry) {
		// The entry is assigned before the null check, so it replaces the previous entry even when
		// the controller already exists.
		currentEntry = entry;
		if(instance == null){
			instance = new AdController();
		}
		return instance;
	}

	private AdController(){
		tagSet = new HashSet();
	}
	/**
	 * Needs the target class to have a public static no-argument getInstance and an instance
	 * method show(Activity, ViewGroup); returns that instance, or null after a caught reflection
	 * failure. Unchecked exceptions other than SecurityException and IllegalArgumentException,
	 * such as a NullPointerException when getInstance returns null, reach the caller.
	 */
	public Object showAd(Activity activity,ViewGroup rootView) {
		try {
			Class cls = Configure.forName(activity,currentEntry.getClassName());
			// Unlike the other methods here, this one looks up the no-argument getInstance, not
			// getInstance(Activity).
			Method m = cls.getMethod("getInstance");
			Object obj = m.invoke(null);
			m =obj.getClass().getMethod("show", Activity.class,ViewGroup.class);	
			m.invoke(obj,activity,rootView);	
			return obj;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 *任务式广告
	 */
	public Object showTask(Activity activity,IRwc rwc){
		
		try {
			Class cls = Configure.forName(activity,currentEntry.getClassName());
			Logger2.log("AdController","========showTask===className:"+currentEntry.getClassName());
			// Gets the instance through the static getInstance(Activity), then hands the IRwc
			// callback to its showTask(IRwc).
			Method m = cls.getMethod("getInstance",Activity.class);
			Object obj = m.invoke(null,activity);
			
			m =obj.getClass().getMethod("showTask", IRwc.class);
			Logger2.log("AdController","========showTask===className:"+m);
			m.invoke(obj,rwc);
			return obj;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isEffective(Activity activity){
		
		try {
			Class cls = Configure.forName(activity,currentEntry.getClassName());
			Logger2.log("AdController","========isEffective===className:"+currentEntry.getClassName());
			// Calls a static isEffective(Activity) on the class itself, so no instance is created
			// for this check.
			Method m = cls.getMethod("isEffective",Activity.class);
			// If the target returns null, unboxing it at the return throws a NullPointerException,
			// which none of the catches below handle.
			Boolean isEffective = (Boolean)m.invoke(null,activity);

			Logger2.log("AdController","========isEffective===className:"+currentEntry.getClassName()+"    isEffective:"+isEffective);
			return isEffective;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Every caught failure ends here, so an entry whose class cannot be reached counts as
		// effective.
		return true;
	}
	/**
	 * 插屏广告
	 */
	public Object show(Activity activity) {
		try {
			Class cls = Configure.forName(activity,currentEntry.getClassName());
			// Same two-step lookup as showTask, but then calls show(Activity) with no root view.
			Method m = cls.getMethod("getInstance",Activity.class);
			Object obj = m.invoke(null,activity);
			m =obj.getClass().getMethod("show", Activity.class);
			m.invoke(obj,activity);
			return obj;

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * load instance
	 */
	public Object loadInstance(Activity context){
		try {
			Class cls = Configure.forName(context,currentEntry.getClassName());
			// Only creates or fetches the instance; the empty catches turn every listed failure
			// into a null result with nothing printed.
			Method m = cls.getMethod("getInstance",Activity.class);
			return m.invoke(null,context);
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (SecurityException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}
		return null;
	}
	public IBa createAdapter(Activity activity) {
		try {
			Class cls = Configure.forName(activity,currentEntry.getClassName());
			// Builds a fresh object through the public no-argument constructor rather than the
			// shared getInstance, so each call yields a new adapter. A class that does not
			// implement IBa raises a ClassCastException, which is not caught here.
			return  (IBa) cls.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The five lifecycle forwarders share one pattern: fetch the instance with
	 * getInstance(Activity), skip a null one, then call a no-argument hook. Catching Exception
	 * swallows every failure, including a missing hook method.
	 */
	public void start(Activity context){
		try {
			Class cls = Configure.forName(context,currentEntry.getClassName());
			Method m = cls.getMethod("getInstance",Activity.class);
			Object obj = m.invoke(null,context);
			if(obj != null){
				m =obj.getClass().getMethod("onStart");
				m.invoke(obj);
			}
		} catch (Exception e) {
		}
	}
	public void stop(Activity context){
		try {
			Class cls = Configure.forName(context,currentEntry.getClassName());
			Method m = cls.getMethod("getInstance",Activity.class);
			Object obj = m.invoke(null,context);
			if(obj != null){
				// Same as start, forwarding to onStop.
				m =obj.getClass().getMethod("onStop");
				m.invoke(obj);
			}
		} catch (Exception e) {
		}
	}
	public void resume(Activity context){
		try {
			Class cls = Configure.forName(context,currentEntry.getClassName());
			Method m = cls.getMethod("getInstance",Activity.class);
			Object obj = m.invoke(null,context);
			if(obj != null){
				// Same as start, forwarding to onResume.
				m =obj.getClass().getMethod("onResume");
				m.invoke(obj);
			}
		} catch (Exception e) {
		}
	}
	public void back(Activity context){
		try {
			Class cls = Configure.forName(context,currentEntry.getClassName());
			Method m = cls.getMethod("getInstance",Activity.class);
			Object obj = m.invoke(null,context);
			if(obj != null){
				// Same as start, forwarding to onBack.
				m =obj.getClass().getMethod("onBack");
				m.invoke(obj);
			}
		} catch (Exception e) {
		}
	}
	public void destroy(Activity context){
		try {
			Class cls = Configure.forName(context,currentEntry.getClassName());
			Method m = cls.getMethod("getInstance",Activity.class);
			Object obj = m.invoke(null,context);
			if(obj != null){
				// Same as start, forwarding to onDestroy.
				m =obj.getClass().getMethod("onDestroy");
				m.invoke(obj);
			}
		} catch (Exception e) {
		}
	}
	
}
