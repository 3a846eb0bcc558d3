/*
 * Lets the user compose a search phrase and choose its scope, then returns the phrase and scope to
 * the calling activity as a result. The caller's extras give a profile id plus server, group and
 * section indices. The three menu actions change these fields and then call the InitOption
 * methods, which show, label and check the scope radio buttons. A three-page pager of PageFragment
 * clouds fills in the phrase from search history or tag lists by writing into the static
 * search_text, so that field must point at the current activity's text box. Pressing search, from
 * the button or the keyboard, records the phrase in the database and finishes with RESULT_OK.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordetro.lib.ArrayIconAdapter;
import com.dordetro.lib.Clouds;
import com.dordetro.lib.ServerItem;
import com.dordetro.lib.SubmenuData;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaStructure;

public class ActivitySearch extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static so that the static PageFragment can write chosen cloud words into it; onCreate
	 * reassigns it to each new activity's view.
	 */
	static EditText search_text;
	long searchProfile;
	/**
	 * The value -1 means no server, group or section is chosen. sectionIndex is only valid
	 * together with groupIndex and serverIndex, since InitOptionSection indexes
	 * Servers[serverIndex].GroupSections[groupIndex].Sections[sectionIndex].
	 */
	int serverIndex;
	int groupIndex;
	int sectionIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		// getExtras() is used without a null check, so the caller must always start this activity
		// with the profile and index extras.
		Bundle extras = getIntent().getExtras();
		searchProfile = extras.getLong("profile");
		serverIndex = extras.getInt("server");
		groupIndex = extras.getInt("group");
		sectionIndex = extras.getInt("section");
		search_text = (EditText) findViewById(R.id.search_text);
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The keyboard's search key is routed through the button, so both paths run the
				// same empty-phrase check and result building in onClick.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((Button) findViewById(R.id.search)).performClick();
					handled = true;
				}
				return handled;
			}
		});

		LazyMediaApplication LA = LazyMediaApplication.getInstance();
		// Restored profile and indices override the intent because the menus may have changed them.
		if (savedInstanceState != null) {
			searchProfile = savedInstanceState.getLong("profile");
			serverIndex = savedInstanceState.getInt("server");
			groupIndex = savedInstanceState.getInt("group");
			sectionIndex = savedInstanceState.getInt("section");
			search_text.setText(savedInstanceState.getString("search_text"));
		} else {
			// Only on a fresh start: an explicit phrase from the caller wins; otherwise, if the
			// SearchAddLast setting is on, the last phrase stored for the current profile is
			// prefilled.
			if (getIntent().hasExtra("text")) {
				search_text.setText(extras.getString("text"));
			} else if (LA.GetSetting().SearchAddLast) {
				search_text.setText(LA.GetDBHelper().GetLastSearch(
						LA.GetSetting().CurrentProfile));
			}
		}
		// Puts the cursor after any prefilled text.
		search_text.setSelection(search_text.getText().toString().length());

		// Order matters: each Init call checks its own radio button, so the most specific
		// available scope (section, then server, then profile) ends up selected.
		InitOptionProfile();
		if (serverIndex >= 0) {
			MediaStructure.Server server = ((LazyMediaApplication) getApplicationContext())
					.GetMediaStructure().Servers[serverIndex];
			if (server.RuleSearch != null) {
				InitOptionServer();
			}
			if (sectionIndex >= 0 && server.RuleSearchSection != null) {
				InitOptionSection();
			}
		}

		ActionBar bar = getActionBar();
		bar.setTitle("Поиск");
		((Button) findViewById(R.id.search)).setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new SampleFragmentPagerAdapter());
		// Position 1 is the by-date history page, so that tab is shown first.
		pager.setCurrentItem(1);

		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.im_searchServer:
			SelectServer();
			break;
		case R.id.im_searchSection:
			SelectServerSection();
			break;
		case R.id.im_searchProgile:
			BuildProfileDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putLong("profile", searchProfile);
		outState.putInt("server", serverIndex);
		outState.putInt("group", groupIndex);
		outState.putInt("section", sectionIndex);

		outState.putString("search_text",
				((EditText) findViewById(R.id.search_text)).getText()
						.toString());

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			String key = ((EditText) findViewById(R.id.search_text)).getText()
					.toString();
			// An empty phrase shows a toast and keeps the activity open; nothing is stored or
			// returned.
			if (key.equals("")) {
				Utils.ShowToast("Не определена поисковая фраза", this);
				break;
			}
			LazyMediaApplication LA = LazyMediaApplication.getInstance();
			LA.GetDBHelper().AddSearchKey(LA.GetSetting().CurrentProfile, key);
			Intent intent = new Intent();

			// The mode extra is the position of the checked button within the option group, not
			// its view id, so the caller depends on the layout order of the radio buttons.
			RadioGroup rg = (RadioGroup) findViewById(R.id.option);
			intent.putExtra("mode",
					rg.indexOfChild(findViewById(rg.getCheckedRadioButtonId())));
			intent.putExtra("profile", searchProfile);
			intent.putExtra("server", serverIndex);
			intent.putExtra("group", groupIndex);
			intent.putExtra("section", sectionIndex);

			intent.putExtra("text", key);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Lists every row of the profiles table in a dialog; picking one makes it the search profile
	 * and clears any server or section scope.
	 */
	public void BuildProfileDialog() {
		final SubmenuData submenuData = new SubmenuData();
		DBHelper dbHelper = LazyMediaApplication.getInstance().GetDBHelper();
		Cursor c = dbHelper.database.rawQuery(
				"SELECT * FROM profiles ORDER BY _id", null);
		while (c.moveToNext()) {
			final int id = c.getInt(c.getColumnIndex("_id"));
			// Profiles with ids 0 to 6 get their own icon from ProfilesIconResource only while the
			// Theme setting is below 3; all others get the generic profile icon.
			if (id > -1 && id < 7
					&& LazyMediaApplication.getInstance().GetSetting().Theme < 3) {
				submenuData.Add(MediaConstants.ProfilesIconResource[id],
						c.getString(c.getColumnIndex("name")), id);
			} else {
				submenuData.Add(R.drawable.icon_profile,
						c.getString(c.getColumnIndex("name")), id);
			}
		}
		c.close();
		ListAdapter adapter = new ArrayIconAdapter(this,
				submenuData.GetItems(), submenuData.GetIcons());
		new AlertDialog.Builder(this)
				.setTitle("Выбор профиля для поиска")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Indices are reset to -1 before the Init calls, so the server and section
						// buttons are hidden and InitOptionProfile, called last, leaves the
						// profile button checked.
						searchProfile = submenuData.GetFlag(item);
						serverIndex = -1;
						groupIndex = -1;
						sectionIndex = -1;
						InitOptionServer();
						InitOptionSection();
						InitOptionProfile();
					}
				}).show();
	}

	public void SelectServer() {
		Utils.ShowListAdapter(this, false, "Выберите сервис для поиска...",
				LazyMediaApplication.getInstance()
						.GetMediaStructure().GetListNameServers(), 0,
				new ActivityMain.OnDefinitionListener() {
					@Override
					public void Apply(int positionServer) {
						// Picking a server clears group and section, so InitOptionServer checks
						// the server button and InitOptionSection hides the section one.
						serverIndex = positionServer;
						groupIndex = -1;
						sectionIndex = -1;
						InitOptionServer();
						InitOptionSection();
					}
				});
	}

	/**
	 * Two chained list dialogs: first a server among those with section search, then one of its
	 * sections; the chosen position is mapped through GetServerInfoByPosition to group and section
	 * indices.
	 */
	public void SelectServerSection() {
		final ActivitySearch search = this;
		final MediaStructure MS = LazyMediaApplication.getInstance()
				.GetMediaStructure();
		Utils.ShowListAdapter(this, "Выберите сервис...",
				MS.GetListNameServersWithSectionSearch(),
				new ActivityMain.OnDefinitionListener() {
					@Override
					public void Apply(final int positionServer) {
						Utils.ShowListAdapter(search, false,
								"Выберите раздел " + MS.Servers[positionServer].name,
								MS.Servers[positionServer].GetFullListSections(search), -1,
								new ActivityMain.OnDefinitionListener() {
									@Override
									public void Apply(int position) {
										MediaStructure.Server curServer = MS.Servers[positionServer];
										ServerItem si = curServer.GetServerInfoByPosition(
												positionServer, position);
										serverIndex = positionServer;
										groupIndex = si.GroupIndex;
										sectionIndex = si.SectionIndex;
										InitOptionServer();
										InitOptionSection();
									}
								});
					}
				});
	}

	/**
	 * Always re-checks the profile button, so callers that want a narrower scope selected must
	 * call the other Init methods afterwards.
	 */
	public void InitOptionProfile() {
		RadioButton rb = (RadioButton) findViewById(R.id.option_all);
		Profile profile = new Profile(this, searchProfile);
		rb.setText("По профилю [" + profile.name + "]");
		rb.setChecked(true);
	}

	public void InitOptionServer() {
		RadioButton rb = (RadioButton) findViewById(R.id.option_server);
		if (serverIndex > -1) {
			rb.setVisibility(View.VISIBLE);
			MediaStructure MS = (((LazyMediaApplication) getApplicationContext())
					.GetMediaStructure());
			MediaStructure.Server server = (MS).Servers[serverIndex];
			rb.setText("По сервису " + server.name);
			rb.setChecked(true);
		} else {
			rb.setVisibility(View.GONE);
		}
	}

	public void InitOptionSection() {
		RadioButton rb = (RadioButton) findViewById(R.id.option_section);
		if (sectionIndex > -1) {
			MediaStructure MS = (((LazyMediaApplication) getApplicationContext())
					.GetMediaStructure());
			MediaStructure.Server server = (MS).Servers[serverIndex];
			MediaStructure.Section section = server.GroupSections[groupIndex].Sections[sectionIndex];
			rb.setVisibility(View.VISIBLE);
			rb.setText("По разделу " + server.name + "/"
					+ getResources().getString(section.Section));
			rb.setChecked(true);
		} else {
			rb.setVisibility(View.GONE);
		}
	}

	/**
	 * One page of the phrase cloud: page 1 shows history by use count, page 2 history by date,
	 * page 3 the tags from the SearchTags setting. flagAdd makes a tapped word be appended to the
	 * phrase instead of replacing it.
	 */
	public static class PageFragment extends Fragment {
		int mPage;
		boolean flagAdd;
		final int SHOW_CLOUD_ITEMS = 40;
		Context ctx;

		/**
		 * Page and flag go into the arguments bundle so that a fragment recreated by the framework
		 * reads the same values back in onCreate.
		 */
		public static PageFragment create(int page, boolean flagAdd) {
			Bundle args = new Bundle();
			args.putInt("page", page);
			args.putBoolean("flag_add", flagAdd);
			PageFragment fragment = new PageFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mPage = getArguments().getInt("page");
			flagAdd = getArguments().getBoolean("flag_add");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.search_cloud, container,
					false);
			switch (mPage) {
			case 1:
				BuildCloudHistory(view, false);
				break;
			case 2:
				BuildCloudHistory(view, true);
				break;
			case 3:
				BuildCloudTags(view);
				break;
			}
			return view;
		}

		private void BuildCloudTags(View view) {
			Clouds cloud = (Clouds) view.findViewById(R.id.cloud);
			// SearchTags is a comma-separated list; each entry becomes one item, and the styles
			// alternate between the two item layouts.
			String arrayTags[] = LazyMediaApplication.getInstance()
					.GetSetting().SearchTags.split(",");
			boolean fontColor = true;
			TextView childView;
			for (String item : arrayTags) {
				childView = CreateItemCloud(item, fontColor);
				cloud.addView(childView);
				fontColor = !fontColor;
			}
		}

		/**
		 * Shows up to SHOW_CLOUD_ITEMS stored phrases, newest first when modeTime is set,
		 * otherwise by use count with date as the tie-breaker, then pads with the default phrases.
		 */
		private void BuildCloudHistory(View view, boolean modeTime) {
			Clouds cloud = (Clouds) view.findViewById(R.id.cloud);
			Cursor cur = null;
			boolean fontColor = true;

			String sql = null;
			if (modeTime) {
				sql = "SELECT key FROM search ORDER BY date DESC LIMIT "
						+ SHOW_CLOUD_ITEMS;
			} else {
				sql = "SELECT key FROM search ORDER BY used DESC, date DESC LIMIT "
						+ SHOW_CLOUD_ITEMS;
			}
			cur = (LazyMediaApplication.getInstance()
					.GetDBHelper()).database.rawQuery(sql, null);
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				cloud.addView(CreateItemCloud(cur.getString(0), fontColor));
				fontColor = !fontColor;
			}

			// Fill the rest of the cloud with the default search phrases
			String[] arrayTags = getResources().getString(R.string.searchDefault)
					.split(",");
			int j = 0;
			// Defaults are added while i is below both the limit and the number of defaults. With
			// 3 history rows and 10 defaults, i runs 3 to 9 and adds the first 7 defaults, giving
			// 10 items; with 40 history rows none are added.
			for (int i = cur.getCount(); i < SHOW_CLOUD_ITEMS
					&& i < arrayTags.length; i++) {
				cloud.addView(CreateItemCloud(arrayTags[j++], fontColor));
				fontColor = !fontColor;
			}
			cur.close();
		}

		/**
		 * isColor picks between two item layouts so that neighbouring words differ in style; the
		 * tap handler writes into the activity's static search_text.
		 */
		public TextView CreateItemCloud(String name, boolean isColor) {
			TextView view;
			LayoutInflater ltInflater = getActivity()
					.getLayoutInflater();
			if (isColor) {
				view = (TextView) ltInflater.inflate(
						R.layout.search_cloud_item_1, null, false);
			} else {
				view = (TextView) ltInflater.inflate(
						R.layout.search_cloud_item_2, null, false);
			}
			view.setText(name);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					if (flagAdd == true) {
						// Append mode prefixes a space to separate words; replace mode discards
						// the current phrase.
						search_text
								.append(" " + tv.getText().toString());
					} else {
						search_text.setText(tv.getText()
								.toString());
					}

				}
			});
			return view;
		}

	}

	public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
		final int PAGE_COUNT = 3;

		public SampleFragmentPagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// PageFragment numbers pages from 1; only the third page, the dictionary, appends
			// words instead of replacing the phrase.
			return PageFragment.create(position + 1, position == 2);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
			case 0:
				title = "ПО ЧАСТОТЕ ИСПОЛЬЗОВАНИЯ";
				break;
			case 1:
				title = "ПО ДАТЕ";
				break;
			case 2:
				title = "СЛОВАРЬ";
				break;
			}
			return title;

		}
	}

}
