/*
 * Shows one media article from a server chosen by the "server" and "id" intent extras, with its
 * content split across swipeable pages that are kept in step with action bar tabs. The article is
 * parsed through a callback; on success one tab is built per non-empty content category, and each
 * tab's tag holds a page constant. The pager adapter takes its page count and each page's fragment
 * kind from those tabs, so the tabs alone decide which pages exist and in what order. The static
 * article field is shared with the nested static fragments, which read it once they are attached.
 * The options menu toggles a bookmark and opens or shares the article link.
 */
package com.dordetro.lmplus;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.dordetro.lib.KinopoiskParcer;
import com.dordetro.mediamodel.MediaArticle;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaElement;
import com.dordetro.mediamodel.MediaElementsAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import java.util.ArrayList;

public class ActivityArticle extends FragmentActivity implements ActionBar.TabListener {

    /**
     * Shared with the nested static fragments, which have no other way to reach the article. It is
     * assigned in onCreate before Parse is called, and the pager is attached only after a
     * successful parse, so fragments created by the pager find it set.
     */
    static MediaArticle article;

    /**
     * Page constants are stored as tab tags by BuildTab, read back in
     * ContentArticleAdapter.getItem, and passed to ListContentFragment as its "type" argument.
     */
    public static final int PAGE_DESCRIPTION = 1;
    public static final int PAGE_VIDEO = 2;
    public static final int PAGE_AUDIO = 3;
    public static final int PAGE_TEXT = 4;
    public static final int PAGE_APP = 5;
    public static final int PAGE_FILES = 6;
    public static final int PAGE_PHOTOS = 7;
    public static final int PAGE_REVIEW = 8;

    /**
     * Stays null until the article parses with result 0. Until then onTabSelected skips moving the
     * pager.
     */
    ViewPager mViewPager;
    Context mContext;
    ContentArticleAdapter contentArticleAdapter;
    /**
     * Kept from onCreateOptionsMenu so the bookmark handlers can show the opposite bookmark item
     * after toggling.
     */
    Menu currentMenu;
    /**
     * Starts at 0 and is used once the tabs are first built. onConfigurationChanged overwrites it
     * with the current tab index so the same tab is selected again after the tabs are rebuilt.
     */
    int selectedTab;
    String id;
    /**
     * Index into the media structure's Servers array. Every server lookup in this class uses it,
     * so it must be a valid index.
     */
    int serverIndex;
    /**
     * The activity itself. It is assigned before Parse so that every tab built in the callback or
     * in onConfigurationChanged has a listener.
     */
    ActionBar.TabListener tabListener;

