/*
 * Lets the user choose which of the files passed in the intent, as parallel lists of URLs and
 * filenames, to download and into which folder, then hands each chosen file to Utils.Download and
 * opens ActivityDownloader. The selection is a map of checked positions shared by the activity and
 * DownloadFilesAdapter; across recreation it is saved as an int array together with the folder
 * text. The adapter starts one background request per URL to learn the file size, fills in sizes
 * as results arrive, and keeps a summary of the selected count, the total known size and the free
 * space at the folder. Folder changes go through ActivitySelectDir and come back in
 * onActivityResult.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityDownload extends Activity implements View.OnClickListener {
    Button folder;
    TextView summary, free;
    /**
     * Filenames and Urls are parallel: position i in each describes the same file.
     */
    ArrayList<String> Filenames;
    ArrayList<String> Urls;
    /**
     * Keys are the checked positions; the value is always true, and only a key's presence matters.
     */
    HashMap<Integer, Boolean> Checked;
    DownloadFilesAdapter downloadFilesAdapter;
    /**
     * Passed unchanged to every Utils.Download call.
     */
    String ref;
    /**
     * Request code for the folder picker, matched in onActivityResult.
     */
    final static int RESULT_FOLDER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
// Проверка доступности каталога для фалов
        Utils.checkPermissionWriteExternal(this);

        Checked = new HashMap<>();

        Bundle extras = getIntent().getExtras();
        Filenames = extras.getStringArrayList("list_files");
        Urls = extras.getStringArrayList("list_urls");
        ref = extras.getString("ref");
        ActionBar bar = getActionBar();
        bar.setTitle("Закачка файлов");
        bar.setSubtitle(extras.getString("desc"));

        folder = (Button) findViewById(R.id.folder);
        summary = (TextView) findViewById(R.id.summary_selected);
        free = (TextView) findViewById(R.id.summary_all);
        ListView list = (ListView) findViewById(R.id.list);

        // After recreation the saved folder and checked positions replace the defaults below.
        if (savedInstanceState != null) {
            folder.setText(savedInstanceState.getString("folder"));
            int[] ch = savedInstanceState.getIntArray("checked");
            for (int i : ch)
                Checked.put(i, true);
        } else {

            final Profile profile = new Profile(this, LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
            // First start: the folder is the profile's path for this content type, and the file at
            // "pos" starts checked.
            folder.setText(profile.GetPath(extras.getInt("type_content")));
            Checked.put(extras.getInt("pos"), true);
        }

        // The adapter constructor fills the summary and free-space views, so they have to be found
        // before this line.
        downloadFilesAdapter = new DownloadFilesAdapter(this, Urls, Filenames, Checked);
        list.setAdapter(downloadFilesAdapter);

        Button StartDownload = (Button) findViewById(R.id.download);
        StartDownload.setOnClickListener(this);
        folder.setOnClickListener(this);

        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.download, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.im_select_all:
                downloadFilesAdapter.SelectAll();
                // SelectAll recomputes the count and total; this redraws them.
                summary.invalidate();
                break;
            case R.id.im_unselect_all:
                downloadFilesAdapter.UnSelectAll();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString("folder", folder.getText().toString());
        outState.putIntArray("checked", downloadFilesAdapter.GetChecked());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder:
                // Opens the folder picker at the current folder; the chosen path arrives in
                // onActivityResult under RESULT_FOLDER.
                Intent folderIntent = new Intent(this, ActivitySelectDir.class).putExtra("path", folder.getText()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(folderIntent, RESULT_FOLDER);
                break;
            case R.id.download:
                // Queues every checked file into the current folder before this screen closes and
                // the downloader screen opens.
                downloadFilesAdapter.Download();
                finish();
                startActivity(new Intent(this, ActivityDownloader.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave the folder unchanged.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            switch (requestCode) {
                case RESULT_FOLDER:
                    folder.setText(extras.getString("path"));
                    // The folder changed, so the free space shown must be recomputed.
                    downloadFilesAdapter.ShowSummary();
                    break;
            }
        }
    }

    // Адаптер для для отрисовки списка файлов
    public class DownloadFilesAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater inflater;
        ArrayList<String> listURL;
        ArrayList<String> listFilename;
        HashMap<Integer, Boolean> checkedItems;
        /**
         * Null until the size lookup for that position finishes; 0 when the size is unknown or the
         * lookup failed.
         */
        private Long[] sizes;

        public DownloadFilesAdapter(Context context, ArrayList<String> _listURL, ArrayList<String> _listFilename, HashMap<Integer, Boolean> _checkedItems) {
            ctx = context;
            listURL = _listURL;
            listFilename = _listFilename;
            checkedItems = _checkedItems;
            // Starting the lookups before the array exists still works, because their results are
            // delivered on the main thread, which is busy running this constructor until the array
            // is assigned.
            for (int i = 0; i < listURL.size(); i++) {
                new WebFilesize().execute(i);
            }
            sizes = new Long[listURL.size()];

            // Before any lookup finishes every size is null, so the first summary shows the
            // checked count with a total of 0.
            ShowSummary();
            inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {

            return listURL.size();
        }

        @Override
        public String getItem(int position) {
            return (listURL.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.download_item, null, false);
                holder = new ViewHolder();
                holder.position = (TextView) convertView
                        .findViewById(R.id.position);
                holder.filename = (TextView) convertView
                        .findViewById(R.id.filename);
                holder.size = (TextView) convertView
                        .findViewById(R.id.size);
                holder.check = (CheckBox) convertView
                        .findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.position.setText("#" + (position + 1));
            holder.filename.setText(listFilename.get(position));
            if (sizes[position] == null) {
                holder.size.setText("Размер: уточняется...");
            } else {

                holder.size.setText("Размер: " + Utils.ConvertBytes(sizes[position]));
            }

            // The listener reads the position from the tag rather than capturing it, because a
            // recycled row keeps its listener logic while being rebound to another position.
            holder.check.setTag(position);
            // Because the listener is set before setChecked below, restoring the box also fires
            // it; it writes back the state the map already holds and reruns ShowSummary.
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    Integer curPos = (Integer) buttonView.getTag();
                    if (isChecked) {
                        checkedItems.put(curPos, true);

                    } else {

                        checkedItems.remove(curPos);
                    }
                    ShowSummary();
                }
            });

            // ставим галочки в соотвествии с массивом checkedItems
            if (checkedItems.containsKey(position))
                holder.check.setChecked(true);
            else
                holder.check.setChecked(false);

            return convertView;
        }

        /**
         * Walks the map's key set, so files are queued in hash order rather than list order.
         */
        protected void Download() {
            for (Integer index : checkedItems.keySet()) {
                Utils.Download(ctx, listURL.get(index), folder.getText().toString(), listFilename.get(index), ref);
            }
        }

        /**
         * Sums only sizes already known; for example, with positions 0 and 2 checked, sizes[0] =
         * 1000 and sizes[2] still null, it shows 2 files and 1000 bytes.
         */
        protected void ShowSummary() {
            long fullsize = 0;
            for (Integer index : checkedItems.keySet()) {
                if (sizes[index] != null)
                    fullsize += sizes[index];
            }

            final String path = new File(folder.getText().toString()).getPath();
            summary.setText(checkedItems.size() + " ( " + Utils.ConvertBytes(fullsize) + ")");
            // Free space is measured at the folder currently shown.
            final long freespace = Utils.FreeMemory(path);
            free.setText(Utils.ConvertBytes(freespace));

        }

        /**
         * Checks every position, then redraws the rows so their boxes match the map.
         */
        public void SelectAll() {
            checkedItems.clear();
            for (int i = 0; i < listURL.size(); i++) {
                checkedItems.put(i, true);
            }
            notifyDataSetChanged();
            ShowSummary();

        }

        public void UnSelectAll() {
            checkedItems.clear();
            notifyDataSetChanged();
            ShowSummary();
        }

        /**
         * Flattens the checked positions for onSaveInstanceState; the order follows the key set.
         */
        public int[] GetChecked() {
            int[] tmp = new int[checkedItems.size()];
            int i = 0;
            for (Integer index : checkedItems.keySet()) {
                tmp[i++] = index;
            }
            return tmp;
        }

        /**
         * Fetches the length of one file; index is set in the background step and read back in
         * onPostExecute.
         */
        private class WebFilesize extends AsyncTask<Integer, Void, Long> {
            private int index;

            @Override
            protected Long doInBackground(
                    Integer... params) {
                try {
                    index = params[0];
                    final URL url = new URL(Utils.GetCycleRedirectURL(listURL.get(index), listURL.get(index)));
                    final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.connect();
                    // This gives 0 when the server sends no length and on any failure; it is
                    // stored as the size and enters the summary sum as it is.
                    final long length = Math.max(urlConnection.getContentLength(), 0);
                    urlConnection.disconnect();
                    return length;

                } catch (Exception e) {
                    return (long) 0;
                }
            }

            @Override
            protected void onPostExecute(Long result) {
                // Runs on the main thread, so writing sizes here is not concurrent with getView or
                // ShowSummary; the summary is only redone when this file counts toward it.
                sizes[index] = result;
                if (checkedItems.containsKey(index))
                    ShowSummary();
                notifyDataSetChanged();
            }
        }

        /**
         * Caches a row's views in its tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextView position;
            public TextView filename;
            public TextView size;
            public CheckBox check;
        }
    }

}
