package com.zallalia.zallalia.settings;

import android.app.Application;

public class Config extends Application {

	//########   webview - site and more config ###################
	/* Your site URL */
	public static String SITE_URL = "file:///android_asset/www/index.html";
	/* Your All kind No Connection Network or Time out error page url in */
	public static String URL_NO_CONNECTION_NETWORK = "file:///android_asset/offline/index.html";
	/*internal page url*/
	public static String URL_ERROR_UNKNOW = "file:///android_asset/offline/index.html";
	/* Active Javascript in  webview */
	public static final boolean ACTIVE_JAVASCRIPT_WEBVIEW = true;
	/* Active FullScreen Mode */
	public static final boolean ACTIVE_FULLSCREEN = true;
	/*Active Reloading in Swipe Down */
	public static final boolean ACTIVE_RELOADING_SWIPE = true;
	/*Active Loading Text Dialog */
	public static final boolean ACTIVE_LOADING_TEXT_DIALOG = true;


	//########   player config ###################
	/*Player title and subtitle*/
	public static String PLAYER_TITLE = "R\u00e1dio Gospel";  
	public static String PLAYER_SUBTITLE = "No Ar"; 
	public static String PLAYER_TYPE = "radio";



	
    // App Splash Screen
    public static final boolean SHOW_SPLASH_SCREEN = true;


	//########   Credits  config ###################
	/* Your app Credits */
	public static String APP_CREDITS = "Daily Devotional in Xhosa\nhttps://credits.example/app";


	//--------- playlist	

	/*Variables*/
	//current playing
	public static int PLAYLIST_INDEX = 0;
	/**
	 * Static fields, so playlist state lives in the process, not in any one activity, and is lost
	 * when the process dies.
	 */
	public static long PLAYLIST_PROGRESS = 0;
	public static boolean PLAYLIST_IS_ON = false;
	/**
	 * Holds the raw string from startPlaylist only after its first object yielded a "playlist"
	 * array.
	 */
	public static String PLAYLIST_JSON = "";
	public static String PLAYLIST_URL_LOCKED = "";
	/**
	 * Set true when startPlaylist matches an index, whether or not the item's url is empty.
	 */
	public static boolean PLAYER_PREV_NEXT = false;  
	public static boolean PLAYER_IS_PAUSED = true;


}