    /*
    *
    *  ---------------- Main Activity events ---------------
    *
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme
        LazyMediaApplication LA = LazyMediaApplication.getInstance();
        // Called before super.onCreate and setContentView, so anything it changes on the activity
        // is in place before the layout is inflated.
        LA.GetSetting().SetCurrentTheme(this);

        super.onCreate(savedInstanceState);
        mContext = this;
        // Loading progress bar
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // requestWindowFeature above must come before this call, because Android rejects window
        // features requested after the content view is set.
        setContentView(R.layout.activity_article);
        // Init
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so callers must supply both
        // "server" and "id". A missing "server" reads as 0.
        serverIndex = extras.getInt("server");
        id = extras.getString("id");
        selectedTab = 0;
        // Created now but attached to the pager only after parsing, because its getCount and
        // getItem read the action bar tabs, which do not exist yet.
        contentArticleAdapter = new ContentArticleAdapter(getSupportFragmentManager());

        // Get current article
        ShowLoading();
        // Must be set before Parse, since the success branch calls BuildTab, which attaches this
        // listener to each tab.
        tabListener = this;
        article = LA.GetMediaStructure().GetArticle(this, serverIndex, id);
        // Result 0 builds the pages, 1 shows the load error and 3 shows the no-content message.
        // Any other value leaves the loading message on screen.
        article.Parse(new MediaArticle.OnLoadArticle() {
            @Override
            public void AfterParce(Integer result) {
                switch (result) {
                    case 0:
                        // Добавление страниц
                        BuildTab("ОПИСАНИЕ", PAGE_DESCRIPTION);
                        // The order of the BuildTab calls fixes the tab positions and therefore
                        // the page order. Description is always first and the gallery, when
                        // present, is always last, which onConfigurationChanged depends on. The
                        // review tab depends on reviewAdapter being set, not on a list being
                        // empty.
                        if (!article.Videos.IsEmpty())
                            BuildTab("ВИДЕО", PAGE_VIDEO);
                        if (!article.Audio.IsEmpty())
                            BuildTab("АУДИО", PAGE_AUDIO);
                        if (!article.Text.IsEmpty())
                            BuildTab("ТЕКСТ", PAGE_TEXT);
                        if (!article.Application.IsEmpty())
                            BuildTab("ПРИЛОЖЕНИЯ", PAGE_APP);
                        if (!article.Files.IsEmpty())
                            BuildTab("ФАЙЛЫ", PAGE_FILES);
                        if (article.reviewAdapter != null)
                            BuildTab("ОТЗЫВЫ", PAGE_REVIEW);
                        if (!article.Photos.IsEmpty())
                            BuildTab("ГАЛЕРЕЯ", PAGE_PHOTOS);

                        // Подключение и выборка страниц
                        mViewPager = (ViewPager) findViewById(R.id.pager);
                        // Attached only now, when the tabs exist, so the adapter's count matches
                        // the number of tabs.
                        mViewPager.setAdapter(contentArticleAdapter);
                        // Swiping selects the matching tab, and selecting a tab moves the pager in
                        // onTabSelected. When a tab that is already selected is selected again,
                        // onTabReselected is called instead, and it does nothing, so the two never
                        // call each other in a loop.
                        mViewPager
                                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                    @Override
                                    public void onPageSelected(int position) {
                                        getActionBar().setSelectedNavigationItem(position);
                                    }
                                });
                        // Switches the action bar to tab navigation. The tabs were added while it
                        // was in standard mode, and they appear only now.
                        ClearMessage();
                        getActionBar().setSelectedNavigationItem(selectedTab);
                        // Because getItemPosition returns POSITION_NONE, this makes the pager
                        // rebuild every page from the current tabs.
                        contentArticleAdapter.notifyDataSetChanged();
                        getActionBar().setSubtitle(article.title);
                        // To History
                        LazyMediaApplication LA = LazyMediaApplication.getInstance();
                        // A history entry is written only after a successful parse. It is keyed by
                        // the server type ordinal, the current profile and the article id, with
                        // the title and thumbnail stored alongside.
                        LA.GetDBHelper().AddToHistory(
                                LA.GetMediaStructure().Servers[serverIndex].typeServer.ordinal(),
                                LA.GetSetting().CurrentProfile, id, article.title, article.thumb_url, 0);
                        break;
                    case 1:
                        ShowError();
                        break;
                    case 3:
                        ShowNoContent();
                        break;
                }
            }
        });

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Title
        ActionBar ab = getActionBar();
        MediaStructure ms = LazyMediaApplication.getInstance().GetMediaStructure();
        // The action bar title is the server name. The article title is set as the subtitle later,
        // in the parse callback.
        ab.setTitle(ms.Servers[serverIndex].name);
        // The indeterminate progress indicator is only shown during folder navigation in
        // ListContentFragment. It starts hidden here.
        setProgressBarIndeterminateVisibility(false);
        // Init banners
        Utils.loadAds(this, (LinearLayout) findViewById(R.id.adBanner));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     *
     *  ---------------- Menu ---------------
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article, menu);
        // Remembered so that AddBookmark and the bookmark-removal branch can show the opposite
        // item later.
        currentMenu = menu;
        LazyMediaApplication LA = LazyMediaApplication.getInstance();
        DBHelper mDBHelper = LA.GetDBHelper();
        // Only one of the two bookmark items is made visible here, depending on whether this
        // profile has bookmarked this server type and id. The other item keeps the visibility it
        // has in the menu resource.
        if (mDBHelper.IsBookmark(LA.GetSetting().CurrentProfile,
                LA.GetMediaStructure().Servers[serverIndex].typeServer.ordinal(), id)) {
            menu.findItem(R.id.im_bookmark_on).setVisible(true);
        } else {
            menu.findItem(R.id.im_bookmark_off).setVisible(true);
        }
        // A failure in the ad SDK is only printed, so the rest of the menu still appears.
        try {
            MenuItem promoItem = menu.findItem(R.id.im_promo);
            AdService ads = AppBrain.getAds();
            ads.setOfferWallMenuItemClickListener(this, promoItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    // Добавить в закладки
    public void AddBookmark(MenuItem item, int typeContent) {
        // typeContent is either the article's own content type ordinal or the list position the
        // user picked in the dialog, and the position is stored as the type value as is. The
        // thumbnail and title are saved with the bookmark so it can be listed without reloading.
        LazyMediaApplication LA = LazyMediaApplication.getInstance();
        DBHelper mDBHelper = LA.GetDBHelper();
        mDBHelper.SetBookmark(LA.GetMediaStructure().Servers[serverIndex].typeServer.ordinal(),
                LA.GetSetting().CurrentProfile, id,
                article.title, article.thumb_url, typeContent, 0);
        // item is the "bookmark off" entry that was tapped. It is hidden and the "bookmark on"
        // entry is shown, mirroring the removal branch below.
        item.setVisible(false);
        currentMenu.findItem(R.id.im_bookmark_on).setVisible(true);
        Utils.ShowToast("Добавлено в избранное", this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.im_bookmark_off:
                // Copied into a final local so the anonymous dialog listener can capture it.
                final MenuItem ml = item;
                // An article of unknown content type has nothing to save the bookmark as, so the
                // user is asked to choose a type first. The bookmark is written only if a list
                // item is applied.
                if (article.typeContent == MediaTypes.TypeContent.unknow) {
                    Utils.ShowListAdapter(this, false, "Сохранять в избранном как...",
                            MediaTypes.GetStringListTypeContent(this), 0,
                            new ActivityMain.OnDefinitionListener() {
                                @Override
                                public void Apply(int position) {
                                    AddBookmark(ml, position);
                                }
                            });
                } else {
                    AddBookmark(ml, article.typeContent.ordinal());
                }
                return true;
            case R.id.im_bookmark_on: {
                LazyMediaApplication LA = LazyMediaApplication.getInstance();
                DBHelper mDBHelper = LA.GetDBHelper();
                // Uses the same server type, profile and id key as IsBookmark and SetBookmark, so
                // the entry removed is the one the menu state came from.
                mDBHelper.DeleteBookmark(
                        LA.GetMediaStructure().Servers[serverIndex].typeServer.ordinal(),
                        LA.GetSetting().CurrentProfile, id);
                item.setVisible(false);
                currentMenu.findItem(R.id.im_bookmark_off).setVisible(true);
                Utils.ShowToast("Удалено из избранного", this);
                return true;
            }
            case R.id.im_share: {
                // Shares the server-built article URL, using the article title as the subject
                // text.
                Utils.ShareIt(this, "Поделится ссылкой",
                        article.title, LazyMediaApplication.getInstance().GetMediaStructure().Servers[serverIndex].GetArticleUrl(id));
                return true;
            }
            case R.id.im_openurl: {
                // Opens the same article URL that is shared above, with whatever app handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(
                        LazyMediaApplication.getInstance().GetMediaStructure().Servers[serverIndex].GetArticleUrl(id)));
                startActivity(intent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
     *
     *  ---------------- Tab ---------------
     *
     */

