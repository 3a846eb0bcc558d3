/*
 * Edits one profile in a two-tab screen. The intent's "id" extra picks an existing profile to
 * read, or -1 for a new one. Action bar tabs and a ViewPager stay in step through onTabSelected
 * and the page-change listener. The pager adapter builds the main-data and services fragments from
 * the shared profile field. When OK is chosen, the values in both fragments are copied into
 * profile and saved, and if the saved value equals the current profile setting the application is
 * told to reload the profile.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ActivityProfileEdit extends FragmentActivity implements ActionBar.TabListener {

    ContentProfileAdapter contentProfileAdapter;
    ViewPager mViewPager;
    ActionBar.TabListener tabListener;
    int  activeGroup=-1;
    Profile profile;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the page listener checks it before
     * toggling.
     */
    MenuItem menuAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // getExtras() expects the caller to have put an "id" extra; ActivityProfiles always puts
        // one, with -1 meaning a new profile.
        long idProfile=getIntent().getExtras().getLong("id");

        final ActionBar bar = getActionBar();

        profile = new Profile(getApplicationContext());

        // Any id of 0 or above loads that row; -1 leaves a blank Profile that Save will store as
        // new.
        if (idProfile>-1){

            profile.Read(idProfile);
            bar.setTitle("Изменить профиль");
            bar.setSubtitle(profile.name);
        }
        else
        {
            bar.setTitle("Новый профиль");
            bar.setSubtitle(null);

        }

        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        // Set the navigation mode.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        contentProfileAdapter = new ContentProfileAdapter(getSupportFragmentManager());

        // This must be set before BuildTab, because each tab is given tabListener and would
        // otherwise get null.
        tabListener=this;

        // The tab count is the adapter's page count, so the tabs have to exist before the pager
        // receives the adapter below.
        BuildTab("ОСНОВНЫЕ");
        BuildTab("СЕРВИСЫ");

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(contentProfileAdapter);
        mViewPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // This keeps the selected tab in step when the user swipes between pages.
                        bar.setSelectedNavigationItem(position);

                        if(menuAdd!=null)
                            if (position==2)
                                menuAdd.setVisible(true);
                            else
                                menuAdd.setVisible(false);
                    }
                });

        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild its
        // pages.
        contentProfileAdapter.notifyDataSetChanged();

    }

    //Меню -----------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.profile_edit, menu);
        // The add item is kept so the page listener can show or hide it by position.
        menuAdd = menu.findItem(R.id.im_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.im_ok:

                // These are the fragment references last stored by getItem or by the link methods.
                FragmentProfileMainData frProfileMainData=contentProfileAdapter.fragmentProfileMainData;
                FragmentProfileServices frProfileServices=contentProfileAdapter.fragmentProfileServices;

                // A name that is empty or only whitespace blocks saving with a toast and keeps the
                // screen open; no other field is checked.
                if (frProfileMainData.name.getText().toString().trim().equals("")) {
                    Utils.ShowToast("Не определено наименование профиля", this);
                }
                else
                {
                    // The name is stored untrimmed; the trim is used only for the empty check.
                    profile.name=frProfileMainData.name.getText().toString();
                    profile.path_video=frProfileMainData.folder_video.getText().toString();
                    profile.path_audio=frProfileMainData.folder_audio.getText().toString();
                    profile.path_text=frProfileMainData.folder_text.getText().toString();
                    profile.path_app=frProfileMainData.folder_app.getText().toString();
                    profile.hidden_services=frProfileServices.GetHideSections();
                    // If the value returned by Save matches the current profile setting, the
                    // application is flagged to reload it, so edits to the active profile are
                    // picked up.
                    if (profile.Save()==LazyMediaApplication.getInstance().GetSetting().CurrentProfile)
                        LazyMediaApplication.getInstance().SetProfileReload();
                    finish();
                }

                break;

            // Up navigation finishes without saving, so any unsaved edits are discarded.
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }






    //Tab --------------------------------------------------------------------------------
    public void BuildTab(String Name){

        // Each call appends one tab, which adds one page to the adapter's count.
        ActionBar.Tab tab = getActionBar().newTab();
        tab.setText(Name);
        tab.setTabListener(tabListener);
        getActionBar().addTab(tab);
    }


    public void onTabSelected(ActionBar.Tab tab,
                              FragmentTransaction ft) {

        // The first addTab can select its tab before mViewPager is assigned in onCreate, so a null
        // pager is skipped here.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
    }

    public void onTabUnselected(ActionBar.Tab tab,
                                FragmentTransaction ft) {
    }

    public void onTabReselected(ActionBar.Tab tab,
                                FragmentTransaction ft) {
    }



    //-------------------------------------------------------------------------------
    //Суб классы -----------------------------------------------------------------------
    public class ContentProfileAdapter extends FragmentStatePagerAdapter  {

        FragmentProfileMainData fragmentProfileMainData;
        FragmentProfileServices fragmentProfileServices;

        public ContentProfileAdapter (FragmentManager fm){
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {

            // Any position other than 0 or 1 returns null.
            Fragment fr = null;
            switch (position) {
                case 0:
                    // The new instance is also stored in the adapter so the OK handler can read
                    // its fields.
                    fragmentProfileMainData=FragmentProfileMainData.newInstance(profile);
                    fr=fragmentProfileMainData;
                    break;
                case 1:
                    // The services fragment starts from the profile's stored hidden_services.
                    fragmentProfileServices=FragmentProfileServices.newInstance(0, profile.hidden_services);
                    fr = fragmentProfileServices;
                    break;

            }
            return fr;
        }

        @Override
        public int getCount() {

            // To add a page, call BuildTab and also add a case to getItem.
            return getActionBar().getTabCount();
        }

        // pages are always recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are empty because the action bar tabs show the names.
            return "";
        }
    }


    /**
     * Replaces the adapter's reference with the given fragment, so the OK handler reads this
     * instance even when getItem did not create it.
     */
    public void linkFragmentProfileMainData(FragmentProfileMainData _fragmentProfileMainData){
        contentProfileAdapter.fragmentProfileMainData=_fragmentProfileMainData;
    }



    public void linkFragmentProfileServices(FragmentProfileServices _fragmentProfileServices){
        contentProfileAdapter.fragmentProfileServices=_fragmentProfileServices;
    }



}
