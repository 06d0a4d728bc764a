/*
 * String codes for the status events that report how a login, a permission request or a dialog
 * ended; the tests match each code followed by the event's JSON level.
 */
package com.elsarix.extension.facebookapi.events;

/**
 * The codes of the status events that the AIR side receives.
 */
public class FacebookAPIEvent
{
	/**
	 * There is no code for a successful login: the login test expects no event then.
	 */
	public static final String SESSION_OPEN_ERROR				= "sessionOpenError";
	public static final String SESSION_OPEN_CANCELLED			= "sessionOpenCancelled";
	
	public static final String REQUEST_PERMISSIONS_COMPLETED	= "requestPermissionsCompleted";
	public static final String REQUEST_PERMISSIONS_ERROR		= "requestPermissionsError";
	public static final String REQUEST_PERMISSIONS_CANCELLED	= "requestPermissionsCancelled";
	
	public static final String DIALOG_COMPLETED					= "dialogCompleted";
	public static final String DIALOG_ERROR						= "dialogError";
	public static final String DIALOG_CANCELLED					= "dialogCancelled";
}