    public void BuildTab(String title, int type) {
        // The page constant is stored as the tab tag. ContentArticleAdapter.getItem casts it back
        // to Integer to decide which fragment to create for that position.
        ActionBar.Tab tab = getActionBar().newTab();
        tab.setText(title);
        tab.setTabListener(tabListener);
        tab.setTag(type);
        // Appended at the end, so the order of the calls decides the tab's position.
        getActionBar().addTab(tab);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tabs can be selected before the pager exists, and any error while moving the pager is
        // ignored, so selecting a tab never crashes the activity.
        try {
            if (mViewPager != null)
                mViewPager.setCurrentItem(tab.getPosition());
        } catch (Exception e) {
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /*
     *
     *  ---------------- Load Status ---------------
     *
     */

    // Начало загрузки
    public void ShowLoading() {
        // Standard navigation hides the tabs. The progress view is not touched here, so it keeps
        // its layout visibility while loading.
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((TextView) findViewById(R.id.progress_text)).setText("Загрузка...");
        findViewById(R.id.message).setVisibility(View.VISIBLE);
    }

    // Показать ошибку загрузки
    public void ShowError() {
        // Unlike ShowLoading, this hides the progress view, so only the text message stays
        // visible.
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((TextView) findViewById(R.id.progress_text)).setText("Ошибка при загрузке");
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.message).setVisibility(View.VISIBLE);
    }

    // Нет контента
    public void ShowNoContent() {
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ((TextView) findViewById(R.id.progress_text)).setText("Контент не найден или недоступен!");
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.message).setVisibility(View.VISIBLE);
    }

