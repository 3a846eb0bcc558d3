/*
 * Binds the files and folders of one MediaArticle listing to list rows, and turns taps on them
 * into playback, download, DLNA casting, sharing and viewed-mark actions. getView picks one of
 * three renderers for each row, and each renderer reuses a recycled view only when its tag holds
 * the matching holder type. A file row has a primary button whose action depends on content and
 * link type, plus a second area that opens BuildOperationDialog with a menu built from the
 * element's available URLs. The viewed mark is stored in the app's DBHelper, keyed by server type
 * ordinal and unique URL; the actions that change it call notifyDataSetChanged so rows redraw
 * struck through. GetRealPosition turns a row position into the index passed along with the whole
 * URL and filename lists when a non-file row heads the listing.
 */
package com.dordetro.mediamodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dordetro.lib.ArrayIconAdapter;
import com.dordetro.lib.SubmenuData;
import com.dordetro.lmplus.ActivityDownload;
import com.dordetro.lmplus.AudioPlaylistService;
import com.dordetro.lmplus.DBHelper;
import com.dordetro.lmplus.LazyMediaApplication;
import com.dordetro.lmplus.R;
import com.dordetro.lmplus.Setting;
import com.dordetro.lmplus.Utils;
import com.dordetro.lmplus.Utils.IRedirectAction;
import com.dordetro.mediamodel.MediaTypes.TypeContent;
import com.dordetro.mediamodel.MediaTypes.TypeFile;
import com.dordetro.mediamodel.MediaTypes.TypeLink;
import com.dordetro.mediamodel.MediaTypes.TypeServer;
import com.dordetro.upnp.UPNPPlayer;

import java.util.ArrayList;

public class MediaElementsAdapter extends BaseAdapter {
	/**
	 * Action ids stored with each BuildOperationDialog menu entry in SubmenuData; the dialog's
	 * click handler maps the tapped index back to one of these, so entries can be added or left
	 * out without shifting the handling.
	 */
	public static final int FLAG_PLAY_HD = 1;
	public static final int FLAG_PLAY_SD = 2;
	public static final int FLAG_PLAY_AUDIO = 3;
	public static final int FLAG_DOWNLOAD = 4;
	public static final int FLAG_DOWNLOAD_SD = 5;
	public static final int FLAG_TORRENT = 6;
	public static final int FLAG_VIEVED = 7;
	public static final int FLAG_OPEN_EXT_APP = 8;
	public static final int FLAG_PLAY_YOUTUBE = 9;
	public static final int FLAG_SHARE = 10;
	public static final int FLAG_UNPN_HD = 11;
	public static final int FLAG_UNPN_SD = 12;	
	MediaArticle article;
	MediaArticle.MediaListFiles listFiles;
    protected final Context ctx;
	/**
	 * The drawable arrays in this group are indexed by curTheme - 1, in green, white, dark order,
	 * so Theme must be 1, 2 or 3; any other value throws ArrayIndexOutOfBoundsException while
	 * rendering a row.
	 */
	int[] btn_levelup = { R.drawable.green_btn_levelup, R.drawable.white_btn_levelup,
			R.drawable.dark_btn_levelup, };
	int[] btn_folder = { R.drawable.green_btn_folder, R.drawable.white_btn_folder,
			R.drawable.dark_btn_folder, };
	int[] btn_play = { R.drawable.green_btn_play, R.drawable.white_btn_play,
			R.drawable.dark_btn_play, };
	int[] btn_play_inverse = {
			R.drawable.green_btn_play_inverse,
			R.drawable.white_btn_play_inverse,
			R.drawable.dark_btn_play_inverse, };
	int[] btn_download = { R.drawable.green_btn_download,
			R.drawable.white_btn_download, R.drawable.dark_btn_download, };
	LayoutInflater inflater;
	DBHelper curDBHelper;
	Setting curSetting;
	/**
	 * Captured once in the constructor, so row icons keep the theme in force when the adapter was
	 * built, while BuildOperationDialog reads the current Theme each time it opens.
	 */
	int curTheme;

