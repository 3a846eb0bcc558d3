/*
 * Manages the app's local SQLite store. On first open it creates tables for start page entries,
 * profiles, bookmarks, history, search keys and viewed files, with their indexes and triggers,
 * then seeds eight profiles and their start page rows. The constructor opens one writable database
 * and keeps it in a field that every query method uses, so the helper must not be used after
 * close(). The bookmark, history, viewed and search methods first look for a matching row, then
 * either insert a new one or refresh its date. Triggers delete a profile's bookmarks, history and
 * search rows along with it, and add three fixed start page rows for each new profile.
 */
package com.dordetro.lmplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

/**
 * Implementing BaseColumns makes the _ID constant available, but the SQL here writes the key
 * column as the literal _id in every table.
 */
public class DBHelper extends SQLiteOpenHelper implements BaseColumns {

	/**
	 * DB_NAME is the file SQLiteOpenHelper opens. DB_VERSION is passed to it, so onCreate runs
	 * only for a file with no schema. When this number is raised above the stored version,
	 * onUpgrade runs instead and createDB does not.
	 */
	public static final String DB_NAME = "LazyMediaPlus.db";
	public static final int DB_VERSION = 2;
	public static final String TABLE_STARTPAGE = "startpage";
	public static final String STARTPAGE_PROFILE = "profile";
	public static final String STARTPAGE_TYPE_REC = "type_rec";
	public static final String STARTPAGE_NAME = "name";
	public static final String STARTPAGE_COMMENT = "comment";
	public static final String STARTPAGE_DATA = "data";
	public static final String STARTPAGE_ORDER_REC = "order_rec";
	public static final String TABLE_PROFILES = "profiles";
	public static final String PROFILES_NAME = "name";
	public static final String PROFILES_PATH_VIDEO = "path_video";
	public static final String PROFILES_PATH_AUDIO = "path_audio";
	public static final String PROFILES_PATH_TEXT = "path_text";
	public static final String PROFILES_PATH_APPLICATION = "path_application";
	public static final String PROFILES_HIDE_SERVICES = "hide_services";
	public static final String PROFILES_ONMAIN_SERVICES = "onmain_services";
	public static final String PROFILES_EXUA_HD = "play_exua_hd";
	public static final String PROFILES_FSUA_HD = "play_fsua_hd";
	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String BOOKMARKS_TYPE_CONTENT = "type_content";
	public static final String BOOKMARKS_SERVER = "server";
	public static final String BOOKMARKS_ID_ITEM = "id_item";
	public static final String BOOKMARKS_PROFILE = "profile";
	public static final String BOOKMARKS_DATE = "date";
	public static final String BOOKMARKS_TITLE = "title";
	public static final String BOOKMARKS_THUMB = "thumb";
	public static final String BOOKMARKS_ARTICLES = "articles";
	public static final String TABLE_HISTORY = "history";
	public static final String HISTORY_SERVER = "server";
	public static final String HISTORY_ID_ITEM = "id_item";
	public static final String HISTORY_DATE = "date";
	public static final String HISTORY_PROFILE = "profile";
	public static final String HISTORY_TITLE = "title";
	public static final String HISTORY_THUMB = "thumb";
	public static final String HISTORY_ARTICLES = "articles";
	/**
	 * Has three placeholders, filled in order with the index name, the table and the column. It
	 * has no IF NOT EXISTS, so createDB expects a database that does not yet hold these indexes.
	 */
	public static final String CREATE_INDEX = "CREATE INDEX %s ON %s (%s)";
	public static final String TABLE_SEARCH = "search";
	public static final String SEARCH_KEY = "key";
	public static final String SEARCH_DATE = "date";
	public static final String SEARCH_USED = "used";
	public static final String SEARCH_PROFILE = "profile";
	public static final String TABLE_VIEWED = "viewed";
	public static final String VIEWED_SERVICE = "service";
	public static final String VIEWED_FILE = "file";
	public static final String VIEWED_DATE = "date";

	/**
	 * Set before the database is opened, because opening a new file calls onCreate, which needs a
	 * Context for its toast.
	 */
	public Context ctx;
	/**
	 * The single connection shared by every query method. It is opened in the constructor and
	 * released in close().
	 */
	public SQLiteDatabase database = null;

	public DBHelper(Context context) {
		// конструктор суперкласса
		super(context, DB_NAME, null, DB_VERSION);
		// Must come before getWritableDatabase. On a fresh install that call runs onCreate, and
		// onCreate reads ctx.
		ctx = context;
		// On a new file this runs onCreate and then createDB, and InitProfiles also needs
		// LazyMediaApplication.getInstance() to be ready. Creating the helper therefore builds and
		// seeds the whole schema.
		database = this.getWritableDatabase();
	}