    // Скрыть сообщение
    public void ClearMessage() {
        // Hiding the message view marks a successful load. onConfigurationChanged checks its
        // visibility to tell that case apart from the others.
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        findViewById(R.id.message).setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The tabs are rebuilt so every page is recreated for the new configuration, for example
        // so the description thumbnail is sized for the new orientation.
        super.onConfigurationChanged(newConfig);
        // Пока вкладок нет (загрузка, ошибка, нет контента), перестраивать нечего
        if (getActionBar().getTabCount() == 0) return;
        // Предварительно запоминаем параметры
        selectedTab = getActionBar().getSelectedNavigationIndex();
        // Обновляем описание
        getActionBar().removeTabAt(0);
        // The description tab is recreated at position 0 with the same text and tag, so the page
        // order is unchanged.
        ActionBar.Tab tab = getActionBar().newTab();
        tab.setText("ОПИСАНИЕ");
        tab.setTabListener(tabListener);
        tab.setTag(PAGE_DESCRIPTION);
        getActionBar().addTab(tab, 0);
        // Если говорим об ориентации в момент просмотра фото, надо исправить
        if ((findViewById(R.id.message).getVisibility() == View.GONE) &&
                (contentArticleAdapter.getItem(contentArticleAdapter.getCount()-1) instanceof GalleryFragment)) {
            // When the last page is the gallery, its tab is removed and rebuilt at the end,
            // keeping it last. getItem above builds a throwaway fragment only to test its type.
            getActionBar().removeTabAt(getActionBar().getTabCount() - 1);
            BuildTab("ГАЛЕРЕЯ", PAGE_PHOTOS);
        }
        // Обновляем все фрагменты
        getActionBar().setSelectedNavigationItem(selectedTab);
        // With POSITION_NONE from getItemPosition, every page is dropped and created again from
        // the rebuilt tabs.
        contentArticleAdapter.notifyDataSetChanged();
    }

    /*
     *
     *  ---------------- Fragments ---------------
     *
     */

    // Страница описания статьи
    @SuppressLint("ValidFragment")
    public static class DescriptionFragment extends Fragment {

        /**
         * The view references are filled in onCreateView and used in onActivityCreated, which runs
         * after it.
         */
        ImageView thumb;
        TextView title;
        TextView definition;
        TextView description;
        ImageView delimeter;
        TextView kinopoisk;