	/**
	 * The article supplies the server, title and URL-uniqueness rules; listFiles supplies the rows
	 * and the URL lists handed to players and downloads. Settings and the DB helper are looked up
	 * once here from the application singleton.
	 */
	public MediaElementsAdapter(Context context, MediaArticle _article, MediaArticle.MediaListFiles _listFiles) {
		ctx = context;
		article = _article;
		listFiles = _listFiles;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LazyMediaApplication LA = LazyMediaApplication.getInstance();
		curTheme = LA.GetSetting().Theme;
		curDBHelper = LA.GetDBHelper();
		curSetting = LA.GetSetting();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return listFiles.GetSize();
	}

	@Override
	public MediaElement getItem(int position) {
		MediaElement result = null;
		if (position < listFiles.GetSize()) {
			result = listFiles.Files.get(position);
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (listFiles.Files.get(position).typeRecord == TypeFile.file) {
			switch (listFiles.typeContent) {
			case video:
			case audio:
			case text:
			case application:
			case unknow:
				return curSetting.SetFontTheme(RenderFile(position, convertView), 4);
			case photo:
				return RenderPhoto(position, convertView, parent);
			default:
				break;
			}
		}
		return curSetting.SetFontTheme(RenderFolder(position, convertView), 4);
	}

	/**
	 * Holders cache the row's child views in the row's tag so recycled rows skip findViewById; the
	 * three holder classes also mark which layout a recycled view was inflated from.
	 */
	static class ViewHolderFile {
		public TextView filename;
		public TextView filesize;
		public TextView length;
		public TextView format;
		public ImageButton btnOperation;
		public RelativeLayout btnChoise;
	}

	static class ViewHolderFolder {
		public TextView title;
		public TextView description;
		public ImageView image_folder;
	}

	static class ViewHolderPhoto {
		public ImageView thumb;
	}

	/**
	 * Builds a file row. When the article sets checkRealTypeContent, each element's own content
	 * type decides the button behaviour; otherwise the listing's type applies to every row.
	 */
	public View RenderFile(int position, View convertView) {
		final int curPosition = position;
		final MediaElement curFile = listFiles.Files.get(position);
		final TypeContent curTypeContent;
		if (article.checkRealTypeContent) {
			curTypeContent = curFile.GetRealTypeContent();
		} else {
			curTypeContent = listFiles.typeContent;
		}
		// The adapter mixes three row layouts without declaring view types, so a recycled view may
		// come from another layout; a new row is inflated unless its tag is already a
		// ViewHolderFile.
		boolean flagCreateHolder = true;
		if (convertView != null) {
			if (convertView.getTag() instanceof ViewHolderFile) {
				flagCreateHolder = false;
			}
		}
		final ViewHolderFile holder;
		if (flagCreateHolder) {
			convertView = inflater.inflate(R.layout.listitem_file, null, false);
			holder = new ViewHolderFile();
			holder.filename = (TextView) convertView
					.findViewById(R.id.filename);
			holder.filesize = (TextView) convertView
					.findViewById(R.id.filesize);
			holder.format = (TextView) convertView.findViewById(R.id.format);
			holder.length = (TextView) convertView.findViewById(R.id.lenght);
			holder.btnOperation = (ImageButton) convertView
					.findViewById(R.id.btn_operation);
			holder.btnChoise = (RelativeLayout) convertView
					.findViewById(R.id.btn_choise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderFile) convertView.getTag();
		}
		holder.filename.setText(curFile.filename);
		Utils.setTextAndVisibility(holder.filesize, curFile.filesize);
		Utils.setTextAndVisibility(holder.format, curFile.format);
		Utils.setTextAndVisibility(holder.length, curFile.length);
		// Viewed state is looked up per row on every bind, which is why the actions that change it
		// only need notifyDataSetChanged to refresh strike-through and icons.
		boolean flagViewed = curDBHelper.IsViewed(
				article.server.typeServer.ordinal(),
				article.GetUniqueUrl(curFile.URLContent));
		if (flagViewed) {
			holder.filename.setPaintFlags(holder.filename.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// The flag is cleared explicitly because a recycled row may still carry the
			// strike-through from the element it showed before.
			holder.filename.setPaintFlags(holder.filename.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		switch (curTypeContent) {
		case video:
			holder.btnOperation.setTag(curPosition);
			// A viewed video uses the inverse play icon, e.g. with Theme 2 that is
			// white_btn_play_inverse instead of white_btn_play.
			holder.btnOperation
					.setImageResource(flagViewed ? btn_play_inverse[curTheme - 1]
							: btn_play[curTheme - 1]);
			holder.btnOperation.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The link type picks how playback starts: YouTube links go to the YouTube
					// player, direct and HLS links play at once, and moonwalk links first need a
					// stream URL resolved off the UI thread.
					switch (curFile.typeLink) {
					case youtube_link:
						Utils.PlayYoutubeClip(ctx, curFile.URLContent);
						break;
					case hls_link:
					case file_link:
						ArrayList<String> listURL = new ArrayList<String>();
						listURL = listFiles.GetListURL(curPosition);
						switch (article.server.typeServer) {
						case exua_ru:
							// With quality setting 2 on these two servers, the light URL list
							// replaces the normal one, but only when this element has a non-empty
							// light URL; other servers always use the normal list.
							if ((curSetting.QualityEXUA == 2)
									&& !curFile.URLContentLite.equals("")) {
								listURL = listFiles.GetListURLLite(curPosition);
							}
							break;
						case fsua:
							if ((curSetting.QualityFSTO == 2)
									&& !curFile.URLContentLite.equals("")) {
								listURL = listFiles.GetListURLLite(curPosition);
							}
							break;
						default:
							break;
						}
						// The element is marked viewed before playback starts, and
						// notifyDataSetChanged redraws the row struck through.
						LazyMediaApplication.getInstance().GetDBHelper()
								.AddViewed(article.server.typeServer.ordinal(),
										article.GetUniqueUrl(curFile.URLContent));
						notifyDataSetChanged();

						Utils.PlayVideo(ctx, listURL, getReferer(""));
						break;
					case moonwalk:
						// Resolves the moonwalk page to a stream URL in the background;
						// onPostExecute runs on the UI thread and only marks the element viewed
						// and plays it when a non-empty URL came back, so a failed lookup does
						// nothing.
						new AsyncTask<String, Void, String>() {

							@Override
							protected String doInBackground(String... params) {
								return MediaArticle
										.getMoonwarlStreamUrl(params[0]);
							}

							@Override
							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								if ((!TextUtils.isEmpty(result))) {
									LazyMediaApplication.getInstance()
											.GetDBHelper()
											.AddViewed(
													article.server.typeServer
															.ordinal(),
													article.GetUniqueUrl(curFile.URLContent));
									notifyDataSetChanged();
									final ArrayList<String> listURL = new ArrayList<String>();
									listURL.add(result);
									Utils.PlayVideo(ctx, listURL,
											getReferer(""));
								}
							}
						}.execute(curFile.URLContent);
						break;
					default:
						break;
					}
				}
			});
			break;
		case audio:
			// The position is stored in the button tag and read back on click; PlayAudio then
			// converts it with GetRealPosition.
			holder.btnOperation.setTag(curPosition);
			holder.btnOperation
					.setImageResource(flagViewed ? btn_play_inverse[curTheme - 1]
							: btn_play[curTheme - 1]);
			holder.btnOperation.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PlayAudio((Integer) v.getTag());
				}
			});
			break;
		case text:
		case application:
		case unknow:
			// For downloadable types the tag holds the URL, but the listener uses the captured
			// position and the listing's full URL and filename lists, with the article page as
			// referer.
			holder.btnOperation.setTag(curFile.URLContent);
			holder.btnOperation.setImageResource(btn_download[curTheme - 1]);
			holder.btnOperation.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					DownloadFile(curPosition, listFiles.typeContent.ordinal(),
							listFiles.GetListURL(), listFiles.GetListFilename(),
							article.server.GetArticleUrl(article.id));
				}
			});
			break;
		default:
			break;
		}
		holder.btnChoise.setTag(curFile.filename);
		// The second tap area opens the per-file action menu, using the same content type that
		// chose the button behaviour.
		holder.btnChoise.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BuildOperationDialog(curPosition, curFile, curTypeContent);
			}
		});
		LazyMediaApplication.getInstance().GetSetting()
				.SetFontTheme(convertView, 4);
		return convertView;
	}

	/**
	 * Renders level-up and folder rows; other record types keep whatever the inflated or recycled
	 * row already shows.
	 */
	public View RenderFolder(int position, View convertView) {
		boolean flagCreateHolder = true;
		if (convertView != null) {
			if (convertView.getTag() instanceof ViewHolderFolder) {
				flagCreateHolder = false;
			}
		}
		final ViewHolderFolder holder;
		if (flagCreateHolder) {
			convertView = inflater.inflate(R.layout.listitem_folder, null,
					false);
			holder = new ViewHolderFolder();
			holder.image_folder = (ImageView) convertView
					.findViewById(R.id.image_folder);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderFolder) convertView.getTag();
		}
		final MediaElement curFile = listFiles.Files.get(position);
		switch (curFile.typeRecord) {
		case level_up:
			holder.image_folder.setImageResource(btn_levelup[curTheme - 1]);
			holder.title.setText("НАЗАД");
			holder.description.setText("переход на уровень выше");
			break;
		case folder:
			holder.image_folder.setImageResource(btn_folder[curTheme - 1]);
			holder.title.setText(curFile.folderTitle);
			Utils.setTextAndVisibility(holder.description,
					curFile.folderDescription);
			break;
		default:
			break;
		}
		return convertView;
	}

	@SuppressLint("NewApi")
	public View RenderPhoto(int position, View convertView, ViewGroup parent) {
		ViewHolderPhoto holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderPhoto)) {
			convertView = inflater.inflate(R.layout.listitem_photo, null, false);
			holder = new ViewHolderPhoto();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderPhoto) convertView.getTag();
		}
		MediaElement curFile = listFiles.Files.get(position);
		// Thumbnails are square, one column width minus 10 px, using integer division: e.g. a 1080
		// px wide parent with 3 thumbnails per row gives 1080 / 3 - 10 = 350 px.
		final int thumbWidth = (parent.getWidth() / MediaConstants
				.NumThumbsGallery(ctx)) - 10;
		final LayoutParams params = new LayoutParams(thumbWidth, thumbWidth);
		holder.thumb.setLayoutParams(params);
		((LazyMediaApplication) ctx.getApplicationContext()).LoadImage(
				holder.thumb, curFile.URLThumb);
		return convertView;
	}

	/**
	 * Starts the playlist service with the whole track list and filenames and the index of the
	 * tapped track within them; the article title and referer go along as extras.
	 */
	public void PlayAudio(int position) {
		ctx.startService(new Intent(ctx, AudioPlaylistService.class)
				.putExtra("current", GetRealPosition(position))
				.putExtra("title", article.title)
				.putExtra("tracks", listFiles.GetListURL())
				.putExtra("filenames", listFiles.GetListFilename())
				.putExtra("referer", getReferer("")));
	}

	/**
	 * Packs the lists and starting index into an Intent for ActivityDownload; desc is the server
	 * name and article title joined by "/".
	 */
	public void DownloadFile(int position, int typeContent,
			ArrayList<String> listURLS, ArrayList<String> listFilenames,
			String ref) {
		final Intent downloadIntent = new Intent(ctx, ActivityDownload.class);
		downloadIntent.putStringArrayListExtra("list_urls", listURLS);
		downloadIntent.putStringArrayListExtra("list_files", listFilenames);
		downloadIntent.putExtra("pos", GetRealPosition(position));
		downloadIntent.putExtra("type_content", typeContent);
		downloadIntent.putExtra("ref", ref);
		downloadIntent.putExtra("desc",
				article.server.name + "/" + article.title);
		ctx.startActivity(downloadIntent);
	}

	/**
	 * Only the first row is checked: when it is a folder or level-up row, positions shift down by
	 * one. E.g. rows [level_up, a.mp4, b.mp4], position 2 gives index 1. Files must not be empty,
	 * or get(0) throws.
	 */
	public int GetRealPosition(int position) {
		if (listFiles.Files.get(0).typeRecord != TypeFile.file) {
			return position - 1;
		} else {
			return position;
		}
	}

	/**
	 * Builds the menu entries in display order, each with an icon, a label and a FLAG_ id, then
	 * shows them in an AlertDialog titled with the filename. Theme 3 picks the dark icon variants.
	 */
	public void BuildOperationDialog(int position, MediaElement curFile,
			TypeContent curTypeContent) {
		final int curPosition = position;
		final MediaElement curFileF = curFile;
		final SubmenuData submenuData = new SubmenuData();
		int theme = LazyMediaApplication.getInstance().GetSetting().Theme;
		// Play, cast, download, audio and torrent entries exist only for direct, HLS and moonwalk
		// links; each light-quality variant is added only when the element has a non-empty light
		// URL.
		if ((curFileF.typeLink == TypeLink.file_link)||(curFileF.typeLink == TypeLink.hls_link)||(curFileF.typeLink==TypeLink.moonwalk)) {
			if (curTypeContent == TypeContent.video) {
				submenuData.Add(
						(theme == 3) ? R.drawable.dark_icon_play
								: R.drawable.icon_play, "Смотреть", FLAG_PLAY_HD);
				if (!curFile.URLContentLite.equals("")) {
					submenuData
							.Add((theme == 3) ? R.drawable.dark_icon_play_sd
									: R.drawable.icon_play_sd,
									"Смотреть облегченное", FLAG_PLAY_SD);
				}
			}
			if (curTypeContent == TypeContent.video) {
				submenuData.Add(
						(theme == 3) ? R.drawable.dark_icon_play
								: R.drawable.icon_play, "Транслировать на ТВ (DLNA)", FLAG_UNPN_HD);
				if (!curFile.URLContentLite.equals("")) {
					submenuData
							.Add((theme == 3) ? R.drawable.dark_icon_play_sd
									: R.drawable.icon_play_sd,
									"Транслировать на ТВ облегченное видео", FLAG_UNPN_SD);
				}
			}	
			// Download is offered only for direct file links, not for HLS or moonwalk ones.
			if (curFileF.typeLink == TypeLink.file_link) {
				submenuData.Add((theme == 3) ? R.drawable.dark_icon_download
						: R.drawable.icon_download, "Скачать", FLAG_DOWNLOAD);
				if (!curFile.URLContentLite.equals("")) {
					submenuData
							.Add((theme == 3) ? R.drawable.dark_icon_download_sd
									: R.drawable.icon_download_sd,
									"Скачать облегченное", FLAG_DOWNLOAD_SD);
				}
			}
			if (curTypeContent == TypeContent.audio) {
				submenuData.Add(
						(theme == 3) ? R.drawable.dark_icon_play
								: R.drawable.icon_play, "Прослушать",
						FLAG_PLAY_AUDIO);
			}
			if (!curFile.URLTorrent.equals("")) {
				submenuData.Add((theme == 3) ? R.drawable.dark_icon_torrent
						: R.drawable.icon_torrent, "Скачать торрент",
						FLAG_TORRENT);
			}
		}
		if (curFileF.typeLink == TypeLink.youtube_link) {
			submenuData.Add(
					(theme == 3) ? R.drawable.dark_icon_play
							: R.drawable.icon_play, "Смотреть на YouTube",
					FLAG_PLAY_YOUTUBE);
		}
		// The label of the viewed toggle reflects the current database state when the dialog is
		// built.
		String msg = "Отметить как просмотренное";
		if (LazyMediaApplication.getInstance().GetDBHelper()
				.IsViewed(article.server.typeServer.ordinal(), article.GetUniqueUrl(curFile.URLContent))) {
			msg = "Снять отметку о просмотре";
		}
		submenuData.Add((theme == 3) ? R.drawable.dark_icon_checked
				: R.drawable.icon_checked, msg, FLAG_VIEVED);
		submenuData.Add((theme == 3) ? R.drawable.dark_icon_open_with
				: R.drawable.icon_open_with, "Открыть с помощью ...",
				FLAG_OPEN_EXT_APP);
		if (curTypeContent == TypeContent.video) {
			submenuData.Add(
					(theme == 3) ? R.drawable.dark_icon_share
							: R.drawable.icon_share, "Поделиться",
					FLAG_SHARE);
		}
		ListAdapter adapter = new ArrayIconAdapter(ctx, submenuData.GetItems(),
				submenuData.GetIcons());
		final Context ctxFinal = ctx;
		new AlertDialog.Builder(ctx).setTitle(curFileF.filename)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						final DBHelper dbHelper = ((LazyMediaApplication) ctxFinal
								.getApplicationContext()).GetDBHelper();
						final String articleRef = article.server
								.GetArticleUrl(article.id);
						// The tapped index is mapped back to its FLAG_ id, so handling does not
						// depend on which entries were added.
						switch (submenuData.GetFlag(item)) {
						case FLAG_PLAY_HD:
							// Moonwalk links repeat the button's background resolution; other
							// links are marked viewed and played from the list starting at this
							// position, with the article page as the default referer.
							if (curFileF.typeLink==TypeLink.moonwalk){
								new AsyncTask<String, Void, String>() {

									@Override
									protected String doInBackground(String... params) {
										return MediaArticle
												.getMoonwarlStreamUrl(params[0]);
									}

									@Override
									protected void onPostExecute(String result) {
										super.onPostExecute(result);
										if ((!TextUtils.isEmpty(result))) {
											LazyMediaApplication.getInstance()
													.GetDBHelper()
													.AddViewed(
															article.server.typeServer
																	.ordinal(),
															article.GetUniqueUrl(curFile.URLContent));
											notifyDataSetChanged();
											final ArrayList<String> listURL = new ArrayList<String>();
											listURL.add(result);
											Utils.PlayVideo(ctx, listURL,
													getReferer(""));
										}
									}
								}.execute(curFileF.URLContent);
							} else {
								dbHelper.AddViewed(
										article.server.typeServer.ordinal(),
										article.GetUniqueUrl(curFileF.URLContent));
								notifyDataSetChanged();					
								Utils.PlayVideo(ctx,
										listFiles.GetListURL(curPosition),
										getReferer(articleRef));
							}
							break;
						case FLAG_PLAY_SD:
							dbHelper.AddViewed(
									article.server.typeServer.ordinal(),
									article.GetUniqueUrl(curFileF.URLContent));
							notifyDataSetChanged();
							Utils.PlayVideo(ctx,
									listFiles.GetListURLLite(curPosition),
									getReferer(articleRef));
							break;
						case FLAG_PLAY_AUDIO:
							PlayAudio(curPosition);
							break;
						case FLAG_DOWNLOAD:
							final String curUrlFile = listFiles.Get(curPosition).URLContent
									.toLowerCase();
							// Playlist files are refused with a toast: the lowercased URL is
							// tested against the m3u and m3u8 endings.
							if (curUrlFile.endsWith("m3u")
									|| curUrlFile.endsWith("m3u8")) {
								Utils.ShowToast("Файл не может быть скачан", ctx);
							} else {
								DownloadFile(curPosition,
										listFiles.typeContent.ordinal(),
										listFiles.GetListURL(),
										listFiles.GetListFilename(),
										getReferer(articleRef));
							}
							break;
						case FLAG_DOWNLOAD_SD:
							DownloadFile(curPosition,
									listFiles.typeContent.ordinal(),
									listFiles.GetListURLLite(0),
									listFiles.GetListFilename(),
									getReferer(articleRef));
							break;
						case FLAG_TORRENT:
							final ArrayList<String> files = new ArrayList<String>();
							// A torrent is downloaded as a one-element list named after the
							// element plus ".torrent"; the position passed is the one that
							// GetRealPosition turns into its index 0.
							files.add(curFileF.URLTorrent);
							final ArrayList<String> names = new ArrayList<String>();
							names.add(curFileF.filename + ".torrent");
							DownloadFile(curPosition - GetRealPosition(curPosition), listFiles.typeContent.ordinal(),
									files, names, getReferer(articleRef));
							break;
						case FLAG_VIEVED:
							// Toggles the mark: viewed elements are unmarked and others marked,
							// then the list redraws.
							if (dbHelper.IsViewed(
									article.server.typeServer.ordinal(),
									article.GetUniqueUrl(curFileF.URLContent))) {
								dbHelper.RemoveViewed(
										article.server.typeServer.ordinal(),
										article.GetUniqueUrl(curFileF.URLContent));
							} else {
								dbHelper.AddViewed(
										article.server.typeServer.ordinal(),
										article.GetUniqueUrl(curFileF.URLContent));
							}
							notifyDataSetChanged();
							break;
						case FLAG_OPEN_EXT_APP:
							Utils.OpenURLExtApp(ctx, curFileF.URLContent, 
									curFileF.filename);
							break;
						case FLAG_PLAY_YOUTUBE:
							Utils.PlayYoutubeClip(ctx, curFileF.URLContent);
							break;
							case FLAG_SHARE:
								Utils.ShareIt(ctx, "Поделиться ссылкой", curFileF.filename, curFileF.URLContent);
								break;
								case FLAG_UNPN_HD:							
									// Redirects are followed first and the final URL is handed to
									// a new UPNPPlayer; ctx must be an Activity here or the cast
									// throws.
									Utils.GetCycleRedirectURL(curFile.URLContent, new IRedirectAction() {

										@Override
										public void onAfterRedirect(String redirectUrl) {
											new UPNPPlayer(
													(Activity) ctx, article.title,
													article.title,
													article.thumb_url,
													redirectUrl);
										}
									});
									break;
									case FLAG_UNPN_SD:									
										Utils.GetCycleRedirectURL(curFile.URLContentLite, new IRedirectAction() {

											@Override
											public void onAfterRedirect(String redirectUrl) {
												new UPNPPlayer(
														(Activity) ctx, article.title,
														article.title,
														article.thumb_url,
														redirectUrl);
											}
										});
										break;
						default:
							break;
						}
						// The dialog is dismissed after every choice, including moonwalk and DLNA
						// choices whose work finishes later in callbacks.
						dialog.dismiss();
					}
				}).show();
	}

	// для не привилегированных пользователей не используется
	public String getReferer(String defaultRef) {
		// The given default is returned unchanged unless the server is one of the three exua
		// variants, the app reports ad-free mode and the AnternateEXUA setting is on; then the bot
		// user agent constant is returned in its place.
		String result = defaultRef;
		final LazyMediaApplication LAS = LazyMediaApplication.getInstance();
		if ((article.server.typeServer == TypeServer.exua_ru)
				|| (article.server.typeServer == TypeServer.exua_ua)
				|| (article.server.typeServer == TypeServer.exua_eng)) {
			if (LAS.isAdFree(false)) {
				if (LAS.GetSetting().AnternateEXUA) {
					result = MediaConstants.USER_AGENT_BOT;
				}
			}
		}
		return result;
	}
}
