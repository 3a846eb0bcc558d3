/*
 * Shows search results for one text across the servers that are active both in the media structure
 * and in the chosen profile, with one horizontal gallery per server stacked in a vertical
 * container. newInstance puts the text and profile id into the arguments, and onCreateView copies
 * them into static fields. onActivityCreated then builds the rows, so the rows depend on the view
 * and those values already being in place. Each gallery's adapter loads results from the server's
 * search URL and reports back through resultParseListener, which hides galleries that come back
 * empty or fail. Adapters are kept on a stack so their parse tasks can be cleared when the view is
 * destroyed, and a touch listener switches the host's drawer mode while a gallery is touched.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dordetro.lib.ArrayIconAdapter;
import com.dordetro.lib.ExtendedGallery;
import com.dordetro.lib.ServerItem;
import com.dordetro.lib.SubmenuData;
import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import net.simonvt.menudrawer.MenuDrawer;

import java.util.HashMap;
import java.util.Stack;

public class FragmentSearch extends Fragment {

    //Набор списков КК на странице
    HashMap<Integer, Object> listRef = new HashMap<Integer, Object>();
    /**
     * Holds every adapter created in BuildSearchResult, so onDestroyView can stop their parse
     * tasks.
     */
    Stack<MediaListAdapter> listAdapters = new Stack<MediaListAdapter>();

    /**
     * Static, so all instances share the last text and profile read in onCreateView; the click
     * handlers and dialogs read these fields when they run, not when the row was built.
     */
    static String searchText;
    static long searchProfile;

    int middlePos;

    LinearLayout searchResultView;
    public FragmentSearch() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * The text and profile id go into the arguments rather than into fields, and are read back in
     * onCreateView.
     */
    public static FragmentSearch newInstance(long _profile, String _searchText) {
            FragmentSearch f = new FragmentSearch();

            Bundle args = new Bundle();
            args.putString("text", _searchText);
            args.putLong("profile", _profile);
            f.setArguments(args);

            return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {


        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listoflists, null);
        //контейнер результатов поиска
        searchResultView = (LinearLayout)view.findViewById(R.id.content);

        //параметры!
        Bundle arg = getArguments();
        // Read here, before onActivityCreated calls BuildSearchResult, which needs both values.
        searchText = arg.getString("text");
        searchProfile = arg.getLong("profile");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            if(!savedInstanceState.isEmpty()){

            }
        }
        //установить заголовки
        ActionBar bar = getActivity().getActionBar();
        bar.setTitle("Активные сервисы");
        bar.setSubtitle("поиск: "+searchText);
        middlePos = MediaConstants.NumThumbsHorizontal(getActivity())/2;
        BuildSearchResult();
    }

    private void BuildSearchResult(){
        // Clears earlier rows so a rebuild does not add a second set of galleries.
        searchResultView.removeAllViewsInLayout();

        Profile profile = new Profile(getActivity(), searchProfile);
        final MediaStructure MS = LazyMediaApplication.getInstance().GetMediaStructure();


        for(int i=0;i<MS.Servers.length; i++){
            if(MS.Servers[i].isActive){
                // A server gets a row only if it is active in the media structure and the profile,
                // looked up by the server's type ordinal, also enables it.
                if(profile.isActiveServer(MS.Servers[i].typeServer.ordinal())){
                    //всенеобходимейшее -- этот сервер показываем
                    //создать UI
                    View itemView = getMainActivity().getLayoutInflater().inflate(R.layout.fragment_listoflists_item, null);

                    final ExtendedGallery gallery = (ExtendedGallery)itemView.findViewById(R.id.gallery);

                    final MediaStructure.Server s = MS.Servers[i];
                    // The search URL is built per server from the text; the adapter below
                    // downloads and parses it and reports through resultParseListener.
                    String URL = s.GetListUrlSearch(getActivity(), searchText);
                    listRef.put(s.typeServer.ordinal(), gallery);

                    MediaListAdapter adapter = MS.GetListAdapter(s.typeServer, getActivity(), false, false, URL, s.PreviewSearchHorizontal, null, -1, true, resultParseListener);
                    listAdapters.push(adapter);
                    gallery.setAdapter(adapter);

                    // The tag is the index into MS.Servers, not the type ordinal; the click
                    // handler reads it back as the server index passed to the list and article
                    // openers.
                    gallery.setTag(i);
                    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)  {

                            try		{
                                MediaArticlePreview curItem = (MediaArticlePreview) parent.getAdapter().getItem(position);
                                int serverIndex = (Integer) parent.getTag();

                                LazyMediaApplication LA = LazyMediaApplication.getInstance();

                                // A preview with a positive article count opens the list screen
                                // with unknown content type; any other preview is opened as a
                                // single article.
                                if (curItem.articles > 0)        { //это список статей
                                    LA.OpenArticlesList(getActivity(), serverIndex, curItem.id, MediaTypes.TypeContent.unknow.ordinal(), curItem.title, curItem.thumb_url, curItem.articles);
                                }
                                else           { //это статья готовим список аттачей.
                                    LA.OpenArticle(getActivity(), serverIndex, curItem.id);
                                }

                            }
                            catch (Exception e)				{
                                    e.printStackTrace();

                            }
                        }
                    });

                    gallery.setOnTouchListener(listTouchlistener);


                    gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                            MediaArticlePreview curItem = (MediaArticlePreview) parent.getAdapter().getItem(position);
                            //сформировать фразу поиска
                            final String[] items = curItem.title.split("(\\s*(\\-|\\[|\\]|\\(|\\)|\\\\|/|\\||\")\\s*)+");

                            Utils.ShowListAdapter(getActivity(), false, "Искать ...", items, 0,
                                    new ActivityMain.OnDefinitionListener() {
                                        @Override
                                        public void Apply(int index) {
                                            // The chosen piece starts a new search activity in the
                                            // current profile, limited to this server, with group
                                            // and section set to -1; the result returns to the
                                            // activity under RESULT_SEARCH.
                                            Intent searchIntent = new Intent(getActivity(), ActivitySearch.class);
                                            searchIntent.putExtra("profile", LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
                                            searchIntent.putExtra("server", LazyMediaApplication.getInstance().GetMediaStructure().GetServerIndex(s.typeServer));
                                            searchIntent.putExtra("group", -1);
                                            searchIntent.putExtra("section", -1);
                                            searchIntent.putExtra("text", items[index]);
                                            getActivity().startActivityForResult(searchIntent, ActivityMain.RESULT_SEARCH);

                                        }
                                    });
                            return false;
                        }
                    });



                    Button nameSection = (Button)itemView.findViewById(R.id.nameSection);
                    // Same server index as the gallery tag, read back in onClick to look the
                    // server up again.
                    nameSection.setTag(i);
                    nameSection.setText("\u25A0" + " ПОИСК ПО " +s.name);
                    nameSection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int iServer = (Integer)v.getTag();
                            final MediaStructure.Server s = GetCurrentServer(iServer);

                            int theme = LazyMediaApplication.getInstance().GetSetting().Theme;

                            // Servers with a section search rule get a two-choice dialog; the
                            // others go straight to a whole-server search.
                            if(s.RuleSearchSection!=null){

                                final SubmenuData submenuData = new SubmenuData();
                                        // Theme 3 selects the dark icon set; the flags 1 and 2 are
                                        // read back through GetFlag, so the switch below depends
                                        // on the flag and not on the item position.
                                        submenuData.Add((theme==3) ? R.drawable.dark_icon_server : R.drawable.icon_server, "Поиск по "+s.name,1);
                                submenuData.Add((theme==3) ? R.drawable.dark_icon_server_dir : R.drawable.icon_server_dir, "Поиск по разделу "+s.name,2);

                                ListAdapter adapter = new ArrayIconAdapter(
                                        getActivity(),
                                        submenuData.GetItems(),
                                        submenuData.GetIcons()
                                );


                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Искать "+searchText)
                                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (submenuData.GetFlag(item)){
                                                    case 1: //Базовый поиск
                                                        getMainActivity().modeSwitcherListener.OpenSearchInServer(iServer, searchText);
                                                        break;
                                                    case 2:
                                                        //Текущий список разделов
                                                        Utils.ShowListAdapter( getMainActivity(), false, "Выберите раздел в "+s.name+" для поиска "+searchText, s.GetFullListSections(getActivity()), 0,
                                                                new ActivityMain.OnDefinitionListener() {
                                                                    @Override
                                                                    public void Apply(int position) {
                                                                        // The picked list position is turned into group and
                                                                        // section indices through GetServerInfoByPosition
                                                                        // before the section search opens.
                                                                        ServerItem si = s.GetServerInfoByPosition(0, position);
                                                                        getMainActivity().modeSwitcherListener.OpenSearchInSection(iServer, si.GroupIndex, si.SectionIndex, searchText);
                                                                    }
                                                                });
                                                        break;
                                                }
                                            }
                                        }).show();


                            }else{
                                getMainActivity().modeSwitcherListener.OpenSearchInServer(iServer, searchText);
                            }




                        }
                    });
                    LazyMediaApplication.getInstance().GetSetting().SetFontTheme(nameSection, Setting.FONT_TYPEOBJECT_LIST_TITLE);

                    searchResultView.addView(itemView);
                }
            }
        }

    }

    /**
     * Assumes the host activity is ActivityMain; row inflation, the drawer calls and the search
     * callbacks all go through this cast and fail on any other host.
     */
    private ActivityMain getMainActivity(){
        return ((ActivityMain)getActivity());
    }
    private MediaStructure GetMediaStructure(){
            return ((LazyMediaApplication)getMainActivity().getApplicationContext()).GetMediaStructure();
        }
    private MediaStructure.Server GetCurrentServer(int index){
            return GetMediaStructure().Servers[index];
        }

    @Override
        public void onStop() {
            super.onStop();

        }

        /**
         * One listener is shared by every adapter; OnLoad and OnEnd do nothing, while errors are
         * handled the same way as empty results.
         */
        MediaListAdapter.OnResultParseListener resultParseListener = new MediaListAdapter.OnResultParseListener() {
            @Override
            public void OnLoad(MediaListAdapter adapter, int count) {

            }

            @Override
            public void OnError(MediaListAdapter adapter, int count) {
                OnEmpty(adapter, count);
            }

            @Override
            public void OnEnd(MediaListAdapter adapter, int count) {

            }

            @Override
            public void OnEmpty(MediaListAdapter adapter, int count) {
                ExtendedGallery gallery = (ExtendedGallery) listRef.get(adapter.GetTypeServer().ordinal());

                if(gallery!=null){

                    // The gallery is hidden only when the adapter holds no items, so an error
                    // after some items loaded leaves the row visible; the section button is never
                    // hidden.
                    if(adapter.GetAdapterList().size()==0)   {

                        //убираем из представления
                        gallery.setVisibility(View.GONE);


                    }
                }

            }
        };

        private void ClearTaskStack(){
            // Popping as it goes leaves the stack empty, so a second call does nothing and each
            // adapter's task is cleared once.
            while(!listAdapters.empty()){
                listAdapters.pop().ClearParceTask();
            }
        }

        /**
         * Restores the full-screen drawer touch mode in case the view goes away while a finger is
         * still on a gallery, then stops all parse tasks.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ((ActivityMain)getActivity()).GetDrawer().setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);

            ClearTaskStack();
        }
        View.OnTouchListener listTouchlistener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the parents intercept the gesture; when one does, the gallery gets
                // ACTION_CANCEL, which is handled below.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                switch (event.getAction()) {
                    // The drawer is set to touch mode 1 while a finger is down on a gallery, and
                    // back to 2 on ACTION_UP or when the parent takes the gesture (ACTION_CANCEL).
                    case MotionEvent.ACTION_DOWN : {

                        ((ActivityMain)getActivity()).GetDrawer().setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
                        break;
                    }
                    case MotionEvent.ACTION_UP :
                    case MotionEvent.ACTION_CANCEL : {
                        ((ActivityMain)getActivity()).GetDrawer().setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
                        break;
                    }
                }
                // Returning false leaves the event to the gallery's own scrolling and click
                // handling.
                return false;
            }
        };


}
