/*
 * Holds app-wide objects in static fields so every caller shares one copy: the Application
 * instance, an image loader, a media structure, two database helpers and the settings. onCreate
 * records the instance and sets up the image loader. The loader's memory cache is sized from the
 * device memory class, and its cached thumbnails are limited to half the screen. The other objects
 * are created on first request. Screens use it through getInstance to load images and to open
 * article screens; both open methods stop pending image loads first. It also keeps a one-shot
 * profile-reload flag and a cached result of an ad-free check made against a content provider.
 */
package com.dordetro.lmplus;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dordetro.downloader.DownloaderDBHelper;
import com.dordetro.mediamodel.MediaStructure;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LazyMediaApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static LazyMediaApplication me;

    /**
     * Set by SetProfileReload and cleared by isNeedProfileReload, so only the first reader after a
     * set sees true.
     */
    private static boolean needProfileReload = false;

    private static MediaStructure mediaStructure;
    private static ImageLoader imageLoader;
    private static DisplayImageOptions imageLoaderOptions;
    // Настройки
    private static Setting setting;
    // БД
    private static DBHelper dbHelper;
    private static DownloaderDBHelper downloadreDBHelper;

    private static int MAX_FILE_CACHE_SIZE = 30 * 1024 * 1024; // 30 MB
    /**
     * Limits the disc cache by number of files rather than by bytes.
     */
    private static int MAX_FILE_CACHE_COUNT = 1000;

    /**
     * Content-provider authority that isAdFree queries for its key.
     */
    public static final String PROVIDER_NAME = "com.lazycatsoftware.donate.authorization";

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the loader is initialised, so getInstance is already non-null for anything
        // that runs afterwards.
        me = this;
        InitImageLoader();
    }

    // Возвращение переменной с самим собой
    public static LazyMediaApplication getInstance() {
        return me;
    }

    // Остановка ImageLoader
    public void StopImageLoader() {
        // Cancels queued and running image tasks; OpenArticle and OpenArticlesList call this
        // before switching screens.
        imageLoader.stop();
    }

    // Инициализация
    public void InitImageLoader() {
        // Guards the one-time configuration, because both onCreate and GetImageLoader call this
        // method and the library loader is a singleton that is initialised once.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            // Настройки по умолчанию
            this.GetSetting();
            // Задержка анимации появления картинки
            int AnimationDelay = Setting.AnimationDelay;
            // Параметры Ui LImageLoader
            if (AnimationDelay > 0)
                imageLoaderOptions = new DisplayImageOptions.Builder()
                        .showImageOnFail(android.R.color.transparent)
                        .showImageForEmptyUri(android.R.color.transparent)
                        .showStubImage(R.drawable.loading)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .displayer(new FadeInBitmapDisplayer(AnimationDelay) {
                            @Override
                            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                                // Only images coming from disc or network fade in; a memory-cache
                                // hit is set on the view directly with no animation.
                                if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
                                    super.display(bitmap, imageAware, loadedFrom);
                                } else {
                                    imageAware.setImageBitmap(bitmap);
                                }
                            }
                        })
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            else
                imageLoaderOptions = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.loading)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            // Four threads serve images that still have to be fetched, and a single thread serves
            // those already in the disc cache, so cached images are not queued behind downloads.
            Executor executorForImageLoader = Executors.newFixedThreadPool(4);
            Executor executorForCachedImageLoader = Executors.newSingleThreadExecutor();
            // Размер кеширования в памяти в зависимости от памяти устройства
            ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
            int memClass = am.getMemoryClass();
            // One eighth of the per-app memory class in bytes; for example, a class of 64 gives 64
            // * 1048576 / 8 = 8388608 bytes, or 8 MB.
            int memoryCacheSize = 1024 * 1024 * memClass / 8;
            // Нет возможности получить реальный размер текущего View - он еще не отображен
            // Кешируем изображения размером в половину экрана, при ошибке - 480x800
            int thumbMaxSizeX = 480;
            // Defaults used when the screen size cannot be read; on a 1080x1920 screen the try
            // block below gives 540x960 instead.
            int thumbMaxSizeY = 800;
            try {
                thumbMaxSizeX = Utils.getWidth(this) / 2;
                thumbMaxSizeY = Utils.getHeight(this) / 2;

            } catch (Exception e) {
                // If getWidth throws, neither field was changed. If getHeight throws, the width
                // was already halved and is reset here, while the height stays at 800. In both
                // cases the result is 480x800.
                thumbMaxSizeX = 480;
            }
            // Directory chosen by the library's StorageUtils; the disc cache below keeps its files
            // here.
            File cacheDir = StorageUtils.getCacheDirectory(this);
            // The memory cache evicts the least frequently used bitmaps once memoryCacheSize is
            // exceeded. The disc cache keeps at most MAX_FILE_CACHE_COUNT files, each re-encoded
            // as JPEG quality 80 at no more than the thumbnail size. Downloads use a 5 s connect
            // and 30 s read timeout.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .taskExecutor(executorForImageLoader)
                    .taskExecutorForCachedImages(executorForCachedImageLoader)
                    .memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize)) // 1/8 of app memory
                    .discCache(new FileCountLimitedDiscCache(cacheDir, MAX_FILE_CACHE_COUNT))
                    .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
                    .memoryCacheExtraOptions(thumbMaxSizeX, thumbMaxSizeY)
                    .discCacheExtraOptions(thumbMaxSizeX, thumbMaxSizeY, Bitmap.CompressFormat.JPEG, 80, null)
                    .defaultDisplayImageOptions(imageLoaderOptions)
                    .build();
            // Runs only once because of the null check above.
            imageLoader.init(config);
        }
    }

    // Возвращение imageLoader
    public ImageLoader GetImageLoader() {
        // Initialises on demand in case the loader was not yet set up.
        if (imageLoader == null) InitImageLoader();
        return imageLoader;
    }

    // Загрузка картинки
    public void LoadImage(ImageView v, String url) {
        // Uses the static loader directly, so it requires InitImageLoader to have run. While
        // loading, the view uses CENTER so the stub drawable is shown unscaled. After a successful
        // load it switches to CENTER_CROP so the bitmap fills the view. Cast failures are caught
        // and only logged.
        imageLoader.displayImage(url, v, imageLoaderOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view != null) {
                    try {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // On failure or cancel the scale type stays CENTER, as set when loading started.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view != null) {
                    try {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * This and the getters below create their object on first call and then return the same static
     * instance.
     */
    public MediaStructure GetMediaStructure() {
        if (mediaStructure == null) mediaStructure = new MediaStructure();
        return mediaStructure;
    }

    public DBHelper GetDBHelper() {
        if (dbHelper == null) dbHelper = new DBHelper(this);
        return dbHelper;
    }

    public DownloaderDBHelper GetDownloaderDBHelper() {
        if (downloadreDBHelper == null) downloadreDBHelper = new DownloaderDBHelper(this);
        return downloadreDBHelper;
    }

    public Setting GetSetting() {
        if (setting == null) setting = new Setting(this);
        return setting;
    }

    public void SetProfileReload() {
        needProfileReload = true;
    }

    /**
     * Read-and-clear: after SetProfileReload, the first call returns true and a second call
     * returns false.
     */
    public boolean isNeedProfileReload() {
        boolean tmp = needProfileReload;
        needProfileReload = false;
        return tmp;
    }

    // Открытие Activity с просмотром статьи
    public void OpenArticle(Context ctx, int server, String id) {
        // Остановим loader
        this.StopImageLoader();
        // Откроем Activity
        Intent article = new Intent(getApplicationContext(),
                ActivityArticle.class);
        // Built with the application context but started from ctx. The extras use the literal keys
        // server and id, which the receiving activity has to read by the same names.
        article.putExtra("server", server);
        article.putExtra("id", id);
        ctx.startActivity(article);
    }

    // Открытие Activity с списком статей
    public void OpenArticlesList(Context ctx, int server, String id, int type_content, String article_title, String article_thumb, int num_articles) {
        // Остановим loader
        this.StopImageLoader();
        // Откроем Activity
        Intent article = new Intent(getApplicationContext(),
                ActivityArticlesList.class);
        // Passes six extras under literal keys; any rename here must be matched by
        // ActivityArticlesList.
        article.putExtra("server", server);
        article.putExtra("id", id);
        article.putExtra("article_title", article_title);
        article.putExtra("type_content", type_content);
        article.putExtra("article_thumb", article_thumb);
        article.putExtra("num_articles", num_articles);
        ctx.startActivity(article);
    }

    // Проверка - покупная ли версия
    int flagAdFree = -1;

    /**
     * The result is cached in flagAdFree: -1 means not yet checked, 0 means not ad-free and 1
     * means ad-free. Passing true for Refresh discards the cache and queries the provider again.
     */
    public boolean isAdFree(boolean Refresh) {
        if (Refresh) flagAdFree = -1;
        if (flagAdFree == -1) {
            // Не посчитано - посчитаем
            try {
                // Set to 0 before querying, so a missing provider or any exception is cached as
                // not ad-free, and no retry happens until a refresh is requested.
                flagAdFree = 0;
                // Получаем запрос к провайдеру
                String request = UtilsCrypt.getProviderRequest();
                final Uri LAZYCAT_CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/key/" + request);
                Cursor c = this.getContentResolver().query(LAZYCAT_CONTENT_URI, null, null, null, null);
                if (c != null) {
                    // если курсор не пустой - сверим ключ
                    if (c.moveToFirst()) {
                        // Reads only the first column of the first row and compares it with the
                        // key computed locally from the same request; only an exact match sets 1.
                        if (c.getString(0).equals(UtilsCrypt.getProviderKey(this, request)))
                            flagAdFree = 1;
                    }
                    c.close();
                }
            } catch (Exception e) {
                // При отсутствии провайдера вываливаемся сюда - здесь обработка не требуется
                e.printStackTrace();
            }
        }
        // Returns true only when the cached value is 1.
        return (flagAdFree > 0);
    }
}
