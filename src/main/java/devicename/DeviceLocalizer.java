/*
 * Looks up a translated title for a device name in the string resources of the com.lge.qremote
 * package and logs the outcome. localizeName tries the full name first and, failing that, the name
 * with its last space-separated part removed; both attempts go through lookupTranslatedName, which
 * resolves that package's Resources, maps a few fixed English names to resource identifiers and
 * reads the string. The constructor keeps only the type and the key list.
 */
package devicename;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The class for localizing device names. 
 *
 */
public class DeviceLocalizer
{
	public int deviceType = 0 ;
	/**
	 * Replaced by the list reference passed to the constructor, so this default empty list only
	 * survives if no constructor call assigns it.
	 */
	public List<RemoteKey> keys = new ArrayList<RemoteKey>() ;
		
	public DeviceLocalizer(String manufacturer, String name, String brand, 
			String description, int type, int[] equipmentTypes, String icon,
			List<RemoteKey> keys)
	{
		deviceType = type ;
		this.keys = keys ;
	}
	
	public void localizeName(Context context, String name)
	{
		String translatedName = null ;
		if (null != name)
		{
			Log.i("Device", "Localizing name of the device: " + name) ;
			translatedName = lookupTranslatedName(name, context) ;
			if (null != translatedName)
			{
				Log.i("Device", "Translated name of the device: " + translatedName) ;
				return ;
			}
			
			final String NUMBER_DELIM = " " ;
			// The last space splits off the trailing part, so multi-word names keep their inner
			// spaces: "Video Projector 3" gives nameSubStr "Video Projector" and numberSubStr "
			// 3", the latter keeping its leading space.
			int delimPos = name.lastIndexOf(NUMBER_DELIM) ;
			if (-1 == delimPos)
			{
				Log.i("Device", "The substring with the consequent number in the name is not found. Finish.") ;
				return ;
			}
			
			String nameSubStr = name.substring(0, delimPos) ;
			String numberSubStr = name.substring(delimPos, name.length()) ;
			
			translatedName = lookupTranslatedName(nameSubStr, context) ;
			if (null == translatedName)
				return ;
			else
				Log.i("Device", "Translated name of the device: " + translatedName) ;
		}
		else
		{
			Log.w("Device", "The device name is NULL. fillLocalizedName failed.") ;
		}
	}
	
	public final String lookupTranslatedName(String name, Context context)
	{
		final String PACKAGE_NAME = "com.lge.qremote" ;
		Resources targetPkgResources = null ;
		PackageManager pm = context.getPackageManager() ;
		
		try
		{
			targetPkgResources = pm.getResourcesForApplication(PACKAGE_NAME) ;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.w("Device", PACKAGE_NAME + " package can not be found, string resources won't be extracted.") ;
			return null ;
		}
		
		final String RESPATH_STRING = "string" ;
		// Stays -1 when the name matches none of the fixed names below; getString then throws
		// NotFoundException, which the empty catch absorbs, so the method ends in the null return.
		int strId = -1 ;
		
		if (null != targetPkgResources)
		{
			// Matching is exact and case-sensitive, so "tv" or "TV 2" finds nothing here.
			if ("TV".equals(name))
				strId = targetPkgResources.getIdentifier("title_tv_chck", RESPATH_STRING, PACKAGE_NAME) ;
			
			if ("STB".equals(name))
				strId = targetPkgResources.getIdentifier("title_iptv_chck", RESPATH_STRING, PACKAGE_NAME) ;
			
			if ("Audio".equals(name))
				strId = targetPkgResources.getIdentifier("title_audio_chck", RESPATH_STRING, PACKAGE_NAME) ;
			
			if ("AirCon".equals(name))
				strId = targetPkgResources.getIdentifier("title_aircon_chck", RESPATH_STRING, PACKAGE_NAME) ;
			
			if ("DVD/BD".equals(name))
				strId = targetPkgResources.getIdentifier("title_dvd_chck", RESPATH_STRING, PACKAGE_NAME) ;
			
			if ("BLURAY".equals(name))
				strId = targetPkgResources.getIdentifier("title_bluray_chck", RESPATH_STRING, PACKAGE_NAME) ;
			
			if ("Video Projector".equals(name))
				strId = targetPkgResources.getIdentifier("title_projector_chck", RESPATH_STRING, PACKAGE_NAME) ;
			
			// getIdentifier returns 0 when the package has no string of that name, which skips the
			// read.
			if (0 != strId)
			{
				try
				{
					String resource = targetPkgResources.getString(strId);
					if (null != resource)
					{
						Log.i("Device", "The resource is obtained : " + resource) ;
						return resource ;
					}
					else
					{
						Log.w("Device", "The resource string is not found. It's the edited device name.") ;
					}
				} catch (Resources.NotFoundException e) {}
			}
		}

		Log.d("Device", "There is no matched title for this device " + "{ " + name + " }. Return null.") ;
		return null ;
	}
}