        /**
         * setRetainInstance keeps this fragment object across activity recreation. Its views are
         * still inflated again on each onCreateView.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Оставляем фрагмент при повороте
            setRetainInstance(true);
            // Видимые компоненты
            View rootView = inflater.inflate(R.layout.fragment_article_description, container, false);
            thumb = (ImageView) rootView.findViewById(R.id.thumb);
            title = (TextView) rootView.findViewById(R.id.title);
            definition = (TextView) rootView.findViewById(R.id.definition);
            description = (TextView) rootView.findViewById(R.id.description);
            delimeter = (ImageView) rootView.findViewById(R.id.delimeter);
            kinopoisk = (TextView) rootView.findViewById(R.id.kinopoisk);
            // In landscape the thumbnail height comes from a dimension resource, and the width is
            // that height divided by THUMB_SIDE_COEFF. For example, 300 px divided by 0.75 gives
            // 400 px. In portrait the layout's own size is kept.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int heightThumb = getResources().getDimensionPixelSize(R.dimen.thumbArticleHeightLandscape);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(heightThumb / MediaConstants.THUMB_SIDE_COEFF), heightThumb);
                thumb.setLayoutParams(params);
            }
            LazyMediaApplication.getInstance().GetSetting().SetFontTheme(rootView, Setting.FONT_TYPEOBJECT_ARTICLE);
            return rootView;
        }

        /**
         * Every field is read from the static article, which must already be parsed when this
         * fragment is attached.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Установка полей
            if (!TextUtils.isEmpty(article.thumb_url))
                LazyMediaApplication.getInstance().LoadImage(thumb, article.thumb_url);
            else {
                thumb.setVisibility(View.GONE);
            }
            title.setText(article.title);
            // The definition line is hidden rather than left blank when the article has none.
            if (article.articleDefinition.IsEmpty())
                definition.setVisibility(View.GONE);
            else
                definition.setText(article.articleDefinition.GetDefinition(getActivity()));

            // Only the "Описание: " prefix is bold. The span runs from 0 to label.length(), which
            // is 10 characters, so "Описание: Drama" has its first 10 characters bold.
            if (article.description.length() > 0) {
                String label = "Описание: ";
                SpannableString desc = new SpannableString(label +  article.description);
                desc.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.setText(desc);
            } else
                description.setVisibility(View.GONE);
            // The delimiter separates the definition from the description, so it is shown only
            // when both are present.
            if (article.articleDefinition.IsEmpty() || (article.description.length() == 0)) {
                delimeter.setVisibility(View.GONE);
            }
            // Разворачиваем по тапу обложку
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty URL the thumbnail is already hidden. This check also stops a
                    // one-item gallery from opening with an empty address.
                    if (!article.thumb_url.equals("")) {
                        ArrayList<String> thumblist = new ArrayList<String>();
                        thumblist.add(article.thumb_url);
                        GalleryFromWeb.PlayGalleryFromWeb(v.getContext(), 0, thumblist);
                    }
                }
            });
            // Кинопоиск
            if ((article.typeContent == MediaTypes.TypeContent.video) ||
                    (article.typeContent == MediaTypes.TypeContent.unknow)) {
                // The rating lookup runs only for video or unknown content, searching by the
                // article title. The label stays hidden unless a result arrives.
                new KinopoiskParcer(article.title, new KinopoiskParcer.OnKinopoiskListener() {

                    @Override
                    public void BeforeLoad() {}

                    @Override
                    public void AfterLoad(KinopoiskParcer.KinopoiskData result) {
                        if (result != null) {
                            kinopoisk.setText("КиноПоиск: " + result.rating);
                            // The rating page URL is kept in the view's tag, and the click
                            // listener reads it back when the label is tapped.
                            kinopoisk.setTag(result.url);
                            kinopoisk.setVisibility(View.VISIBLE);
                            kinopoisk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(kinopoisk.getTag().toString()));
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    // Страница списка фалов
    @SuppressLint("ValidFragment")
    public static class ListContentFragment extends Fragment {
        /**
         * pageContent holds one of the list page constants, taken from the "type" argument. It
         * selects which of the article's file lists this page shows.
         */
        ListView listview;
        int pageContent;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Оставляем фрагмент при повороте
            setRetainInstance(true);
            // Видимые компоненты
            View rootView = inflater.inflate(R.layout.fragment_article_list, container, false);
            listview = (ListView) rootView.findViewById(R.id.listview);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Параметры
            pageContent = getArguments().getInt("type");
            // Must run after pageContent is read, because getCurrentListFiles switches on it.
            InitAdapter();
        }

