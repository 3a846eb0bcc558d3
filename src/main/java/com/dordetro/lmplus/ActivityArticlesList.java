/*
 * Screen for one article on one server. It reads the server index, id, title, thumbnail, content
 * type and item count from the intent extras, adds a history entry, titles the action bar with the
 * server's name, and shows a FragmentList for the article. The options menu opens the article list
 * URL in a viewer, closes the screen on Up, and adds or removes a bookmark for the current
 * profile. The two bookmark menu items work as a pair: only one is shown at a time, and each
 * handler swaps them.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

public class ActivityArticlesList extends Activity {
	String id_article;
	String articleTitle;
	String articleThumb;
	int serverIndex;
	int numArticles;

	MediaTypes.TypeContent typeContent;

	Menu currentMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so that it applies to the views created
		// afterwards.
		LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		Bundle extras = getIntent().getExtras();
		// Missing int extras read as 0, so an absent server or type_content falls back to the
		// first entry.
		serverIndex = extras.getInt("server");
		id_article = extras.getString("id");
		articleTitle = extras.getString("article_title");
		articleThumb = extras.getString("article_thumb");
		// type_content is an ordinal, and a value out of range throws here.
		typeContent = MediaTypes.TypeContent.values()[extras.getInt("type_content")];
		numArticles = extras.getInt("num_articles");
		
		LazyMediaApplication LA = LazyMediaApplication.getInstance();
		// This runs on every onCreate, so a recreated activity, such as after rotation, records
		// the history entry again.
		LA.GetDBHelper().AddToHistory(LA.GetMediaStructure().Servers[serverIndex].typeServer.ordinal(), LA.GetSetting().CurrentProfile, id_article,
				articleTitle, articleThumb, numArticles);

		ActionBar bar = getActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		MediaStructure ms = LA.GetMediaStructure();
		bar.setTitle(ms.Servers[serverIndex].name);

		// After recreation the FragmentManager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fTrans = fragmentManager.beginTransaction();
			fTrans.add(R.id.frameContainer, FragmentList.newInstance(serverIndex, -1, -1, id_article, articleTitle, ""));
			fTrans.commit();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.articles_list, menu);
		// The menu is kept so that the bookmark handlers can show the other item of the pair.
		currentMenu = menu;
		
		LazyMediaApplication LA = LazyMediaApplication.getInstance();
		if (LA.GetDBHelper().IsBookmark(LA.GetSetting().CurrentProfile, LA.GetMediaStructure().Servers[serverIndex].typeServer.ordinal(),
				id_article)) {
			menu.findItem(R.id.im_bookmark_on).setVisible(true);
		} else {
			menu.findItem(R.id.im_bookmark_off).setVisible(true);
		}
		
		return true;
	}
	
	/**
	 * typeContent is stored as a content type number. After saving, the clicked "off" item is
	 * hidden and its "on" partner is shown.
	 */
	public void AddBookmark(MenuItem item,  int typeContent) {
		LazyMediaApplication LA = LazyMediaApplication.getInstance();
		LA.GetDBHelper().SetBookmark(LA.GetMediaStructure().Servers[serverIndex].typeServer.ordinal(), LA.GetSetting().CurrentProfile, id_article,
				articleTitle, articleThumb, typeContent, numArticles);
		item.setVisible(false);
		currentMenu.findItem(R.id.im_bookmark_on).setVisible(true);
		Utils.ShowToast("Добавлено в избранное", this);		
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}

		case R.id.im_openurl: {
			MediaStructure ms = LazyMediaApplication.getInstance().GetMediaStructure();
			// The URL template's "{s}" is filled with "0" before the address is opened with
			// ACTION_VIEW.
			Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ms.Servers[serverIndex].GetListArticlesUrl(id_article).replace("{s}", "0")));

			startActivity(i);
			return true;
		}

		case R.id.im_bookmark_off: {
			// When the type is unknown, the user picks one from a list, and the chosen list
			// position is stored directly as the content type number.
			if (typeContent == MediaTypes.TypeContent.unknow) {
				// Let the user pick the content type to store the bookmark under
				Utils.ShowListAdapter(this, false, "Сохранять в избранном как...", MediaTypes.GetStringListTypeContent(this), 0,
						new ActivityMain.OnDefinitionListener() {
							@Override
							public void Apply(int position) {
								AddBookmark(item, position);
							}
						});
			} else {
				AddBookmark(item, typeContent.ordinal());
			}
			return true;
		}

		case R.id.im_bookmark_on: {
			LazyMediaApplication LA = LazyMediaApplication.getInstance();
			// The bookmark is removed by server type, profile and article id, and the menu pair is
			// swapped back.
			LA.GetDBHelper().DeleteBookmark(LA.GetMediaStructure().Servers[serverIndex].typeServer.ordinal(), LA.GetSetting().CurrentProfile, id_article);
			item.setVisible(false);
			currentMenu.findItem(R.id.im_bookmark_off).setVisible(true);
			Utils.ShowToast("Удалено из избранного", this);
			return true;
		}

		case R.id.im_share: {
			return true;
		}

		}

		// Items not handled above go to the default Activity handling.
		return super.onOptionsItemSelected(item);
	}


}
