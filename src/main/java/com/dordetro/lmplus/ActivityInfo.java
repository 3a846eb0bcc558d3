/*
 * Shows two swipeable information pages, an about page and a what's-new page, in a ViewPager.
 * InfoPagerAdapter creates one InfoFragment per position and passes the position as its page
 * number, so positions line up with PAGE_ABOUT and PAGE_WHATNEW. An optional "page" extra in the
 * starting intent picks the first page shown. The home button and the close item both finish the
 * activity.
 */
package com.dordetro.lmplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class ActivityInfo extends FragmentActivity implements View.OnClickListener {

    /**
     * The page numbers double as pager positions, so they must stay 0 and 1 to match getCount.
     */
    public static final int PAGE_ABOUT = 0, PAGE_WHATNEW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LazyMediaApplication.getInstance().GetSetting().SetCurrentTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Instantiate a ViewPager and a PagerAdapter.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        InfoPagerAdapter pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        Intent intent = getIntent();
        // Without the extra the pager stays on position 0, the about page.
        if (intent.hasExtra("page")) {
            // The fallback value applies only when the extra is present but cannot be read as an
            // int.
            pager.setCurrentItem(intent.getIntExtra("page", PAGE_WHATNEW));
        }
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.im_close:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    public static class InfoFragment extends Fragment {

        /**
         * The page is kept in the fragment arguments rather than a field, so it is available again
         * when the framework re-creates the fragment.
         */
        static InfoFragment newInstance(int page) {
            InfoFragment pageFragment = new InfoFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("page", page);
            pageFragment.setArguments(arguments);
            return pageFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            // Retaining the instance keeps this fragment object across configuration changes such
            // as rotation.
            setRetainInstance(true);
            View rootView = null;
            // Any page number other than the two constants leaves rootView null.
            switch (getArguments().getInt("page")) {
                case PAGE_ABOUT:
                    rootView = inflater.inflate(R.layout.activity_info_about, container, false);
                    // Opens a forum topic in a browser through an ACTION_VIEW intent.
                    rootView.findViewById(R.id.pda4).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://4pda.ru/forum/index.php?showtopic=498766")));
                                }

                            }
                    );
                    rootView.findViewById(R.id.email).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Builds a plain-text send intent with the recipient prefilled
                                    // and lets the user pick the mail app from a chooser.
                                    Intent SendMail = new Intent(android.content.Intent.ACTION_SEND);
                                    SendMail.setType("text/plain");
                                    SendMail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                                    startActivity(Intent.createChooser(SendMail, "Отправить письмо разработчику..."));
                                }

                            }
                    );
                    break;
                case PAGE_WHATNEW:
                    rootView = inflater.inflate(R.layout.activity_info_whatnew, container, false);
                    break;
            }

            return rootView;
        }

    }

    private class InfoPagerAdapter extends FragmentPagerAdapter {
        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is passed straight through as the page number.
            return InfoFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must match the number of page constants handled in onCreateView.
            return 2;
        }
    }
}