        // Функция инициализации адаптера
        private void InitAdapter() {
            // Основная часть
            final MediaElementsAdapter adapter = new MediaElementsAdapter(getActivity(), article, getCurrentListFiles());
            // A new adapter is built over the current list on each call. After folder navigation
            // this is how the page shows the new level.
            listview.setAdapter(adapter);
            // Меню операций с файлом при управлении с клавиатуры
            listview.setOnKeyListener(new View.OnKeyListener() {
                // Enter, D-pad centre and gamepad A open the operations dialog on key down, and
                // only for file records. Anything else returns false, so the list handles the key
                // itself.
                public boolean onKey(View view, int code, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (code == KeyEvent.KEYCODE_ENTER
                            || code == KeyEvent.KEYCODE_DPAD_CENTER
                            || code == KeyEvent.KEYCODE_BUTTON_A)) {
                        int pos = listview.getSelectedItemPosition();
                        // The selected position can be -1 with nothing selected, or out of range
                        // after the list changes, so it is checked against the current list before
                        // use.
                        if (pos >=0 && pos < getCurrentListFiles().Files.size()) {
                            MediaElement curItem = getCurrentListFiles().Files.get(pos);
                            if (curItem.typeRecord == MediaTypes.TypeFile.file) {
                                adapter.BuildOperationDialog(listview.getSelectedItemPosition(), curItem,
                                        getCurrentListFiles().typeContent);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            // Переход по папкам по нажатию
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
                    // Текущий объект
                    MediaElement curItem = getCurrentListFiles().Files.get(position);
                    // These defaults hold for records that are neither level_up nor folder. Such a
                    // record still reaches GetNextLevelList, with an empty URL, an empty folder
                    // title and no stack push.
                    String loadUrl = "";
                    String folderStr = "";
                    boolean addToStack = false;
                    switch (curItem.typeRecord) {
                        case level_up:
                            // Going up uses the level-up list that the article itself provides,
                            // and nothing is pushed onto the folder stack.
                            loadUrl = article.GetRootLevelUpList();
                            break;
                        case folder:
                            // The activity's progress indicator is switched on only when entering
                            // a folder, but it is switched off after any result in the callback
                            // below.
                            getActivity().setProgressBarIndeterminateVisibility(true);
                            loadUrl = getCurrentListFiles().Files.get(position).folderURL;
                            folderStr = getCurrentListFiles().Files.get(position).folderTitle;
                            addToStack = true;
                            break;
                    }
                    // The callback rebuilds the adapter, so the list shows whatever level the
                    // article holds once loading finishes.
                    article.GetNextLevelList(position, folderStr, addToStack, loadUrl, getCurrentListFiles().typeContent,
                            new MediaArticle.OnLoadListMedia() {
                        @Override
                        public void AfterParce(int result) {
                            // The fragment may no longer be attached when the load finishes.
                            // getActivity then gives null, and the resulting exception is ignored
                            // so the adapter is still rebuilt.
                            try {
                                getActivity().setProgressBarIndeterminateVisibility(false);
                            } catch (Exception e) {
                            }
                            // Обновляем данные
                            InitAdapter();
                        }
                    });
                }
            });
        }

        // Вернуть правильный список файлов для листов
        private MediaArticle.MediaListFiles getCurrentListFiles() {
            // Returns null for description, gallery and review pages. Only the list page constants
            // create this fragment, through getContentFragment.
            MediaArticle.MediaListFiles mediaListFiles = null;
            switch (pageContent) {
                case PAGE_VIDEO:
                    mediaListFiles = article.Videos;
                    break;
                case PAGE_AUDIO:
                    mediaListFiles = article.Audio;
                    break;
                case PAGE_TEXT:
                    mediaListFiles = article.Text;
                    break;
                case PAGE_APP:
                    mediaListFiles = article.Application;
                    break;
                 case PAGE_FILES:
                    mediaListFiles = article.Files;
                    break;
            }
            return mediaListFiles;
        }
    }

    // Страница галереи
    @SuppressLint("ValidFragment")
    public static class GalleryFragment extends Fragment {
        GridView gridview;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Оставляем фрагмент при повороте
            setRetainInstance(true);
            // Видимые компоненты
            View rootView = inflater.inflate(R.layout.fragment_article_gallery, container, false);
            gridview = (GridView) rootView.findViewById(R.id.gridview);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Shows the article's photo list in the same element adapter used for file lists.
            MediaElementsAdapter adapter = new MediaElementsAdapter(getActivity(), article, article.Photos);
            gridview.setAdapter(adapter);
            // The column count comes from MediaConstants using the current activity. Because the
            // fragment is recreated after rotation, it is computed again then.
            gridview.setNumColumns(MediaConstants.NumThumbsGallery(getActivity()));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    // The tapped grid position is used as the starting index into the article's
                    // gallery URL list.
                    GalleryFromWeb.PlayGalleryFromWeb(v.getContext(), pos, article.getGalleryURLList());
                }
            });
        }
    }

    // Страница отзывов
    @SuppressLint("ValidFragment")
    public static class ReviewFragment extends Fragment {
        ListView listview;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Оставляем фрагмент при повороте
            setRetainInstance(true);
            // Видимые компоненты
            View rootView = inflater.inflate(R.layout.fragment_article_review, container, false);
            listview = (ListView) rootView.findViewById(R.id.listview);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The review adapter belongs to the article, so every review page that is recreated
            // reuses the same adapter object.
            if (article.reviewAdapter != null) {
                listview.setAdapter(article.reviewAdapter);
            }
        }
    }

    /**
     * An inner class rather than static, because getItem and getCount read the activity's action
     * bar tabs.
     */
    public class ContentArticleAdapter extends FragmentStatePagerAdapter {

        public ContentArticleAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The fragment kind at position i comes from the tag of tab i, so pager pages always
            // follow the tab order.
            int pageContent = (Integer)getActionBar().getTabAt(i).getTag();
            // A tag outside the page constants leaves this null.
            Fragment result = null;
                switch (pageContent) {
                    case PAGE_DESCRIPTION:
                        result = new DescriptionFragment();
                        break;
                    case PAGE_VIDEO:
                        result = getContentFragment(PAGE_VIDEO);
                        break;
                    case PAGE_AUDIO:
                        result = getContentFragment(PAGE_AUDIO);
                        break;
                    case PAGE_FILES:
                        result = getContentFragment(PAGE_FILES);
                        break;
                    case PAGE_TEXT:
                        result = getContentFragment(PAGE_TEXT);
                        break;
                    case PAGE_PHOTOS:
                        result = new GalleryFragment();
                        break;
                    case PAGE_APP:
                        result = getContentFragment(PAGE_APP);
                        break;
                    case PAGE_REVIEW:
                        result = new ReviewFragment();
                        break;
                }
            return result;
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages.
         * onCreate and onConfigurationChanged rely on this to apply rebuilt tabs.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The page count always equals the tab count, so adding or removing a tab must be
            // followed by notifyDataSetChanged.
            return getActionBar().getTabCount();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are empty because the tabs show the titles.
            return "";
        }

        /**
         * The "type" argument set here is read by ListContentFragment in onActivityCreated to
         * choose its file list.
         */
        public Fragment getContentFragment(int type) {
            Fragment result = new ListContentFragment();
            Bundle b = new Bundle();
            b.putInt("type", type);
            result.setArguments(b);
            return result;
        }

    }
}
