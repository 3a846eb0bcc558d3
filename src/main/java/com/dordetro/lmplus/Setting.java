/*
 * Holds the app's user settings as public fields read from the default SharedPreferences. The
 * constructor stores the context in a static field and calls ReadSetting, which reloads every
 * field; SetProfile and SetInMarket write one preference and then update the matching field. The
 * Theme and Font values choose the activity style in SetCurrentMainTheme and SetCurrentTheme and
 * the fonts in SetFontTheme. The context is static, so each new Setting replaces the one that
 * every instance reads preferences through.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dordetro.lib.FontsHelper;
import com.dordetro.mediamodel.MediaConstants;

public class Setting {
	public long    CurrentProfile;

	public int     	Theme;
	public int     	Font;

	public boolean	ScreenOn;
	public int		MethodListview;

	public String	SearchTags;
	public boolean	SearchAddLast;

	public boolean	Autoupdate;
	public boolean	FixedMenu;
	public boolean	HideFilterContent;

	public String	BackupPath;

	public String	LastVersion;

	public boolean	InMarket;

    public int      VideoDefault;

    public int      DownloaderThreads;
    public boolean  DownloaderWIFIConnection;

    public int      QualityEXUA;
    public int      QualityFSTO;
    public boolean  AnternateEXUA;

    public String   domenFSTO;

    public boolean  hasLazyIPTV;

    /**
     * Values for the typeObject argument of SetFontTheme; each selects a regular and bold font
     * pair.
     */
    public static final int FONT_TYPEOBJECT_DRAWER = 1;
    public static final int FONT_TYPEOBJECT_ADAPTER = 4;
    public static final int FONT_TYPEOBJECT_ADAPTER_REVIEW = 5;
    public static final int FONT_TYPEOBJECT_THUMBS = 2;
    public static final int FONT_TYPEOBJECT_ARTICLE = 3;
    public static final int FONT_TYPEOBJECT_LIST_TITLE = 6;

    /**
     * Static, so it is shared by all instances and overwritten by each ReadSetting call.
     */
    public static int AnimationDelay;

	static Context ctx;

    public static boolean trialMode=true;
	public static String  MXPLAYER_PRO="com.mxtech.videoplayer.pro";
	public static String  MXPLAYER_AD="com.mxtech.videoplayer.ad";

    public String MXPlayerPackage;

    public Setting(Context _ctx) {
		ctx = _ctx;
		ReadSetting();
	}

	public void ReadSetting() {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(ctx);

		CurrentProfile = setting.getLong("set_profile", 1);

		LastVersion = setting.getString("last_ver","");
		// List preferences are stored as strings and parsed here, so a non-numeric stored value
		// would throw NumberFormatException out of ReadSetting.
		Theme = Integer.parseInt(setting.getString("set_theme", "1"));
		Font = Integer.parseInt(setting.getString("set_font", "2"));

		ScreenOn = setting.getBoolean("set_screen", true);
		SearchAddLast = setting.getBoolean("set_search_addlast",true);
		Autoupdate = setting.getBoolean("set_autoupdate", true);

		// The default search tags come from a string resource, which is why the context is needed
		// at read time.
		SearchTags = setting.getString("set_search_tags", ctx.getResources().getString(R.string.searchDictionary));

		BackupPath = setting.getString("set_backup_path","");

        QualityEXUA = Integer.parseInt(setting.getString("set_quality_exua", "2"));
        QualityFSTO = Integer.parseInt(setting.getString("set_quality_fsto", "2"));

        // A stored "2" selects the second domain; "1" and any unknown value fall through to the
        // first.
        switch (Integer.parseInt(setting.getString("set_fs_domen", "1"))) {
            case 1:
            default:
                domenFSTO="http://fs.to";
                break;
            case 2:
                domenFSTO="http://brb.to";
                break;

        }

        MethodListview = Integer.parseInt(setting.getString("set_method_listview", "2"));
		InMarket = setting.getBoolean("set_inmarket",true);
		FixedMenu = setting.getBoolean("set_fixedmenu",true);
		HideFilterContent = setting.getBoolean("set_hidefilter",true);
		AnimationDelay = Integer.parseInt(setting.getString("set_animation","90"));

        // Only a stored "1" turns the Wi-Fi-only limit on; any other number turns it off.
        DownloaderWIFIConnection = Integer.parseInt(setting.getString("set_downloader_connection", "1"))==1;
        DownloaderThreads = Integer.parseInt(setting.getString("set_downloader_threads", "3"));

        // Must run before VideoDefault is read, because that preference's default is "3" when a
        // player package was found and "1" when none was.
        MXPlayerPackage = GetMXPlayerPackage();

        VideoDefault = Integer.parseInt(setting.getString("set_video_default", MXPlayerPackage.equals("")?"1":"3"));

        // The alternate mode is on only when the user enabled it and isAdFree(true) also holds.
        AnternateEXUA = setting.getBoolean("set_exua_alternate",false) && LazyMediaApplication.getInstance().isAdFree(true);

        hasLazyIPTV = Utils.isPackageExisted(ctx,MediaConstants.LAZYIPTV_PACKAGE_NAME);
	}

    public void SetProfile(long id) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong("set_profile", id);
		// commit writes synchronously, so the preference is stored before the field changes.
		editor.commit();
		CurrentProfile = id;
    } 

	public void SetInMarket(boolean flag) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean("set_inmarket", flag);
		editor.commit();
		InMarket = flag;
    } 
    
	/**
	 * Theme 1, 2 and 3 choose the green, white and dark main styles; any other value leaves the
	 * context's theme unchanged.
	 */
	public void SetCurrentMainTheme(Context ctx) {
        switch (Theme) {
		case 1:
			ctx.setTheme(R.style.Theme_Green_Main);
			break;
		case 2:
			ctx.setTheme(R.style.Theme_White_Main);
			break;
		case 3:
			ctx.setTheme(R.style.Theme_Dark_Main);
			break;
		}
	} 

    /**
     * The PRO package is preferred when both are installed; an empty string means neither was
     * found.
     */
    public String GetMXPlayerPackage() {
        if (Utils.isPackageExisted(ctx,MXPLAYER_PRO))
            return MXPLAYER_PRO;
        else if (Utils.isPackageExisted(ctx, MXPLAYER_AD))
            return MXPLAYER_AD;
        else
            return "";
    } 

	public void SetCurrentTheme(Context ctx) {
        switch (Theme) {
		case 1:
			ctx.setTheme(R.style.Theme_Green);
			break;
		case 2:
			ctx.setTheme(R.style.Theme_White);
			break;
		case 3:
			ctx.setTheme(R.style.Theme_Dark);
			break;
		}
	} 

    /**
     * Only Font value 2 applies custom fonts; for any other value, or an unlisted typeObject, the
     * view is returned untouched.
     */
    public View SetFontTheme(View view,int typeObject) {

        switch (Font) {
			case 2:
                switch (typeObject) {
                    case FONT_TYPEOBJECT_DRAWER:
                        FontsHelper.setStylesFont(view, "fonts/Roboto-Light.ttf", "fonts/Roboto-Bold.ttf");
                        break;
                    case FONT_TYPEOBJECT_ADAPTER:
                        FontsHelper.setStylesFont(view, "fonts/Roboto-Regular.ttf", "fonts/RobotoCondensed-Bold.ttf");
                        break;
                    case FONT_TYPEOBJECT_THUMBS:
                    case FONT_TYPEOBJECT_ADAPTER_REVIEW:
                        FontsHelper.setStylesFont(view, "fonts/Roboto-Light.ttf", "fonts/RobotoCondensed-Bold.ttf");
                        break;
                    case FONT_TYPEOBJECT_LIST_TITLE:
                    case FONT_TYPEOBJECT_ARTICLE:
                        FontsHelper.setStylesFont(view, "fonts/Roboto-Light.ttf", "fonts/RobotoCondensed-Regular.ttf");
                        break;
				}
                break;
		} 
		
		return view;
	}
}
