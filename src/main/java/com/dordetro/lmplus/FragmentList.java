/*
 * Shows a grid of media previews for one of three modes, chosen from the arguments: a section of a
 * server, a search query, or the nested articles of one article. onCreate reads the arguments and
 * any saved list, page, order and filter, and picks the preview layout from the server's defaults
 * or a stored preference. onActivityCreated calls BuildAdapter, which builds the URL, sets the
 * action bar titles and creates an adapter whose callbacks switch between the grid and the message
 * panel. The layout, order and filter menu items each change state and rebuild the adapter, and
 * onSaveInstanceState stores the adapter's list and page for the next BuildAdapter.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;

public class FragmentList extends Fragment {
	
	MediaListAdapter adapter;
	GridView gridView;
	ProgressBar progress;
	TextView progressText;
	RelativeLayout header;
	RelativeLayout message;
	Menu currentMenu;
	
	String id_article;
	String name_article;
	String searchText;
	
	MediaTypes.TypePreviewLayout typePreviewlayout;
	
	//номер сервера
	int ServerIndex;
	//номер группы
	int GroupIndex;
	//номер секции
	int SectionIndex;	
	//ссылка на класс MediaStructure 
	MediaStructure mediaStructureRef;

	/**
	 * Restored list, page, order and filter; stateFilterGroupIndex counts from 1, with 0 meaning
	 * no filter group, because the filter dialog puts "none" at position 0 and BuildAdapter passes
	 * the value minus one.
	 */
	ArrayList<MediaArticlePreview> stateStartList;
	int stateCurPage;
	int stateOrderIndex=0;
	int stateFilterGroupIndex=-1;
	int stateFilterIndex =-1;
	
	/**
	 * Set when a single article is opened, so a later rebuild can scroll back to the item the user
	 * left from; -1 means no position.
	 */
	int scroolPosition = -1;
	
	/**
	 * Empty strings for _id_article and _searchText select section mode; neither may be null,
	 * since isArticleMode and isSearchMode call equals on them.
	 */
	public static FragmentList newInstance(int _ServerIndex,int _GroupIndex,int _SectionIndex,String _id_article,String _name_article,String _searchText) {
		FragmentList f = new FragmentList();
		
		Bundle args = new Bundle();
		args.putInt("server",_ServerIndex);
		args.putInt("group",_GroupIndex);
		args.putInt("section",_SectionIndex);
		args.putString("id_article",_id_article);
		args.putString("name_article",_name_article);
		args.putString("searchtext",_searchText);
		f.setArguments(args);

		return f;
	}	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Получаем данные из аргументов
		Bundle arg=getArguments();
		
		ServerIndex = arg.getInt("server");
		GroupIndex = arg.getInt("group");
		SectionIndex = arg.getInt("section");
		id_article= arg.getString("id_article");
		name_article= arg.getString("name_article");
		searchText =arg.getString("searchtext");
		
		//считываем данные из сохраненного состояния
		stateStartList =null;
		stateCurPage =-1;
		stateOrderIndex=0;
		stateFilterIndex=-1;
		stateFilterGroupIndex=0;
		// A saved bundle with no keys is treated like a fresh start, keeping the defaults set just
		// above.
		if (savedInstanceState !=null && !savedInstanceState.isEmpty()){
			stateStartList = savedInstanceState.getParcelableArrayList("list");
			stateCurPage = savedInstanceState.getInt("page");
			stateOrderIndex = savedInstanceState.getInt("order_index");
			stateFilterIndex = savedInstanceState.getInt("filter_index");
			stateFilterGroupIndex = savedInstanceState.getInt("filter_group_index");
		}
		//настроечные данные
		Activity ctx = getActivity();
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Search mode and section mode keep separate layout choices, e.g. server 2, group 1 uses
		// key "preview_s2_1" or "preview2_1"; the stored int indexes TypePreviewLayout.values(),
		// and without a key the server's first offered layout is used.
		if (isSearchMode()){
			typePreviewlayout =this.GetCurrentServer().PreviewSearch[0];
			String keyPreview = "preview_s" + this.ServerIndex + "_" + this.GroupIndex;
			if (setting.contains(keyPreview)){
				typePreviewlayout = MediaTypes.TypePreviewLayout.values()[setting.getInt(keyPreview, 0)];
			}		
		}else{
			typePreviewlayout =this.GetCurrentServer().Preview[0];
			//если в настройках лежит preview
			String keyPreview = "preview" + this.ServerIndex + "_" + this.GroupIndex;
			if (setting.contains(keyPreview)){
				typePreviewlayout = MediaTypes.TypePreviewLayout.values()[setting.getInt(keyPreview, 0)];
			}
		}
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
		// fragment.
		setHasOptionsMenu(true);
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_list, null);
		gridView = (GridView)view.findViewById(R.id.list);

		message = (RelativeLayout)view.findViewById(R.id.message);
		progress = (ProgressBar)view.findViewById(R.id.progress);
		progressText = (TextView)view.findViewById(R.id.progress_text);
		
		// A fresh start shows the loading panel until an adapter callback arrives; after
		// recreation the grid is shown at once.
		if (savedInstanceState ==null)
			ShowLoading();
		else
			ClearMessage();
		

        LinearLayout adView = (LinearLayout)view.findViewById(R.id.adBanner);
        Utils.loadAds(getActivity(),adView);		
		
    	return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_list, menu);
        // Kept so the bookmark items can switch each other's visibility from
        // onOptionsItemSelected.
        currentMenu =menu;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	MediaTypes.TypePreviewLayout[] listPreview;
    	
    	MediaStructure.Server s = GetCurrentServer();
    	if (isSearchMode()){
    		listPreview = s.PreviewSearch;
    	}else{
    		//сортировка и фильтры
    		if (!isArticleMode()){
		    	MediaStructure.Section curSection = GetCurrentSection(); 
		    	// Order and filter items are only set visible here, in section mode, and only when
		    	// the section uses ordering or has filters.
		    	if (curSection.UseOrder && s.Order !=null){
			    	menu.findItem(R.id.im_order).setVisible(true);
		    	}
		    	if (GroupIndex> -1 && SectionIndex>-1 && 
		    			curSection.Filter!=null)
		    		menu.findItem(R.id.im_filter).setVisible(true);	    		
    		}
    		listPreview = GetCurrentServer().Preview; 
    	}
    	// Each layout the server offers makes its menu item visible and the one in use checked;
    	// layouts without a menu item are skipped.
    	for (int i=0;i<listPreview.length;i++){
    		MenuItem curMenuItem = null;
    		switch (listPreview[i]){
    			case thumbs_short:{
    				curMenuItem = menu.findItem(R.id.im_view_short);
    				break;    				
    			}
    			case thumbs_long:{
    				curMenuItem = menu.findItem(R.id.im_view_ext);
    				break;    				
    			}
    			case nothumbs_list:{
    				curMenuItem = menu.findItem(R.id.im_view_list);
    				break;    				
    			}
    			default:
    				break;
    		}
    		if (curMenuItem !=null){
    			curMenuItem.setVisible(true);
    			if (listPreview[i] == typePreviewlayout)
    				curMenuItem.setChecked(true);
    		}
    	}
    	
    	
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	// The two bookmark items only trade visibility; one is shown at a time.
        	case R.id.im_bookmark_off:
        		item.setVisible(false);
        		currentMenu.findItem(R.id.im_bookmark_on).setVisible(true);
        		break;
        	case R.id.im_bookmark_on:
        		item.setVisible(false);
        		currentMenu.findItem(R.id.im_bookmark_off).setVisible(true);
        		break;
			case R.id.im_view_short:{
				item.setChecked(true);
				typePreviewlayout = MediaTypes.TypePreviewLayout.thumbs_short;
				// onCreate maps this number back through TypePreviewLayout.values(), so 0, 1 and 2
				// are read as the enum's first three constants.
				SavePrefPrevew(0);
				BuildAdapter();
				break;
			}
			case R.id.im_view_ext:{
				item.setChecked(true);
				typePreviewlayout = MediaTypes.TypePreviewLayout.thumbs_long;
				SavePrefPrevew(1);
				BuildAdapter();
				break;
			}
			case R.id.im_view_list:{
				item.setChecked(true);
				typePreviewlayout = MediaTypes.TypePreviewLayout.nothumbs_list;
				SavePrefPrevew(2);
				BuildAdapter();
				break;
			}
			case R.id.im_order:{
				// The dialog preselects the current order; choosing one stores its position and
				// reloads the list from the first page.
				Utils.ShowListAdapter(getMainActivity(), true, "Порядок просмотра", GetCurrentServer().Order.GetListDescription(getActivity()), stateOrderIndex, new ActivityMain.OnDefinitionListener() {

					@Override
					public void Apply(int position) {
						stateOrderIndex=position;
						BuildAdapter();
					}
				});
					
				break;
			}
			case R.id.im_filter:{
				// Two-step choice: first the filter group, where position 0 clears the filter,
				// then a filter inside group N, read with GetListFilter(N-1); the earlier filter
				// is preselected only when the same group is picked again.
				final int selectedStateFilterGroupIndex = stateFilterGroupIndex;
				Utils.ShowListAdapter(getMainActivity(), true, "Фильтр", GetCurrentSection().GetListFilterGroups(), stateFilterGroupIndex, new ActivityMain.OnDefinitionListener() {
					@Override
					public void Apply(final int positionGroup) {
						if (positionGroup==0){						
							stateFilterIndex=-1;
							stateFilterGroupIndex=0;
							BuildAdapter();
						}else{
							Utils.ShowListAdapter(getMainActivity(), true, "Фильтр", GetCurrentSection().GetListFilter(getActivity(), positionGroup-1), (selectedStateFilterGroupIndex==positionGroup?stateFilterIndex:-1) , new ActivityMain.OnDefinitionListener() {
								@Override
								public void Apply(final int position) {
									// The group is stored only after a filter in it is chosen, so
									// leaving the second dialog keeps the previous filter.
									stateFilterGroupIndex=positionGroup;  
									stateFilterIndex=position;
									BuildAdapter();
								}
							});
						}
						
					}
				});
				break;
			}
			default:
				return super.onOptionsItemSelected(item);
        }
        return true;
    }    
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Built here rather than in onCreate because it needs the activity's action bar and the
		// grid inflated in onCreateView.
		BuildAdapter();		
		
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With an adapter, its current list and page are saved; otherwise the restored values are
        // passed through unchanged so they still reach the next adapter.
        if (adapter !=null){
        	outState.putParcelableArrayList("list", adapter.GetAdapterList());
        	outState.putInt("page", adapter.GetCurrentPage());
        	adapter.ChangeOrientation();
        }else{
        	outState.putParcelableArrayList("list", stateStartList);
        	outState.putInt("page", stateCurPage);
        }
        outState.putInt("order_index", stateOrderIndex);
        outState.putInt("filter_index", stateFilterIndex);
        outState.putInt("filter_group_index", stateFilterGroupIndex);
        if (adapter !=null)
        	adapter.ClearParceTask();
    }


    
    //В режиме статей
	private boolean isArticleMode(){
		// Empty id means section or search mode.
		return !this.id_article.equals("");
	}
	//признак режима поиск
	private boolean isSearchMode(){
		return !this.searchText.equals("");
	}
	
	
	/**
	 * Picks the URL and action bar titles by mode (article first, then search, then section),
	 * creates the adapter with the restored list and page, then sets up the grid's columns,
	 * scrolling and click handlers.
	 */
	private void BuildAdapter(){
		boolean isListArticle = false;
		boolean isThumbSquare=false;
		boolean isSearchMode = false;
		MediaStructure.Server s = GetCurrentServer();
		//url
		String URL;
		
		//разбираемся со статьями
		ActionBar bar = getActivity().getActionBar();
		
		if (isArticleMode()){
			URL=s.GetListArticlesUrl(id_article);
			isListArticle=true;
			//title - это имя сайта
			//subtitle - имя статьи
			bar.setTitle(s.name);
			bar.setSubtitle("статья: " + name_article);
		}else if (isSearchMode()){
			isSearchMode =true;
			//заголовки в режиме поиска
			if (SectionIndex>-1){
				URL = s.GetListUrlSearchSection(getActivity(), s.GroupSections[GroupIndex].Sections[SectionIndex], searchText);
				bar.setTitle(s.name + "/" + getResources().getString(s.GroupSections[GroupIndex].Sections[SectionIndex].Section));
				bar.setSubtitle("поиск: " + searchText);
			}else{
				URL = s.GetListUrlSearch(getActivity(), searchText);
				bar.setTitle(s.name);
				bar.setSubtitle("поиск: " + searchText);
			}
		}else{
				MediaStructure.Section section = s.GroupSections[GroupIndex].Sections[SectionIndex];
				// Filter group 0 (none) becomes -1 here, e.g. group 2, filter 3 is sent as group
				// 1, filter 3.
				URL = s.GetListUrl(getActivity(), section, stateOrderIndex, stateFilterGroupIndex-1,stateFilterIndex);
				isThumbSquare = s.GroupSections[GroupIndex].isThumbSquare;
				bar.setTitle(s.name);
				bar.setSubtitle(getResources().getString(section.Section));
						
		}
		
		// Load and end show the grid; an error replaces it only on the first page, so a failing
		// later page keeps the items already shown; an empty result shows the empty message.
		adapter = GetMediaStructure().GetListAdapter(s.typeServer,getActivity(), isListArticle, isThumbSquare, URL, this.typePreviewlayout, stateStartList, stateCurPage, isSearchMode, new MediaListAdapter.OnResultParseListener(){
			@Override
			public void OnLoad(MediaListAdapter mediaListAdapter, int page){
				ClearMessage();
			}
			@Override
			public void OnError(MediaListAdapter mediaListAdapter, int page) {
				if (mediaListAdapter.isFirstPage())
					 ShowError();
			}

			@Override
			public void OnEnd(MediaListAdapter mediaListAdapter, int page) {
				ClearMessage();
			}

			@Override
			public void OnEmpty(MediaListAdapter mediaListAdapter, int page) {
				ShowEmpty();
			}
			
		});
		
		// The restored list and page belong to the first adapter; a new order or filter loads anew.
		stateStartList = null;
		stateCurPage = -1;

		//если есть позиция просмотра, переходим в это место
		if (scroolPosition>=0)
			gridView.smoothScrollToPosition(scroolPosition);
				
		// The plain list uses its own column count; thumbnail layouts depend on whether the
		// adapter is in short mode.
		if (typePreviewlayout == MediaTypes.TypePreviewLayout.nothumbs_list){
			gridView.setNumColumns(MediaConstants.NumNoThumbsList(getActivity()));
		}else{
			gridView.setNumColumns(MediaConstants.NumThumbsList(getActivity(),adapter.isShortMode()));
		}
		
		// Arguments false and true pause image loading only while the grid is flung, not during a
		// normal scroll.
		gridView.setOnScrollListener(new PauseOnScrollListener(LazyMediaApplication.getInstance().GetImageLoader(), false, true));
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //открытие статьи или списка статей.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final MediaArticlePreview curItem = adapter.getItem(position);
				// если имеются вложенные статьи.
				if(curItem.articles > 0){
					MediaTypes.TypeContent typeContent;
					if (GroupIndex > -1)
						typeContent = GetCurrentServer().GroupSections[GroupIndex].typeContent;
					else
						typeContent = MediaTypes.TypeContent.unknow;
					LazyMediaApplication.getInstance().OpenArticlesList(getActivity(), ServerIndex,curItem.id, typeContent.ordinal(), curItem.title,curItem.thumb_url,curItem.articles);
				} else {
					// если нет вложенных статей.
					scroolPosition = position;
					LazyMediaApplication.getInstance().OpenArticle(getActivity(), ServerIndex, curItem.id);
				}
			}
		});
		
		//если это фрагмент основного активити
		if (getActivity() instanceof ActivityMain){
			// Long press is only wired when hosted by ActivityMain, offering parts of the title as
			// search terms.
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
					
					MediaArticlePreview curItem = (MediaArticlePreview)parent.getAdapter().getItem(position);
					// Splits on runs of dashes, brackets, parentheses, slashes, backslashes, pipes
					// or quotes with their spaces, e.g. "Movie (2010) - Director" gives "Movie",
					// "2010", "Director".
					final String [] items= curItem.title.split("(\\s*(\\-|\\[|\\]|\\(|\\)|\\\\|/|\\||\")\\s*)+");
					
					Utils.ShowListAdapter(getActivity(), false, "Искать ...", items, 0, new ActivityMain.OnDefinitionListener() {
						@Override
						public void Apply(final int position) {
							//переходим в нужную группу в новой активити поиск
							Intent searchIntent =new Intent(getActivity(), ActivitySearch.class);
      						// The search activity gets the current profile, server, group and
      						// section plus the chosen word, and reports back under RESULT_SEARCH.
      						searchIntent.putExtra("profile", LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
      						searchIntent.putExtra("server", ServerIndex);
      						searchIntent.putExtra("group", GroupIndex);
      						searchIntent.putExtra("section", SectionIndex);
      						searchIntent.putExtra("text", items[position]);
      						getActivity().startActivityForResult(searchIntent, ActivityMain.RESULT_SEARCH);	
						}
					});
					return true;
				}
			});
		}
		
		
	}
		
	/**
	 * Unlike ShowError and ShowEmpty, this leaves the progress bar's visibility as it is.
	 */
	public void ShowLoading(){
		gridView.setVisibility(View.GONE);
		progressText.setText("Загрузка...");
		message.setVisibility(View.VISIBLE);
		
	}

	public void ShowError(){
		gridView.setVisibility(View.GONE);
		progressText.setText("Ошибка при загрузке");
		progress.setVisibility(View.GONE);
		message.setVisibility(View.VISIBLE);
		
	}

	public void ShowEmpty(){
		gridView.setVisibility(View.GONE);
		progressText.setText("Контент не найден");
		progress.setVisibility(View.GONE);
		message.setVisibility(View.VISIBLE);
	}

	public void ClearMessage(){
		message.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}
	
	private ActivityMain getMainActivity(){
		return (ActivityMain)getActivity();
	}
	
	private MediaStructure GetMediaStructure(){
		return LazyMediaApplication.getInstance().GetMediaStructure();
	}
	
	private MediaStructure.Server GetCurrentServer(){
		return GetMediaStructure().Servers[ServerIndex];
	}
	
	/**
	 * Needs GroupIndex and SectionIndex to be valid indexes into the current server.
	 */
	private MediaStructure.Section GetCurrentSection(){
		return GetMediaStructure().Servers[ServerIndex].GroupSections[GroupIndex].Sections[SectionIndex];
	}
	
	
	/**
	 * Uses the same keys that onCreate reads, so the choice applies per server and group,
	 * separately for search.
	 */
	public void SavePrefPrevew(int value){
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = setting.edit();
		
		if (isSearchMode()){
			editor.putInt("preview_s" + this.ServerIndex + "_" + this.GroupIndex, value);
		}else{
			editor.putInt("preview" + this.ServerIndex + "_" + this.GroupIndex, value);
		}
		// commit writes synchronously, so the value is stored before the adapter is rebuilt.
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// Stops the adapter's parse task before the grid and message views go away, since its
		// callbacks change them.
		if (adapter!=null)
			adapter.ClearParceTask();
		super.onDestroyView();
	}
	
}