	/**
	 * SQLiteOpenHelper calls this inside its own transaction, so if any statement in createDB
	 * throws, the schema is rolled back and the version is not recorded.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Utils.ShowToast("Создание пользовательской БД...", ctx);
		createDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void dropDB() {

	}

	/**
	 * Order matters here. startpage and profiles are created first, then the triggers on profiles,
	 * then the seed profiles, then the remaining tables, and the start page rows come last. Each
	 * of the four path columns in profiles defaults to Profile.DEFAULT_DAWNLOAD_PATH, inserted as
	 * a quoted literal. play_exua_hd defaults to 1 and play_fsua_hd to 0.
	 */
	public void createDB(SQLiteDatabase db) {
		// таблица: приветственной страницы
		db.execSQL(String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT,%s TEXT DEFAULT '',%s TEXT,%s INTEGER DEFAULT 0)",
						TABLE_STARTPAGE, STARTPAGE_PROFILE, STARTPAGE_TYPE_REC,
						STARTPAGE_NAME, STARTPAGE_COMMENT, STARTPAGE_DATA,
						STARTPAGE_ORDER_REC));
		// инджексы
		db.execSQL(String.format(CREATE_INDEX, "idx_startpate_type_rec",
				TABLE_STARTPAGE, STARTPAGE_TYPE_REC));
		// таблица: профили
		db.execSQL(String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT DEFAULT '',%s TEXT DEFAULT '"
						+ Profile.DEFAULT_DAWNLOAD_PATH
						+ "',%s TEXT DEFAULT '"
						+ Profile.DEFAULT_DAWNLOAD_PATH
						+ "',%s TEXT DEFAULT '"
						+ Profile.DEFAULT_DAWNLOAD_PATH
						+ "',%s TEXT DEFAULT '"
						+ Profile.DEFAULT_DAWNLOAD_PATH
						+ "',%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s INTEGER DEFAULT 1,%s INTEGER DEFAULT 0)",
						TABLE_PROFILES, PROFILES_NAME, PROFILES_PATH_VIDEO,
						PROFILES_PATH_AUDIO, PROFILES_PATH_TEXT,
						PROFILES_PATH_APPLICATION, PROFILES_HIDE_SERVICES,
						PROFILES_ONMAIN_SERVICES, PROFILES_EXUA_HD,
						PROFILES_FSUA_HD));
		// инджексы
		db.execSQL(String.format(CREATE_INDEX, "idx_profiles_name",
				TABLE_PROFILES, PROFILES_NAME));
		// триггеры
		db.execSQL("CREATE TRIGGER delete_profile_bookmarks BEFORE DELETE ON profiles FOR EACH ROW BEGIN DELETE FROM bookmarks WHERE profile=OLD._id; END");
		// Like delete_profile_bookmarks above it, this runs before each profile row is deleted and
		// removes rows whose profile equals that row's _id. These triggers fire only on delete, so
		// their target tables only need to exist by the time a profile is removed, not when the
		// trigger is created.
		db.execSQL("CREATE TRIGGER delete_profile_history BEFORE DELETE ON profiles FOR EACH ROW BEGIN DELETE FROM history WHERE profile=OLD._id; END");
		// Removes the deleted profile's saved search keys, so a profile's search rows never
		// outlive it.
		db.execSQL("CREATE TRIGGER delete_profile_search BEFORE DELETE ON profiles FOR EACH ROW BEGIN DELETE FROM search WHERE profile=OLD._id; END");
		// Each new profile automatically gets three start page rows, with type_rec -3, -2 and -1
		// at order_rec 1, 2 and 3. For this reason the seeded rows in InitStartpage start at
		// order_rec 4. Because InitProfiles inserts profiles right after this, the startpage table
		// must already exist.
		db.execSQL("CREATE TRIGGER insert_profile AFTER INSERT ON profiles FOR EACH ROW BEGIN INSERT INTO startpage (profile,type_rec,order_rec) VALUES (new._id,-3,1);INSERT INTO startpage (profile,type_rec,order_rec) VALUES (new._id,-2,2);INSERT INTO startpage (profile,type_rec,order_rec) VALUES (new._id,-1,3); END");

		// ---- Создание начальных профилей
		InitProfiles(db);

		// Bookmarks table. date, profile and server are integers defaulting to 0, id_item is text,
		// type_content is an integer, title and thumb are text, and articles defaults to 0. The
		// schema has no unique key on id_item, profile and server. Uniqueness depends on
		// SetBookmark checking before it inserts.
		db.execSQL(String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER default 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s INTEGER DEFAULT 0)",
						TABLE_BOOKMARKS, BOOKMARKS_DATE, BOOKMARKS_PROFILE,
						BOOKMARKS_SERVER, BOOKMARKS_ID_ITEM,
						BOOKMARKS_TYPE_CONTENT, BOOKMARKS_TITLE,
						BOOKMARKS_THUMB, BOOKMARKS_ARTICLES));
		// инджексы
		db.execSQL(String.format(CREATE_INDEX, "idx_bookmarks_date",
				TABLE_BOOKMARKS, BOOKMARKS_DATE));
		// Indexes the profile column that the lookups in IsBookmark, SetBookmark and
		// DeleteBookmark filter on.
		db.execSQL(String.format(CREATE_INDEX, "idx_bookmarks_profile",
				TABLE_BOOKMARKS, BOOKMARKS_PROFILE));
		// Indexes the server column, the third part of the item, profile and server match used by
		// the bookmark methods.
		db.execSQL(String.format(CREATE_INDEX, "idx_bookmarks_server",
				TABLE_BOOKMARKS, BOOKMARKS_SERVER));
		// Indexes type_content, the column SetTypecontentBookmark changes by row _id.
		db.execSQL(String.format(CREATE_INDEX, "idx_bookmarks_typecontent",
				TABLE_BOOKMARKS, BOOKMARKS_TYPE_CONTENT));

		// таблица: история
		db.execSQL(String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER default 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT,%s TEXT,%s TEXT,%s INTEGER DEFAULT 0)",
						TABLE_HISTORY, HISTORY_DATE, HISTORY_PROFILE,
						HISTORY_SERVER, HISTORY_ID_ITEM, HISTORY_TITLE,
						HISTORY_THUMB, HISTORY_ARTICLES));
		// инджексы
		db.execSQL(String.format(CREATE_INDEX, "idx_history_date",
				TABLE_HISTORY, HISTORY_DATE));
		// Serves the per-profile filter in ClearHistory and in AddToHistory's lookup.
		db.execSQL(String.format(CREATE_INDEX, "idx_history_profile",
				TABLE_HISTORY, HISTORY_PROFILE));
		// Indexes the server column, which is part of the match in AddToHistory and DeleteHistory.
		db.execSQL(String.format(CREATE_INDEX, "idx_history_server",
				TABLE_HISTORY, HISTORY_SERVER));

		// таблица: поиск
		db.execSQL(String
				.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 1)",
						TABLE_SEARCH, SEARCH_PROFILE, SEARCH_KEY, SEARCH_DATE,
						SEARCH_USED));
		// инджексы
		db.execSQL(String.format(CREATE_INDEX, "idx_search_prifile",
				TABLE_SEARCH, SEARCH_PROFILE));
		// Serves the ORDER BY date DESC in GetLastSearch.
		db.execSQL(String.format(CREATE_INDEX, "idx_search_date", TABLE_SEARCH,
				SEARCH_DATE));
		// Indexes used, the counter that AddSearchKey raises each time a key is repeated.
		db.execSQL(String.format(CREATE_INDEX, "idx_search_used", TABLE_SEARCH,
				SEARCH_USED));

		// таблица: просмотренные
		db.execSQL(String.format(
				"CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT,%s INTEGER DEFAULT 0)",
				TABLE_VIEWED, VIEWED_SERVICE, VIEWED_FILE, VIEWED_DATE));
		// инджексы
		db.execSQL(String.format(CREATE_INDEX, "idx_viewed_article",
				TABLE_SEARCH, SEARCH_PROFILE));

		// Runs last. It adds start page rows for profiles 0 to 7, which InitProfiles inserted with
		// those exact ids, after the three trigger rows each profile already has.
		InitStartpage(db);
	}

	/**
	 * Closes the connection held in the field first, then lets SQLiteOpenHelper release its own. A
	 * null check covers a helper whose database was never assigned.
	 */
	@Override
	synchronized public void close() {
		if (database != null)
			database.close();

		super.close();
	}

	/**
	 * Returns true when at least one bookmark matches the item id, server and profile. The id is
	 * quoted with sqlEscapeString, while the two numbers are placed into the SQL directly. Note
	 * the argument order is profile first, then SITE_TYPE, which is the reverse of SetBookmark and
	 * DeleteBookmark.
	 */
	public boolean IsBookmark(long profile, int SITE_TYPE, String id) {
		boolean result = false;
		String sSQL = "SELECT _id FROM " + TABLE_BOOKMARKS + " WHERE "
				+ BOOKMARKS_ID_ITEM + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(id))
				+ " AND " + BOOKMARKS_SERVER
				+ "=" + SITE_TYPE + " AND " + BOOKMARKS_PROFILE + "=" + profile;
		Cursor c = database.rawQuery(sSQL, null);
		// moveToFirst is true only when the query returned a row, so the row's contents are never
		// read.
		result = c.moveToFirst();
		c.close();

		return result;
	}

	/**
	 * Works as an upsert on the item id, profile and server. A new bookmark stores all the given
	 * fields with the current time in milliseconds. An existing one only has its date refreshed,
	 * so a new title, thumb or typeContent passed for it is ignored.
	 */
	public void SetBookmark(int SITE_TYPE, long profile, String id,
			String title, String thumb, int typeContent, int is_article) {
		Cursor c = database.rawQuery("SELECT _id FROM " + TABLE_BOOKMARKS
				+ " WHERE " + BOOKMARKS_ID_ITEM + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(id)) + " AND "
				+ BOOKMARKS_PROFILE + "=" + profile + " AND "
				+ BOOKMARKS_SERVER + "=" + SITE_TYPE, null);

		// No matching row means this is a new bookmark. Otherwise the cursor stays on the match so
		// its _id can be read in the update below.
		if (!c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put(BOOKMARKS_DATE, System.currentTimeMillis());
			cv.put(BOOKMARKS_SERVER, SITE_TYPE);
			cv.put(BOOKMARKS_PROFILE, profile);
			cv.put(BOOKMARKS_ID_ITEM, id);
			cv.put(BOOKMARKS_TITLE, title);
			cv.put(BOOKMARKS_THUMB, thumb);
			cv.put(BOOKMARKS_TYPE_CONTENT, typeContent);
			cv.put(BOOKMARKS_ARTICLES, is_article);

			database.insert(TABLE_BOOKMARKS, null, cv);
		} else
			database.execSQL("UPDATE " + TABLE_BOOKMARKS + " SET "
					+ BOOKMARKS_DATE + "=" + System.currentTimeMillis()
					+ " WHERE _id=" + c.getLong(0));

		// The cursor is closed only after the else branch, because that branch reads column 0 from
		// it.
		c.close();
	}

	/**
	 * Deletes every row matching the item id, server and profile. If no row matches, nothing
	 * happens and no error is raised.
	 */
	public void DeleteBookmark(int SITE_TYPE, long profile, String id) {
		database.execSQL("DELETE FROM " + TABLE_BOOKMARKS + " WHERE "
				+ BOOKMARKS_ID_ITEM + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(id))
				+ " AND " + BOOKMARKS_SERVER
				+ "=" + SITE_TYPE + " AND " + BOOKMARKS_PROFILE + "=" + profile);
	}

	/**
	 * Targets one row by its primary key rather than by item, so the caller must already know the
	 * bookmark's _id.
	 */
	public void SetTypecontentBookmark(int _id, int typeContent) {
		database.execSQL("UPDATE " + TABLE_BOOKMARKS + " SET "
				+ BOOKMARKS_TYPE_CONTENT + "=" + typeContent + " WHERE _id="
				+ _id);
	}

	/**
	 * The viewed table is keyed only by service and file, not by profile, so a file marked viewed
	 * counts for every profile. If server is null, the string concatenation produces service=null,
	 * which SQL never treats as true, so the result is false.
	 */
	public boolean IsViewed(Integer server, String id) {
		boolean res = false;
		Cursor c = database.rawQuery("SELECT _id FROM " + TABLE_VIEWED
				+ " WHERE " + VIEWED_SERVICE + "=" + server + " AND "
				+ VIEWED_FILE + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null);
		res = c.moveToFirst();
		c.close();

		return res;
	}

	/**
	 * Uses IsViewed as its existence check. A first call inserts the service, file and current
	 * time, and any later call for the same pair only moves the date forward.
	 */
	public void AddViewed(Integer server, String id) {
		if (!IsViewed(server, id)) {
			ContentValues cv = new ContentValues();
			cv.put(VIEWED_SERVICE, server);
			cv.put(VIEWED_FILE, id);
			cv.put(VIEWED_DATE, System.currentTimeMillis());

			database.insert(TABLE_VIEWED, null, cv);
		} else
			database.execSQL("UPDATE " + TABLE_VIEWED + " SET " + VIEWED_DATE
					+ "=" + System.currentTimeMillis() + " WHERE "
					+ VIEWED_SERVICE + "=" + server + " AND " + VIEWED_FILE
					+ "=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
	}

	/**
	 * Removes the mark for this service and file pair. Calling it on a file that was never marked
	 * changes nothing.
	 */
	public void RemoveViewed(Integer server, String id) {
		database.execSQL("DELETE FROM " + TABLE_VIEWED + " WHERE "
				+ VIEWED_SERVICE + "=" + server + " AND " + VIEWED_FILE + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(id)));
	}

	/**
	 * Reads _id and used together so a repeated key can be bumped in one update. A new key relies
	 * on the column default of 1 for used. A key already used 3 times becomes 4, and its date is
	 * refreshed.
	 */
	public void AddSearchKey(Long profile, String key) {
		Cursor c = database.rawQuery("SELECT _id,used FROM " + TABLE_SEARCH
				+ " WHERE " + SEARCH_KEY + "="
				+ DatabaseUtils.sqlEscapeString(key) + " AND "
				+ SEARCH_PROFILE + "=" + profile, null);
		// The key match is exact and within one profile, so the same text saved under two profiles
		// forms two separate rows with separate counters.
		if (!c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put(SEARCH_DATE, System.currentTimeMillis());
			cv.put(SEARCH_PROFILE, profile);
			cv.put(SEARCH_KEY, key);

			database.insert(TABLE_SEARCH, null, cv);
		} else
			database.execSQL("UPDATE " + TABLE_SEARCH + " SET " + SEARCH_DATE
					+ "=" + System.currentTimeMillis() + "," + SEARCH_USED + "="
					+ (c.getInt(1) + 1) + " WHERE _id=" + c.getLong(0));

		c.close();
	}

	/**
	 * Returns the profile's key with the newest date, or an empty string when it has none.
	 */
	public String GetLastSearch(Long profile) {
		String res = "";

		// The profile is bound as a string argument. SQLite converts it to a number when comparing
		// it with the integer column, so "5" matches 5. If several rows share the newest date,
		// LIMIT 1 returns any one of them.
		Cursor c = database.rawQuery("SELECT " + SEARCH_KEY + " FROM "
				+ TABLE_SEARCH + " WHERE " + SEARCH_PROFILE + "=? ORDER BY " + SEARCH_DATE + " DESC LIMIT 1",
				new String[]{String.valueOf(profile)});
		if (c.moveToFirst())
			res = c.getString(0);

		c.close();

		return res;
	}

	/**
	 * Same check-then-write pattern as SetBookmark, applied to history. Revisiting an item only
	 * moves its date forward, which keeps it among the newest entries that ClearHistory keeps.
	 */
	public void AddToHistory(int SITE_TYPE, long profile, String id,
			String title, String thumb, int articles) {
		Cursor c = database.rawQuery("SELECT _id FROM " + TABLE_HISTORY
				+ " WHERE " + HISTORY_ID_ITEM + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(id)) + " AND "
				+ HISTORY_PROFILE + "=" + profile + " AND " + HISTORY_SERVER
				+ "=" + SITE_TYPE, null);
		if (!c.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put(HISTORY_DATE, System.currentTimeMillis());
			cv.put(HISTORY_SERVER, SITE_TYPE);
			cv.put(HISTORY_PROFILE, profile);
			cv.put(HISTORY_ID_ITEM, id);
			cv.put(HISTORY_TITLE, title);
			cv.put(HISTORY_THUMB, thumb);
			cv.put(HISTORY_ARTICLES, articles);

			database.insert(TABLE_HISTORY, null, cv);
		} else
			database.execSQL("UPDATE " + TABLE_HISTORY + " SET "
					+ HISTORY_DATE + "=" + System.currentTimeMillis()
					+ " WHERE _id=" + c.getLong(0));

		c.close();
	}

	/**
	 * Deletes the history rows for one item under one server and profile, and does nothing when
	 * none match.
	 */
	public void DeleteHistory(int SITE_TYPE, long profile, String id) {
		database.execSQL("DELETE FROM " + TABLE_HISTORY + " WHERE "
				+ HISTORY_ID_ITEM + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(id))
				+ " AND " + HISTORY_SERVER
				+ "=" + SITE_TYPE + " AND " + HISTORY_PROFILE + "=" + profile);
	}

	/**
	 * Trims history per profile instead of globally. GROUP BY returns each distinct profile once,
	 * and for each one every row outside its 50 newest by date is deleted. A profile with 70 rows
	 * loses its 20 oldest, and one with 30 rows keeps them all.
	 */
	public void ClearHistory() {
		int profile;
		Cursor c = database.rawQuery("SELECT " + HISTORY_PROFILE + " FROM "
				+ TABLE_HISTORY + " GROUP BY " + HISTORY_PROFILE, null);
		// для каждого профиля оставляем только 50 последних записей
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			// Each DELETE repeats the profile filter inside its subquery, so the LIMIT 50 counts
			// only that profile's rows.
			profile = c.getInt(0);
			database.execSQL("DELETE FROM " + TABLE_HISTORY + " WHERE "
					+ HISTORY_PROFILE + " =" + profile + " AND _id NOT IN ("
					+ "SELECT _id FROM " + TABLE_HISTORY + " WHERE "
					+ HISTORY_PROFILE + " =" + profile + " ORDER BY "
					+ HISTORY_DATE + " DESC LIMIT 50)");
		}
		c.close();
	}

	/**
	 * Runs during createDB, after the insert_profile trigger exists, so each of the eight inserts
	 * here also adds that profile's three trigger rows to startpage.
	 */
	public void InitProfiles(SQLiteDatabase db) {
		MediaStructure MS = LazyMediaApplication.getInstance()
				.GetMediaStructure();
		// Ids are given explicitly so the profiles get _id 0 to 7, the values InitStartpage uses.
		// Because the table is AUTOINCREMENT, profiles added later receive ids from 8 upward. The
		// name and hide_services values are wrapped in single quotes by the format string.
		String SQLInsert = "INSERT INTO profiles (_id,name,hide_services) VALUES (%s,'%s','%s')";

		// The same array is passed to each of the seven getListSectionsByTypeSource calls below,
		// and each call's string result is stored in hide_services.
		MediaTypes.TypeServer[] hiddenService = new MediaTypes.TypeServer[] {
				MediaTypes.TypeServer.exua_ua,
				MediaTypes.TypeServer.exua_eng,
		};

		// Profile 0 gets an empty hide_services string and no computed list, unlike profiles 1 to
		// 7.
		db.execSQL(String.format(SQLInsert, "0", "Все сервисы", ""));

		// Each remaining profile gets its own TypeSource, and the resulting string becomes that
		// profile's hide_services value.
		db.execSQL(String.format(
				SQLInsert,
				"1",
				"Фильмы и передачи",
				MS.getListSectionsByTypeSource(MediaTypes.TypeSource.films, hiddenService)));
		db.execSQL(String
				.format(SQLInsert,
						"2",
						"Документальное кино",
						MS.getListSectionsByTypeSource(MediaTypes.TypeSource.doc,
								hiddenService)));
		db.execSQL(String.format(
				SQLInsert,
				"3",
				"Мульфильмы",
				MS.getListSectionsByTypeSource(MediaTypes.TypeSource.cartoon,
						hiddenService)));
		db.execSQL(String.format(SQLInsert, "4", "Аниме",
				MS.getListSectionsByTypeSource(MediaTypes.TypeSource.anime, hiddenService)));
		db.execSQL(String.format(SQLInsert, "5", "Аудио",
				MS.getListSectionsByTypeSource(MediaTypes.TypeSource.audio, hiddenService)));
		db.execSQL(String
				.format(SQLInsert, "6", "Литература и журналы",
						MS.getListSectionsByTypeSource(MediaTypes.TypeSource.text,
								hiddenService)));
		db.execSQL(String.format(
				SQLInsert,
				"7",
				"Приложения",
				MS.getListSectionsByTypeSource(MediaTypes.TypeSource.app, hiddenService)));
	}

	/**
	 * Seeds the start page for profiles 0 to 7. Rows with type_rec 1 carry a name and a
	 * pipe-separated list of numbers in data. Rows with type_rec 2 carry an empty name and a
	 * single number. The values are written exactly as given here.
	 */
	public void InitStartpage(SQLiteDatabase db) {

		// Placeholders are filled in the order profile, type_rec, order_rec, name and data. The
		// last two are quoted as text literals.
		String SQLInsert = "INSERT INTO startpage (profile,type_rec,order_rec,name,data) VALUES (%s,%s,%s,'%s','%s')";

		// Profile 0's entries run from order_rec 4 to 20, after the trigger's rows at 1 to 3.
		db.execSQL(String
				.format(SQLInsert,
						0,
						1,
						4,
						"Новинки видео",
						"120000|200000|170000|60000|140000|40000|220000|160000|180000|10000|70000|190000|50000|210000|80000|130000|150006|"));

		db.execSQL(String
				.format(SQLInsert,
						0,
						1,
						5,
						"Фильмы",
						"120000|170000|200001|60000|140001|40000|220001|160001|10000|70000|190000|50000|180001|210000|80000|130000|150000|"));
		db.execSQL(String
				.format(SQLInsert,
						0,
						1,
						6,
						"Фильмы отечественные",
						"50007|10001|60017|170012|50006|150019"));
		db.execSQL(String
				.format(SQLInsert,
						0,
						1,
						7,
						"Сериалы",
						"120001|140002|190019|40001|220002|60019|170017|10001|160002|10000|70018|190018|130003|200002|130004|180002|80001|50010|50011|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 8,
				"Сериалы отечественные", "190018|130003|10003|50010|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 9,
				"Сериалы зарубежные", "190019|50011|130004|10002|"));
		db.execSQL(String
				.format(SQLInsert,
						0,
						1,
						10,
						"Док. фильмы",
						"210008|450000|400000|440000|430000|170016|60003|70007|360000|420000|10006|220020|410000|130005|80016|190005|390000|370000|460000|380000|180003|150022|"));
		db.execSQL(String
				.format(SQLInsert,
						0,
						1,
						11,
						"Мультфильмы",
						"210016|290000|300000|120013|40002|140003|220023|320000|170013|310000|60009|50014|70014|130006|10004|330000|200004|160003|80018|190012|150020|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 12,
				"Мультфильмы отечественные", "330008|320002|290001|310003|300016|50013|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 13, "Аниме",
				"340000|260000|350000|140004|220022|250000|290004|170019|320006|50017|240000|130007|10005|310005|280000|230000|70001|190001|200005|330004|300006|270000|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 14,
				"ТВ передачи и шоу",
				"80019|220025|450014|170021|440013|140005|40004|400010|370032|190020|10010|50018|200003|70021|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 15, "Музыка",
				"40100|90100|130100|10100|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 16, "Аудиокниги",
				"100100|130201|10102|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 17, "Худ. литература",
				"10200|130200|110200|40200|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 18, "Журналы",
				"40202|100200|10201|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 19, "Игры",
				"10301|130300|40300|"));
		db.execSQL(String.format(SQLInsert, 0, 1, 20, "Приложения",
				"10300|130309|"));

		// Profile 1 reuses several of profile 0's lists with the same data strings and adds its
		// own named lists at later positions.
		db.execSQL(String
				.format(SQLInsert,
						1,
						1,
						4,
						"Новинки видео",
						"120000|200000|170000|60000|140000|40000|220000|160000|180000|10000|70000|190000|50000|210000|80000|130000|150006|"));
		db.execSQL(String
				.format(SQLInsert,
						1,
						1,
						5,
						"Фильмы",
						"120000|170000|200001|60000|140001|40000|220001|160001|10000|70000|190000|50000|180001|210000|80000|130000|150000|"));
		db.execSQL(String
				.format(SQLInsert,
						1,
						1,
						6,
						"Фильмы отечественные",
						"50007|10001|60017|170012|50006|150011|"));
		db.execSQL(String
				.format(SQLInsert,
						1,
						1,
						7,
						"Сериалы",
						"120001|140002|190019|40001|220002|60019|170017|10001|160002|10000|70018|190018|130003|200002|130004|180002|80001|50010|50011|"));
		db.execSQL(String.format(SQLInsert, 1, 1, 8,
				"Сериалы отечественные", "190018|130003|10003|50010|"));
		db.execSQL(String.format(SQLInsert, 1, 1, 9,
				"Сериалы зарубежные", "190019|50011|130004|10002|"));
		db.execSQL(String.format(SQLInsert, 1, 1, 10,
				"Индийские фильмы", "50008|60027|"));
		db.execSQL(String.format(SQLInsert, 1, 1, 11,
				"Музыкальные фильмы", "70015|120014|60023|130008|210015|40006|10009|140006|40005|10008|220017|"));
		db.execSQL(String.format(SQLInsert, 1, 1, 12, "Фантастика",
				"70023|220009|120021|80014|210026|60014|170006|190023|"));
		db.execSQL(String.format(SQLInsert, 1, 1, 13, "Комедии",
				"170001|190009|120010|60006|210011|80002|70010|220005|"));
		db.execSQL(String.format(SQLInsert, 1, 1, 14, "Боевики",
				"60001|120004|210003|70003|80007|190002|220004|170002|"));
		// The first type_rec 2 rows. Each has no name, and its data is a single number with no
		// trailing pipe.
		db.execSQL(String.format(SQLInsert, 1, 2, 16, "", "40000"));
		db.execSQL(String.format(SQLInsert, 1, 2, 17, "", "40001"));
		db.execSQL(String.format(SQLInsert, 1, 2, 18, "", "160001"));
		db.execSQL(String.format(SQLInsert, 1, 2, 19, "", "160002"));

		// Profile 2's rows start again at order_rec 4, because order_rec counts only within one
		// profile.
		db.execSQL(String.format(SQLInsert, 2, 1, 4,
				"Новинки док.фильмов",
				"210008|450000|400000|440000|430000|170016|60003|70007|360000|420000|10006|220020|410000|130005|80016|190005|390000|370000|460000|380000|180003|150022|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 5, "© BBC",
				"400003|440001|370001|380001|390001|410003|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 6, "© Discovery",
				"390004|440001|400001|410001|370001|380002|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 7,
				"© National Geographic", "400002|410002|380003|390003|440002|370002|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 8, "История",
				"420007|440018|400013|370005|370004|410028|460002|360007|390014|370003|390015|390016|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 9, "НЛО",
				"390008|420015|370018|440015|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 10, "Религия",
				"400016|420020|450013|410020|370028|390034|440016|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 11, "Политика",
				"390030|420017|450012|360017|440026|410024|400012|370016|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 12, "Тайны и мифы",
				"440009|380009|410005|390036|450016|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 13, "Путешествия",
				"420019|450008|440017|400008|390033|460009|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 14, "Авто и мото",
				"400011|410011|460006|"));
		db.execSQL(String.format(SQLInsert, 2, 1, 15,
				"Наука и техника",
				"380005|400017|370007|420023|440028|460010|360011|390025|"));
		db.execSQL(String.format(SQLInsert, 2, 2, 16, "", "390044"));

		// Profile 3's entries are all type_rec 1 lists, running from order_rec 4 to 13.
		db.execSQL(String.format(SQLInsert, 3, 1, 4, "Новинки",
				"210016|290000|300000|120013|40002|140003|220023|320000|170013|310000|60009|50014|70014|130006|10004|330000|200004|160003|80018|190012|150020|"));
		db.execSQL(String
				.format(SQLInsert, 3, 1, 5, "Отечественные",
						"330008|320002|290001|310003|300016|50013|"));
		db.execSQL(String.format(SQLInsert, 3, 1, 6, "Зарубежные",
				"300015|310004|320004|290002|"));
		db.execSQL(String.format(SQLInsert, 3, 1, 7, "Мультсериалы",
				"320005|220024|330011|310002|290003|50012|300004|190013|"));
		db.execSQL(String.format(SQLInsert, 3, 1, 8, "© Дисней",
				"330001|300001|310001|320008|"));
		db.execSQL(String.format(SQLInsert, 3, 1, 9, "© Pixar",
				"300002|330002|"));
		db.execSQL(String.format(SQLInsert, 3, 1, 10, "Для малышей",
				"300010|330007|310006|"));
		db.execSQL(String.format(SQLInsert, 3, 1, 11, "Развивающие",
				"300011|310006|"));
		db.execSQL(String.format(SQLInsert, 3, 1, 12, "Winx", "320013|300020|"));
		db.execSQL(String.format(SQLInsert, 3, 1, 13, "Лунтик",
				"300023|320015|"));

		// Profile 4's "Новинки аниме" list uses the same data string as the "Аниме" row of profile
		// 0.
		db.execSQL(String
				.format(SQLInsert,
						4,
						1,
						4,
						"Новинки аниме",
						"340000|260000|350000|140004|220022|250000|290004|170019|320006|50017|240000|130007|10005|310005|280000|230000|70001|190001|200005|330004|300006|270000|"));
		db.execSQL(String.format(SQLInsert, 4, 1, 5, "OVA",
				"230003|240002|280003|"));
		db.execSQL(String.format(SQLInsert, 4, 1, 6, "Anime TV",
				"280001|240001|280002|230004|"));
		db.execSQL(String.format(SQLInsert, 4, 1, 7, "Ongoing",
				"240004|230002|250003|"));
		db.execSQL(String.format(SQLInsert, 4, 1, 8, "Anime фильмы",
				"230001|240003|"));
		db.execSQL(String.format(SQLInsert, 4, 1, 9, "Боевые искусства",
				"270001|340001|350001|280007|"));
		db.execSQL(String.format(SQLInsert, 4, 1, 10, "Фантастика",
				"270022|280028|340018|350018|"));
		db.execSQL(String.format(SQLInsert, 4, 1, 11, "Комедия",
				"270005|340005|350006|280011|"));
		db.execSQL(String.format(SQLInsert, 4, 1, 12, "Киберпанк",
				"270006|340006|"));

		// Profile 5's first two lists repeat the data of profile 0's "Музыка" and "Аудиокниги"
		// rows.
		db.execSQL(String.format(SQLInsert, 5, 1, 4, "Новинки",
				"40100|90100|130100|10100|"));
		db.execSQL(String.format(SQLInsert, 5, 1, 5, "Аудиокниги",
				"100100|130201|10102|"));
		db.execSQL(String.format(SQLInsert, 5, 1, 6, "Саундтреки",
				"10101|40103|130102|"));
		db.execSQL(String.format(SQLInsert, 5, 1, 7, "Рингтоны", "10104|130105|"));
		// Single-value rows for profile 5 follow its four named lists, at order_rec 8 to 10.
		db.execSQL(String.format(SQLInsert, 5, 2, 8, "", "40101"));
		db.execSQL(String.format(SQLInsert, 5, 2, 9, "", "40102"));
		db.execSQL(String.format(SQLInsert, 5, 2, 10, "", "130102"));

		// Profile 6 has two named lists followed by six single-value rows, at order_rec 4 to 11.
		db.execSQL(String.format(SQLInsert, 6, 1, 4, "Худ. литература",
				"10200|130200|110200|40200|"));
		db.execSQL(String.format(SQLInsert, 6, 1, 5, "Журналы",
				"40202|100200|10201|"));
		db.execSQL(String.format(SQLInsert, 6, 2, 6, "", "40203"));
		db.execSQL(String.format(SQLInsert, 6, 2, 7, "", "40201"));
		db.execSQL(String.format(SQLInsert, 6, 2, 8, "", "110202"));
		db.execSQL(String.format(SQLInsert, 6, 2, 9, "", "110231"));
		db.execSQL(String.format(SQLInsert, 6, 2, 10, "", "100204"));
		db.execSQL(String.format(SQLInsert, 6, 2, 11, "", "100206"));

		// Profile 7, the last seeded profile, has two named lists and two single-value rows. Its
		// "Приложения" row lists the same two numbers as profile 0's, in reverse order.
		db.execSQL(String.format(SQLInsert, 7, 1, 4, "Игры",
				"10301|130300|40300|"));
		db.execSQL(String.format(SQLInsert, 7, 1, 5, "Приложения",
				"130309|10300|"));
		db.execSQL(String.format(SQLInsert, 7, 2, 6, "", "130306"));
		db.execSQL(String.format(SQLInsert, 7, 2, 7, "", "130305"));
	}

}
