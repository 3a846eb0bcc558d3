/*
 * Hosts the settings screen built from the preferences XML and connects its action entries to
 * other screens and tasks. onStart records the theme, fixed-menu, domain, animation-delay and
 * filter values. finish reads the settings again and reinitialises the image loader if the
 * animation delay changed. It returns RESULT_OK when any other recorded value changed, so the
 * caller can rebuild its display. The rest of onCreate adjusts the shown entries by player
 * package, screen size and platform version.
 */
package com.dordetro.lmplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

@SuppressWarnings("deprecation")
public class ActivityPreference extends PreferenceActivity {

    int themeOnStart, animationDelay;
    boolean fixedMenuOnStart, hideFilterOnStart;
    String fixedDomenFS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the screen is created with it.
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("set_about").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                Intent ia = new Intent(getApplicationContext(), ActivityInfo.class);
                startActivity(ia);
                return true;
            }
        });
        // The activity is kept in a final local so the anonymous listener can hand it to the
        // updater.
        final Activity activity = this;
        findPreference("set_update").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                new LazyMediaUpdater(activity, true).execute();
                return true;
            }
        });
        findPreference("set_backup").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                // Backup and restore open the same activity and differ only in the mode extra.
                Intent ib = new Intent(getApplicationContext(), ActivityBackupRestore_NEW.class);
                ib.putExtra("mode", ActivityBackupRestore_NEW.MODE_BACKUP);
                startActivity(ib);
                return true;
            }

        });

        findPreference("set_restore").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                Intent ib = new Intent(getApplicationContext(), ActivityBackupRestore_NEW.class);
                ib.putExtra("mode", ActivityBackupRestore_NEW.MODE_RESTORE);
                startActivity(ib);
                return true;
            }

        });
        findPreference("set_clear_cache").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                // The disk cache is cleared on a separate thread so the file deletion stays off
                // the UI thread; the toast appears at once, before that work finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LazyMediaApplication.getInstance().GetImageLoader().clearDiscCache();
                    }
                }).start();
                Utils.ShowToast("Кэш изображений очищен", pref.getContext());
                return true;
            }

        });
        findPreference("set_manual").setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://manual.example/p/lazymedia.html"));
                startActivity(browserIntent);
                return true;
            }
        });
        ListPreference listPreferenceCategory = (ListPreference) findPreference("set_video_default");
        if (null != listPreferenceCategory) {
            Setting s = LazyMediaApplication.getInstance().GetSetting();
            CharSequence[] entries;
            // Which entry array is shown depends on whether MXPlayerPackage is empty; the selected
            // index is computed the same way for both.
            if (s.MXPlayerPackage.equals(""))
                entries = getResources().getStringArray(R.array.set_def_video);
            else
                entries = getResources().getStringArray(R.array.set_def_video_mx);
            listPreferenceCategory.setEntries(entries);
            // VideoDefault counts from one, so a value of 1 selects the first entry.
            listPreferenceCategory.setValueIndex(s.VideoDefault - 1);
        }
        PreferenceCategory mainGroup = (PreferenceCategory) findPreference("set_group_main");
        // Where isLargeScreen is 0 the fixed-menu checkbox is taken out of the main group.
        if (getResources().getInteger(R.integer.isLargeScreen) == 0) {
            mainGroup.removePreference((CheckBoxPreference) getPreferenceScreen().findPreference("set_fixedmenu"));
        }
        PreferenceCategory category = (PreferenceCategory) findPreference("set_group_video");
        // Before Honeycomb the nested screens open as dialogs, and this listener gives those
        // dialogs a white background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((PreferenceScreen) findPreference("set_group_mainscreen")).setOnPreferenceClickListener(screenListener);
            ((PreferenceScreen) findPreference("set_group_search")).setOnPreferenceClickListener(screenListener);
            ((PreferenceScreen) findPreference("set_quality_video")).setOnPreferenceClickListener(screenListener);
        }
    }

    OnPreferenceClickListener screenListener = new OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            PreferenceScreen screen = ((PreferenceScreen) preference);
            screen.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
            // Returning false lets the preference's normal click handling continue.
            return false;
        }

    };

    protected void onStart() {
        // onStart runs each time the activity becomes visible, so the snapshot holds the values
        // from that moment.
        super.onStart();
        Setting setting = LazyMediaApplication.getInstance().GetSetting();
        themeOnStart = setting.Theme;
        fixedMenuOnStart = setting.FixedMenu;
        fixedDomenFS = setting.domenFSTO;
        // AnimationDelay is read statically from Setting, unlike the other recorded values.
        animationDelay = Setting.AnimationDelay;
        hideFilterOnStart = setting.HideFilterContent;
    }

    public void finish() {
        Setting LAS = LazyMediaApplication.getInstance().GetSetting();
        // The settings are read again first so the comparisons below use the values after editing.
        LAS.ReadSetting();
        if (animationDelay != Setting.AnimationDelay)
            LazyMediaApplication.getInstance().InitImageLoader();
        if ((themeOnStart != LAS.Theme) ||
                fixedMenuOnStart != LAS.FixedMenu ||
                hideFilterOnStart != LAS.HideFilterContent ||
                !fixedDomenFS.equals(LAS.domenFSTO)
                ) {
            // The result is set before super.finish so the caller receives it; when nothing
            // tracked changed, the default result is left as is.
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

}
