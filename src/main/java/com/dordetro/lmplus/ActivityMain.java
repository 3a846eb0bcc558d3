/*
 * Runs the app's main screen: a MenuDrawer side menu holds the profile picker, content-type
 * filters and one control per server, and a content frame shows the current fragment. Every
 * navigation goes through modeSwitcherListener, which halts image loading, replaces the fragment
 * in frameContainer and adds it to the back stack. The fields stateServer, stateGroup,
 * stateSection and stateFilter are shared by menu clicks, search launches and saved instance
 * state. InitServerControls runs after the menu view is inflated, and runs again on a profile
 * change or when the application reports a profile reload in onResume. Back presses pop fragments,
 * then need a second press to exit, and interstitial ads are throttled through a saved timestamp.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.dordetro.lib.ArrayIconAdapter;
import com.dordetro.lib.ControlServer;
import com.dordetro.lib.ServerItem;
import com.dordetro.lib.SubmenuData;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaStructure.OnServerClickListener;
import com.dordetro.mediamodel.MediaStructure.OnServerMenuItemClickListener;
import com.dordetro.mediamodel.MediaTypes.TypeContent;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.MenuDrawer.Type;
import net.simonvt.menudrawer.Position;
import net.simonvt.menudrawer.StaticDrawer;

public class ActivityMain extends Activity
implements OnClickListener
{
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them.
	 */
	public static final int RESULT_SEARCH = 100;
	public static final int RESULT_PREFERENCE = 101;
	
	/**
	 * Negative values stored in stateServer in place of a server index; InitServerControls checks
	 * MODE_MAIN, MODE_BOOKMARK and MODE_HISTORY to choose which profile radio button is checked.
	 */
	public static final int MODE_MAIN = -1;
	public static final int MODE_BOOKMARK = -2;
	public static final int MODE_HISTORY = -3;
	public static final int MODE_SEARCH = -4;

	/**
	 * Broadcast actions whose receivers show or hide the audio player button in the menu.
	 */
	public static String AUDIO_PLAYLIST_SHOW = MediaConstants.APP_PACKAGE_NAME + ".PLAYLIST_SHOW";	
	public static String AUDIO_PLAYLIST_HIDE = MediaConstants.APP_PACKAGE_NAME + ".PLAYLIST_HIDE";	
	BroadcastReceiver playlistShowReceiver;
	BroadcastReceiver playlistHideReceiver;
	
	RelativeLayout viewMenu;
	LinearLayout serversControl;
	RelativeLayout viewContent;
	
	RadioButton profileMain;
	RadioButton profileBookmarks;
	RadioButton profileHistory;
	RadioGroup profileMenu;
	
	int stateServer =  MODE_MAIN;
	int stateGroup =0;
	int stateSection =0;
	/**
	 * -1 means all content; otherwise it indexes TypeContent.values() in InitServerControls, and
	 * onClick writes 0 for video, 1 audio, 2 text and 3 application, so these numbers must follow
	 * the enum order.
	 */
	int stateFilter;
	/**
	 * Set by the first back press on the root fragment so that a second press exits; clicks, menu
	 * items, navigation and onPause clear it again.
	 */
	boolean flagMsgBack=false;

	RadioGroup filterBlock1;
	RadioGroup filterBlock2;
	RadioGroup filterBlock3;

	private MenuDrawer mDrawer;
	/**
	 * True when the drawer was attached as a static panel; onBackPressed then skips closing the
	 * menu.
	 */
	public  boolean flagStaticMenu;

	/**
	 * Preloaded in onCreate and shown from the exit, back and destroy paths.
	 */
	private InterstitialBuilder mAppBrainInterstitialBuilder;
	
	// Обработчик выбора качества
	public interface OnDefinitionListener
	{
		void Apply(int quality);
	}

	// Обработчик для всех открытий из списков
	public interface OnModeSwitcherListener
	{
		// Вывод фрагмента с ссылками для сервисов
		void OpenStartpage();
		
		// Вывод фрагмента со списком разделов
		void OpenListOfList(String title, String listSections); 
		
		// Вывод фрагмента с медиаконтентом
		void OpenList(String idSection);
		void OpenList(int serverIndex,int groupIndex,int sectionIndex);
		
		
		// Вывод фрагмента с поиском
		void OpenSearchAll(long Profile, String query);
		void OpenSearchInServer(int server, String query);
		void OpenSearchInSection(int server, int group, int section, String query);
	}
	
	/**
	 * Each opener follows the same steps: stop the image loader, build a fade transaction, replace
	 * frameContainer and push it on the back stack.
	 */
	public OnModeSwitcherListener modeSwitcherListener = new OnModeSwitcherListener()
	{
		
		// Вывод фрагмента с ссылками для сервисов
		public  void OpenStartpage()
		{
			LazyMediaApplication.getInstance().StopImageLoader();
			FragmentTransaction fTrans = getFragmentManager().beginTransaction();
			fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fTrans.replace(R.id.frameContainer, FragmentStartpage.newInstance(LazyMediaApplication.getInstance().GetSetting().CurrentProfile));
			// The start page pushed here from onCreate is the first back stack entry, and
			// onBackPressed never pops below one entry, so it stays as the root screen.
			fTrans.addToBackStack(null);
			fTrans.commit();
		}

		// Вывод фрагмента с списком разделов
		public void OpenListOfList(String title, String listSections)
		{
			LazyMediaApplication.getInstance().StopImageLoader();
			FragmentTransaction fTrans = getFragmentManager().beginTransaction();
			fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fTrans.replace(R.id.frameContainer, FragmentStartpageList.newInstance(title, listSections));
			fTrans.addToBackStack(null);
			fTrans.commit();
		}

		// Вывод фрагмента с медиаконтентом
		public void OpenList(String encodedID)
		{
			try
			{
				// The string is parsed as an int and decoded into a ServerItem, and ToIndex turns
				// it into indices; any failure, such as a non-numeric string, is swallowed and
				// nothing opens.
				ServerItem si = Utils.DecodeIDSection(Integer.parseInt(encodedID));
				si.ToIndex();
				OpenList(si.ServerIndexOrType, si.GroupIndex, si.SectionIndex);
			}
			catch (Exception e) { }
		} 
		// Вывод фрагмента с медиаконтентом
		public void OpenList(int serverIndex,int groupIndex,int sectionIndex)
		{
			// The indices are stored so that a later search, or a saved instance state, starts
			// from the section now shown.
			flagMsgBack = false;
			LazyMediaApplication.getInstance().StopImageLoader();
			stateServer = serverIndex;
			stateGroup = groupIndex;
			stateSection = sectionIndex;

			FragmentTransaction fTrans = getFragmentManager().beginTransaction();
			fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// The last argument is the query; this plain listing passes an empty one, while the
			// search variants below pass the user's text.
			fTrans.replace(R.id.frameContainer, FragmentList.newInstance(serverIndex, groupIndex, sectionIndex, "", "", ""));
			fTrans.addToBackStack(null);
			fTrans.commit();
		} 

		
		// вывод фрагмента с поиском
		public void OpenSearchAll(long Profile, String query)
		{
			flagMsgBack = false;
			LazyMediaApplication.getInstance().StopImageLoader();
			FragmentTransaction fTrans = getFragmentManager().beginTransaction();
			fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fTrans.replace(R.id.frameContainer, FragmentSearch.newInstance(Profile, query));
			fTrans.addToBackStack(null);
			fTrans.commit();
		}

		public void OpenSearchInServer(int server, String query)
		{
			flagMsgBack = false;
			LazyMediaApplication.getInstance().StopImageLoader();
			FragmentTransaction fTrans = getFragmentManager().beginTransaction();
			fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Group and section -1 ask FragmentList to search across the whole server.
			fTrans.replace(R.id.frameContainer, FragmentList.newInstance(server, -1, -1, "", "", query));
			fTrans.addToBackStack(null);
			fTrans.commit();
		}

		public void OpenSearchInSection(int server, int group, int section, String query)
		{
			flagMsgBack = false;
			LazyMediaApplication.getInstance().StopImageLoader();
			FragmentTransaction fTrans = getFragmentManager().beginTransaction();
			fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fTrans.replace(R.id.frameContainer, FragmentList.newInstance(server, group, section, "", "", query));
			fTrans.addToBackStack(null);
			fTrans.commit();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		// The theme is applied before super.onCreate and before any view is inflated, so every
		// view of this screen gets it.
		Setting curSetting = LazyMediaApplication.getInstance().GetSetting();
		curSetting.SetCurrentMainTheme(this);

		super.onCreate(savedInstanceState);
		
		// Инициализация AppBrain
 		mAppBrainInterstitialBuilder = InterstitialBuilder.create()
				.setAdId(AdId.DEFAULT)
				.preload(this);
		

		if (curSetting.ScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Both layouts are inflated without a parent; the drawer attaches them below with
		// setContentView and setMenuView.
		viewMenu = (RelativeLayout) View.inflate(this, R.layout.activity_menu, null);
		viewContent = (RelativeLayout) View.inflate(this, R.layout.activity_content, null);
		
		filterBlock1 = (RadioGroup)viewMenu.findViewById(R.id.filterBlock1);
		filterBlock2 = (RadioGroup)viewMenu.findViewById(R.id.filterBlock2);
		filterBlock3 = (RadioGroup)viewMenu.findViewById(R.id.filterBlock3);
		profileMenu = (RadioGroup)viewMenu.findViewById(R.id.profileMenu);
		
		if (isStaticMenu())
		{
			flagStaticMenu = true;
			// A static drawer stays open on the left side, next to the content.
			mDrawer = MenuDrawer.attach(this, Type.STATIC, Position.LEFT, 0);
		}
		else
		{
			flagStaticMenu = false;
			mDrawer = MenuDrawer.attach(this);
		}

		mDrawer.setContentView(viewContent);
		mDrawer.setMenuView(viewMenu);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
		// The menu width comes from a dimension resource, so it can differ by screen
		// configuration.
		mDrawer.setMenuSize(this.getResources().getDimensionPixelSize(R.dimen.menuWidth));
		
    	// When the activity is recreated, the saved indices and filter come back and the menu
    	// starts closed.
    	if (savedInstanceState != null)
		{
			stateServer = savedInstanceState.getInt("server");
			stateGroup = savedInstanceState.getInt("group");
			stateSection = savedInstanceState.getInt("section");
			stateFilter = savedInstanceState.getInt("filter");

			mDrawer.closeMenu();
		}
		else
		{
			stateServer = MODE_MAIN;
			stateGroup = 0;
			stateSection = 0;
			// Fresh start: filter -1 makes InitServerControls click the all-content button.
			stateFilter = -1;

			String lv = Utils.getCurrentVersion(this);
			// When the app version differs from the stored one, the new version is saved first so
			// the info page opens only once per version.
			if (!curSetting.LastVersion.equals(lv))
				{
					SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = setting.edit();
					editor.putString("last_ver", lv);
					editor.commit(); // запоминаем изменения
					curSetting.LastVersion = lv;
					Intent infoIntent = new Intent(getApplicationContext(),ActivityInfo.class);
					infoIntent.putExtra("page", ActivityInfo.PAGE_WHATNEW);
					startActivity(infoIntent);
				}

			if (curSetting.Autoupdate) checkUpdate(); 
			
			// On a fresh start the menu is opened briefly over the start page and closed again
			// 1500 ms later by the posted Runnable.
			mDrawer.openMenu();
			modeSwitcherListener.OpenStartpage();
			
			// закрываем меню через полторы секунды
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					mDrawer.closeMenu();
				}
			}, 1500);
			
		}

		
        ActionBar bar = getActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

		// The current profile's name is shown at the top of the menu; SetProfile updates the same
		// view later.
		Profile profile = new Profile(this,LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
		((TextView) viewMenu.findViewById(R.id.profile)).setText(profile.name);
		
		// добавляем сервера
		InitServerControls();
		
		// устанавливаем шрифты
		curSetting.SetFontTheme(viewMenu, Setting.FONT_TYPEOBJECT_DRAWER);

		// Ловим сообщения для включения/выключения панели плейлиста
		playlistShowReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
        		viewMenu.findViewById(R.id.btnAudioplayer).setVisibility(View.VISIBLE);
			}
		};

		playlistHideReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
        		viewMenu.findViewById(R.id.btnAudioplayer).setVisibility(View.GONE);
			}
		};

		// Both receivers are registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		registerReceiver(playlistShowReceiver, new IntentFilter(AUDIO_PLAYLIST_SHOW));
		registerReceiver(playlistHideReceiver, new IntentFilter(AUDIO_PLAYLIST_HIDE));
	}

	private void testFilmix()
	{
		String videoLink = "XRHzQZe3y0EYOCsGfTsG2ZAgOiA3QLpMfZHW2jcG2xEv50kw505lDZU=50ELfi7=fW2v2jcLfL6eDFp02C62BM7=BTsL2ZEvyVcgkFfNmLl4fZulyFzgBaAz";
		Log.w("filmix", hashFilmix(videoLink));
	}
	
	
	/**
	 * Swaps each character of the first alphabet with the character at the same position in the
	 * second, then Base64-decodes the result as UTF-8; returns null if decoding fails.
	 */
	static String hashFilmix(String preparedResult)
	{
		String result = null;
		// попарно меняем местами символы двух алфавитов, затем декодируем Base64
		for (int i = 0; i < "luTDQH03G1fMpUaI6kdsbW5ey=".length(); i++)
		{
			String fromChar = String.valueOf("luTDQH03G1fMpUaI6kdsbW5ey=".charAt(i));
			String toChar = String.valueOf("wgiZcRzvxnN28JXt9V74BmYoLh".charAt(i));
			// The "~~" marker holds one character's places while the other is rewritten, so the
			// two trade places instead of both ending up as one character.
			preparedResult = preparedResult.replace(fromChar, "~~").replace(toChar, fromChar).replace("~~", toChar);
		}
		
		try
		{
			// A decoding error is only printed, and result stays null.
			result = new String(Base64.decode(preparedResult, Base64.DEFAULT), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	// Проверяем автообновление
	private void checkUpdate()
	{  
    	// The task runs on the thread pool executor, so it does not wait behind other AsyncTasks
    	// on the serial executor.
    	AsyncTask<Void, Void, Boolean> taskUpdate = new LazyMediaUpdater(this,false);

    	taskUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// определяем, нужно ли фиксированное меню 
	public boolean isStaticMenu() 
	{
		// A fixed menu needs all three conditions: landscape orientation, the isLargeScreen
		// resource equal to 1, and the FixedMenu setting turned on.
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.getResources().getInteger(R.integer.isLargeScreen) == 1 && LazyMediaApplication.getInstance().GetSetting().FixedMenu;
	}

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState)
    {
    	super.onSaveInstanceState(savedInstanceState);
    	// These keys must match the ones read back in onCreate.
    	savedInstanceState.putInt("server", stateServer);
    	savedInstanceState.putInt("group", stateGroup);
    	savedInstanceState.putInt("section", stateSection);
		savedInstanceState.putInt("filter", stateFilter);
    }    
    
	
	/**
	 * Rebuilds the server list for the current profile, wires the menu buttons, reapplies the
	 * content filter and checks the profile radio button that matches stateServer.
	 */
	public void InitServerControls()
	{
		MediaStructure.Server[] servers = LazyMediaApplication.getInstance().GetMediaStructure().Servers;
		Profile profile = new Profile(this,LazyMediaApplication.getInstance().GetSetting().CurrentProfile);

		serversControl = (LinearLayout) findViewById(R.id.servers);
		// The old controls are removed so that running this again after a profile change does not
		// add duplicates.
		serversControl.removeAllViews();


		for (int i = 0; i < servers.length ; i++)
		{
			// A server gets a control only if it is active and the profile enables its type,
			// checked by ordinal.
			if (servers[i].isActive && profile.isActiveServer(servers[i].typeServer.ordinal()))
			{
				
				ControlServer server =new ControlServer(this,servers[i],profile.hidden_services,menuListener,serverListener);			
				serversControl.addView(server);
			}
		}
		
		((Button)viewMenu.findViewById(R.id.btnAudioplayer)).setOnClickListener(this);
		
		((TextView)viewMenu.findViewById(R.id.profile)).setOnClickListener(this);
		
		RadioButton rbAll = (RadioButton)(viewMenu.findViewById(R.id.rbServiceAll));
		rbAll.setOnClickListener(this);
		
		((RadioButton)viewMenu.findViewById(R.id.rbServiceVideo)).setOnClickListener(this);
		((RadioButton)viewMenu.findViewById(R.id.rbServiceAudio)).setOnClickListener(this);
		((RadioButton)viewMenu.findViewById(R.id.rbServiceText)).setOnClickListener(this);
		((RadioButton)viewMenu.findViewById(R.id.rbServiceApp)).setOnClickListener(this);

		// The deluxe entry is shown, and given a click handler, only when that package is not
		// installed.
		if (!Utils.isPackageExisted(this, "com.lazycatsoftware.lazymediadeluxe"))
		{
			viewMenu.findViewById(R.id.rbLazyMediaDeluxe).setVisibility(View.VISIBLE);
			viewMenu.findViewById(R.id.rbLazyMediaDeluxe).setOnClickListener(this);
		}
		

		// performClick runs onClick for rbAll, which clears the filter and the other blocks; a
		// restored filter is applied directly instead.
		if (stateFilter == -1) rbAll.performClick();
		else SetFilter(TypeContent.values()[stateFilter]);
		
		RadioButton rbMain = (RadioButton)viewMenu.findViewById(R.id.rbProfileMain);
		rbMain.setOnClickListener(this);
		RadioButton rbBookmark = (RadioButton)viewMenu.findViewById(R.id.rbProfileBookmarks);
		rbBookmark.setOnClickListener(this);
		RadioButton rbHistory = (RadioButton)viewMenu.findViewById(R.id.rbProfileHistory);
		rbHistory.setOnClickListener(this);

		// When stateServer holds a server index, no case matches and the profile radio buttons
		// keep their state.
		switch (stateServer)
		{
		case MODE_MAIN:
			rbMain.setChecked(true);
			break;
		case MODE_BOOKMARK:
			rbBookmark.setChecked(true);
			break;
		case MODE_HISTORY:
			rbHistory.setChecked(true);
			break;
		}
		
		
		LinearLayout filter = (LinearLayout) viewMenu.findViewById(R.id.filter);
		// The whole filter block is hidden when the HideFilterContent setting is on.
		if (LazyMediaApplication.getInstance().GetSetting().HideFilterContent) filter.setVisibility(View.GONE);
		else filter.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Handles a section chosen inside a server control: clears the profile radio group, closes the
	 * drawer and opens the section's list. The server argument is turned into an index by
	 * GetServerIndex, and OpenList then overwrites all three state fields.
	 */
	OnServerMenuItemClickListener menuListener = new OnServerMenuItemClickListener()
	{

		@Override
		public void menuClick(int server, int group, int section)
		{
			profileMenu.clearCheck();
			mDrawer.closeMenu();
			ClearSelection(server);
			stateSection = section;
			modeSwitcherListener.OpenList(LazyMediaApplication.getInstance().GetMediaStructure().GetServerIndex(server), group, section);
		}
	};

	/**
	 * Keeps one server expanded at a time: every other open control, matched by type ordinal,
	 * collapses its items.
	 */
	OnServerClickListener serverListener = new OnServerClickListener()
	{

		@Override
		public void menuClick(int _typeServer)
		{
			for (int i=0; i < serversControl.getChildCount(); i++)
			{
				ControlServer cs = (ControlServer) serversControl.getChildAt(i);
				if (cs.isOpened && cs.GetServer().typeServer.ordinal() != _typeServer)
				{
					cs.CloseMenuItems();
				}
			}
		}
	};
	
	@Override  
	public boolean onCreateOptionsMenu(Menu menu)
	{  
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();  
	    inflater.inflate(R.menu.application, menu);  
	    return super.onCreateOptionsMenu(menu);  
	}  
	  
	    @Override  
	    public boolean onOptionsItemSelected(MenuItem item)
	    {  
	    	flagMsgBack = false;
			// The home button toggles the drawer, just as the menu key does in onKeyUp.
			switch (item.getItemId())
			{
				case android.R.id.home:
					if (mDrawer.isMenuVisible()) mDrawer.closeMenu();
					else mDrawer.openMenu();
					break;
					case R.id.im_profiles:
						OpenProfiles();
						break;
					case R.id.im_bookmarks:
						OpenBookmark();
						break;
					case R.id.im_search:
						// Search starts from the current profile and the section being shown; the
						// result comes back through onActivityResult with RESULT_SEARCH.
						Intent searchIntent = new Intent(getApplicationContext(),ActivitySearch.class);
						searchIntent.putExtra("profile", LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
						searchIntent.putExtra("server", stateServer);
						searchIntent.putExtra("group", stateGroup);
						searchIntent.putExtra("section", stateSection);
						startActivityForResult(searchIntent, RESULT_SEARCH);
						break;
					case R.id.im_history:
						OpenHistory();
						break;
	
					case R.id.im_downloads:
						startActivity(new Intent(getApplicationContext(),ActivityDownloader.class));
						break;
					case R.id.im_setting:
						Intent prefIntent = new Intent(getApplicationContext(),ActivityPreference.class);
						startActivityForResult(prefIntent, RESULT_PREFERENCE);
						break;
					// The interstitial is tried after finish, and only if its time throttle
					// allows.
					case R.id.im_exit:
						finish();
						showInterstitialBanner();
						break;
						
				default:
					return super.onOptionsItemSelected(item);
			}
			return true;
	    }  
	    
	 
	    /**
	     * Updates the header label in the menu and stores the profile in the settings; callers
	     * rebuild the server controls themselves.
	     */
	    public void SetProfile(long id)
		{
			Profile profile = new Profile(this,id);
			((TextView) viewMenu.findViewById(R.id.profile)).setText(profile.name);
			LazyMediaApplication.getInstance().GetSetting().SetProfile(id);
		}
	    
		public void OpenProfiles()
		{
			Intent profileIntent = new Intent(getApplicationContext(),ActivityProfiles.class);
			profileIntent.putExtra("mode_choise", false);
			startActivity(profileIntent);
		}

		public void OpenHistory()
		{
			Intent historyIntent = new Intent(getApplicationContext(),ActivityHistory.class);
			startActivity(historyIntent);
		}
		
		public void OpenBookmark()
		{
			Intent bookmarksIntent = new Intent(getApplicationContext(),ActivityBookmarks.class);
			startActivity(bookmarksIntent);
		}
		
		/**
		 * indexServer is a position among the child views of serversControl, which holds only the
		 * servers added by InitServerControls, not every server.
		 */
		public boolean ServerIsVisible(int indexServer)
		{
			return (((ControlServer)serversControl.getChildAt(indexServer)).getVisibility() == View.VISIBLE);
		}
		
		@Override
		protected void onResume()
		{
			super.onResume();
			// The server list is rebuilt only when the application asks for a profile reload.
			if (LazyMediaApplication.getInstance().isNeedProfileReload()) InitServerControls();
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			// Leaving the screen cancels a pending double-back exit.
			flagMsgBack = false;
		}
		
		@Override
		protected void onDestroy()
		{
			
			// если реклама не отключена и у устройства нет сенсорного экрана, показываем баннер
			if (!LazyMediaApplication.getInstance().isAdFree(false) && !Utils.hasTouchScreen(this)) mAppBrainInterstitialBuilder.show(this);
			
			super.onDestroy();
			// Each destroy clears the history table, removes both receivers and deletes the
			// fs_region preference.
			LazyMediaApplication.getInstance().GetDBHelper().ClearHistory();
			unregisterReceiver(playlistShowReceiver);
			unregisterReceiver(playlistHideReceiver);
			SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor e = setting.edit();
			e.remove("fs_region");
			e.commit();
		}
  
	@Override
	public void onBackPressed()
	{
		// An interstitial is tried on every back press; showInterstitialBanner throttles it.
		showInterstitialBanner();
		
		// A sliding drawer that is open is closed first; a static drawer never takes this branch.
		if (!flagStaticMenu && mDrawer.isMenuVisible()) 
		{
			mDrawer.closeMenu();
		}
		else 
		{
    		FragmentManager fm = getFragmentManager();
    		// Example: start page plus one list gives 2 entries, so the list is popped. With 1
    		// entry left, the first press shows a toast and sets flagMsgBack, and the second press
    		// finishes.
    		if (fm.getBackStackEntryCount() > 1) 
    		{
    			fm.popBackStack();
    		}
    		else 
    		{
    			if (flagMsgBack) finish();
    			else
    			{
    				Utils.ShowToast("Для выхода из приложения нажмите еще раз кнопку [НАЗАД]", this);
    				flagMsgBack = true;
    			}
    		}
		}
	}
	
	public void clearFragmentStack()
	{
		FragmentManager fm = getFragmentManager();
		// The count is read once at the start, so the loop asks for one pop per entry.
		for (int i=fm.getBackStackEntryCount(); i > 0; i--)
		{
			fm.popBackStack();
		}
	}
	
	
	/**
	 * null shows every content type; otherwise each ServerControl filters its own items.
	 */
	public void SetFilter(TypeContent typeContent)
	{
		for (int i=0; i < serversControl.getChildCount() ; i++)
		{
			ControlServer cs = (ControlServer) serversControl.getChildAt(i);
			cs.Filter(typeContent);
		}
	}
	
	/**
	 * Group and section -1 mark that no section is chosen; the new server or mode value goes to
	 * stateServer.
	 */
	public void ClearSelection(int selectedServer)
	{
		stateServer = selectedServer;
		stateGroup = -1;
		stateSection = -1;
	}

	@Override
	public void onClick(View v)
	{
		flagMsgBack = false;
		
		switch (v.getId())
		{
		case R.id.profile:
			BuildProfileDialog();
			break;
		// The profile radio buttons close the drawer and record their mode before opening the
		// target.
		case R.id.rbProfileMain:
			mDrawer.closeMenu();
			ClearSelection(MODE_MAIN);
			modeSwitcherListener.OpenStartpage();
			break;
		case R.id.rbProfileBookmarks:
			mDrawer.closeMenu();
			ClearSelection(MODE_BOOKMARK);
			OpenBookmark();
			break;
		case R.id.rbProfileHistory:
			mDrawer.closeMenu();
			ClearSelection(MODE_HISTORY);
			OpenHistory();
			break;
		case R.id.rbLazyMediaDeluxe:
			// Opens an external web page in the browser.
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://vendor.example/index.php?controller=post&action=view&id_post=9")));
			break;
		case R.id.btnNoads:
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://market.android.com/details?id=com.lazycatsoftware.donate"));
				v.getContext().startActivity(intent);
			break;
		case R.id.btnAudioplayer:
			// Asks the playlist service to open its playlist.
			sendBroadcast(new Intent(AudioPlaylistService.AUDIO_PLAYLIST_OPEN));
			break;
		// The filter buttons sit in three separate RadioGroups, so each click clears the other
		// blocks by hand to keep only one filter checked, then stores its index in stateFilter.
		case R.id.rbServiceAll:
			SetFilter(null);
			filterBlock2.clearCheck();
			filterBlock3.clearCheck();
			stateFilter = -1;
			break;
		case R.id.rbServiceVideo:
			SetFilter(TypeContent.video);
			filterBlock1.clearCheck();
			filterBlock3.clearCheck();
			stateFilter = 0;
			break;
		case R.id.rbServiceAudio:
			SetFilter(TypeContent.audio);
			filterBlock1.clearCheck();
			filterBlock3.clearCheck();
			stateFilter = 1;
			break;
		case R.id.rbServiceText:
			SetFilter(TypeContent.text);
			filterBlock1.clearCheck();
			filterBlock2.clearCheck();
			stateFilter = 2;
			break;
		case R.id.rbServiceApp:
			SetFilter(TypeContent.application);
			filterBlock1.clearCheck();
			filterBlock2.clearCheck();
			stateFilter = 3;
			break;
		}
	}

	public MenuDrawer GetDrawer()
	{
		return mDrawer;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, and data is then used without a null check.
		if (resultCode == RESULT_OK)
		{
			if (mDrawer.isMenuVisible()) mDrawer.closeMenu();
			
		    switch(requestCode)
		    {
		    	case RESULT_SEARCH:
		    		// Mode 0 searches every service of a profile, 1 one server and 2 one section;
		    		// missing extras default to 0.
		    		switch (data.getIntExtra("mode", 0))
		    		{
		    		case 0:
		    			// поиск по всем сервисам профиля
		    			modeSwitcherListener.OpenSearchAll(data.getLongExtra("profile", 0), data.getStringExtra("text"));
		    			break;
		    		case 1:
		    			// режим - выборочный сервер
		    			modeSwitcherListener.OpenSearchInServer(data.getIntExtra("server", 0), data.getStringExtra("text"));
		    			break;
		    		case 2:
		    			// режим - выборочный раздел
		    			modeSwitcherListener.OpenSearchInSection(data.getIntExtra("server", 0), data.getIntExtra("group", 0), data.getIntExtra("section", 0), data.getStringExtra("text"));
		    			break;
		    		}
		    		break;
		    	case RESULT_PREFERENCE:
		    		// After preferences change, the activity is started again and the process
		    		// exits, so every setting is reloaded from scratch.
		    		startActivity(new Intent(this, getClass()));
		    		System.exit(0);
		    		break;
		    }
		}
	}
	
	/**
	 * Builds a dialog listing every profile row from the database plus a last entry for the
	 * profile manager, and switches profile on a choice.
	 */
	public void BuildProfileDialog()
	{

		final SubmenuData submenuData = new SubmenuData();

		DBHelper dbHelper = LazyMediaApplication.getInstance().GetDBHelper();

		Cursor c = dbHelper.database.rawQuery("SELECT * FROM profiles ORDER BY _id", null);

		int id;
		while (c.moveToNext())
		{
			id = c.getInt(c.getColumnIndex("_id"));
			// Ids 0 to 6 use their own icon, from the light set when Theme is below 3 and from the
			// dark set otherwise; every other id gets the generic profile icon.
			if (id > -1 && id < 7)
			submenuData.Add(LazyMediaApplication.getInstance().GetSetting().Theme < 3 ? MediaConstants.ProfilesIconResource[id] : MediaConstants.ProfilesIconResourceDark[id], c.getString(c.getColumnIndex("name")), id);
			else
			submenuData.Add(R.drawable.icon_profile, c.getString(c.getColumnIndex("name")), id);
		}
		c.close();
		// Flag -1 marks the manager entry, which the click handler checks for.
		submenuData.Add(R.drawable.icon_profiles, "Менеджер профилей", -1);

		ListAdapter adapter = new ArrayIconAdapter(this, submenuData.GetItems(), submenuData.GetIcons());
        new AlertDialog.Builder(this)
           .setTitle("Выбор профиля")                    
           .setAdapter(adapter, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,int item)
	            {
	            	// The flag stored with each entry is the profile _id, or -1 for the manager.
	            	long id = submenuData.GetFlag(item);
	            	if (id == -1) OpenProfiles();
	            	else
	            	{
	            		// Order matters: store the profile, empty the back stack, rebuild the
	            		// servers for it, then click rbProfileMain to close the drawer, reset the
	            		// state and open the start page.
	            		SetProfile(id);
	            		clearFragmentStack();
	            		InitServerControls();
	            		((RadioButton)viewMenu.findViewById(R.id.rbProfileMain)).performClick();
	            	}
	            }})
           .show(); 

	}

	
	// Проверка, определяет показать или не показывать баннер
	public void showInterstitialBanner()
	{
		// Ads are skipped entirely when the app is ad-free.
		if (!LazyMediaApplication.getInstance().isAdFree(false))
		{
			SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);

			Long curTime = System.currentTimeMillis();
			Long curSavedTime = setting.getLong("showbanner", 0);

			// The ad shows only when more than BANNER_PERIOD ms have passed since the saved time.
			// On the very first call the saved time is 0, so nothing is shown and only the current
			// time is stored, which starts the period.
			if (curTime - curSavedTime > MediaConstants.BANNER_PERIOD)
			{
				//показываем AppBrain
				if (curSavedTime > 0) mAppBrainInterstitialBuilder.show(this);

				// сохраяем дату последнего показа
				SharedPreferences.Editor editor = setting.edit();
				editor.putLong("showbanner", curTime);
				editor.commit(); // запоминаем изменения
			}
		}
	}


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The menu key toggles the drawer, the same as the home button.
            case KeyEvent.KEYCODE_MENU:
                if (mDrawer.isMenuVisible()) mDrawer.closeMenu();
                else mDrawer.openMenu();
                return true;
            case KeyEvent.KEYCODE_SEARCH:
				// Unlike the options menu search, this intent carries no profile extra.
				Intent searchIntent = new Intent(getApplicationContext(),ActivitySearch.class);
				searchIntent.putExtra("server", stateServer);
				searchIntent.putExtra("group", stateGroup);
				searchIntent.putExtra("section", stateSection);
				startActivityForResult(searchIntent, RESULT_SEARCH);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * True when MenuDrawer.attach returned a static drawer, as it does in the fixed-menu layout.
     */
    public boolean isStaticDrawer()
    {
    	return mDrawer instanceof StaticDrawer; 
    }
}
