/*
 * Shows the contents of one start-page tile as a vertical stack of horizontal galleries, one per
 * section code in a pipe-separated string. BuildContent pads, sorts and decodes the codes and
 * skips those the profile or server marks inactive. For each remaining section it creates a list
 * adapter and hands it to BuildServerContent, which inflates a row, wires its clicks and records
 * the adapter. resultParseListener hides rows whose adapter stays empty or fails. The touch
 * listener switches the drawer to bezel mode while a gallery is touched, and onDestroyView cancels
 * the parse tasks of all recorded adapters.
 */
package com.dordetro.lmplus;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordetro.lib.ExtendedGallery;
import com.dordetro.lib.ServerItem;
import com.dordetro.mediamodel.MediaArticlePreview;
import com.dordetro.mediamodel.MediaConstants;
import com.dordetro.mediamodel.MediaListAdapter;
import com.dordetro.mediamodel.MediaStructure;
import com.dordetro.mediamodel.MediaTypes;

import net.simonvt.menudrawer.MenuDrawer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

public class FragmentStartpageList extends Fragment {
    LinearLayout rootContent;
    /**
     * Pipe-separated section codes from the "list" argument, read in onCreateView before
     * BuildContent splits them.
     */
    String listSections;
    /**
     * Set in onCreateView; BuildContent declares its own local of the same name.
     */
    LazyMediaApplication LA;
    /**
     * Each section's gallery, keyed by the adapter that loads it, so two sections of one server
     * keep their own rows.
     */
    HashMap<MediaListAdapter, Object> listRef = new HashMap<MediaListAdapter, Object>();
    /**
     * Every adapter is pushed here so onDestroyView can cancel its parse task.
     */
    Stack<MediaListAdapter> listAdapters = new Stack<MediaListAdapter>();


    /**
     * Half the horizontal thumb count, rounded down; for example 5 thumbs gives 2.
     */
    int middlePos;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Stores the subtitle under "name" and the section codes under "list"; onCreateView reads both
     * from the arguments.
     */
    public static FragmentStartpageList newInstance(String _name,String _listSections) {
        FragmentStartpageList f = new FragmentStartpageList();
        Bundle args = new Bundle();
        args.putString("list", _listSections);
        args.putString("name",_name);
        f.setArguments(args);

        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listoflists, null);
        rootContent = (LinearLayout) view.findViewById(R.id.content);
        Bundle arg=getArguments();

        listSections = arg.getString("list");

        ActionBar bar= getActivity().getActionBar();
        bar.setTitle("Обзор");
        bar.setSubtitle(arg.getString("name"));

        LA = LazyMediaApplication.getInstance();



        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        middlePos = MediaConstants.NumThumbsHorizontal(getActivity()) / 2;
        BuildContent();



    }

    MediaListAdapter.OnResultParseListener resultParseListener=new MediaListAdapter.OnResultParseListener() {
        @Override
        public void OnLoad(MediaListAdapter mediaListAdapter, int page) {

        }

        @Override
        public void OnEnd(MediaListAdapter mediaListAdapter, int page) {

        }

        @Override
        public void OnEmpty(MediaListAdapter mediaListAdapter, int page) {
            // An empty result is treated like an error, so its row can be hidden too.
            OnError(mediaListAdapter,page);

        }

        @Override
        public void OnError(MediaListAdapter mediaListAdapter, int page) {
            // Hide the row of a server that delivered nothing
            ExtendedGallery gallery= (ExtendedGallery) listRef.get(mediaListAdapter);
            // Only a row whose adapter still holds no items is hidden, so a later failing page
            // leaves a row that already shows items visible.
            if (gallery !=null && mediaListAdapter.GetAdapterList().size()==0){
                gallery.setVisibility(View.GONE);
            }

        }
    };
  /**
   * Rows are appended in call order, which is the sorted code order from BuildContent. The adapter
   * is pushed first so cleanup covers it even before the row is wired.
   */
  public void BuildServerContent(final ServerItem si,final int encodedID,final MediaListAdapter adapter) {
        LayoutInflater inflater =getActivity().getLayoutInflater();
      listAdapters.push(adapter);
        View itemView=inflater.inflate(R.layout.fragment_listoflists_item,null);
        final ExtendedGallery gallery= (ExtendedGallery) itemView.findViewById(R.id.gallery);
        listRef.put(adapter,gallery);

        gallery.setAdapter(adapter);
        gallery.setOnTouchListener(listTouchlistener);
        // BuildContent has already called ToIndex, so the tag is the server index that the item
        // clicks read back as an Integer.
        gallery.setTag(si.ServerIndexOrType);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MediaArticlePreview curItem= (MediaArticlePreview) parent.getAdapter().getItem(position);
                // A preview with articles greater than 0 opens an article list, using the content
                // type of its section's group; otherwise the single article opens.
                if (curItem.articles>0){
                    MediaTypes.TypeContent typeContent=LazyMediaApplication.getInstance().GetMediaStructure().Servers[si.ServerIndexOrType].GroupSections[si.GroupIndex].typeContent;
                    LA.OpenArticlesList(getActivity(),(Integer)parent.getTag(), curItem.id,typeContent.ordinal(),curItem.title, curItem.thumb_url,curItem.articles);

                }  else {
                    LA.OpenArticle(getActivity(),(Integer)parent.getTag(),curItem.id);
                }
            }
        });
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                final MediaArticlePreview curItem= (MediaArticlePreview) parent.getAdapter().getItem(position);
                // Split the title into search phrases at dashes, brackets, slashes, pipes and quotes
                final String[] items=curItem.title.split("(\\s*(\\-|\\[|\\]|\\(|\\)|\\\\|/|\\||\")\\s*)+");
                // The phrases are offered in a dialog, and the chosen one starts a search in this
                // row's server, group and section for the current profile. For example "Alpha -
                // Beta [Gamma]" offers Alpha, Beta and Gamma, since split drops the trailing empty
                // piece after "]".
                Utils.ShowListAdapter(getActivity(),false,"Искать ...",items,0, new ActivityMain.OnDefinitionListener() {
                    @Override
                    public void Apply(int position) {
                        Intent searchIntent = new Intent(getActivity(), ActivitySearch.class);
                        searchIntent.putExtra("profile", LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
                        searchIntent.putExtra("server", si.ServerIndexOrType);
                        searchIntent.putExtra("group", si.GroupIndex);
                        searchIntent.putExtra("section", si.SectionIndex);
                        searchIntent.putExtra("text", items[position]);
                        // Started from the activity, not the fragment, so the result goes to
                        // ActivityMain under RESULT_SEARCH.
                        getActivity().startActivityForResult(searchIntent, ActivityMain.RESULT_SEARCH);
                    }
                });
                return false;
            }
        });
        Button nameSection= (Button) itemView.findViewById(R.id.nameSection);
        // The tag keeps the undecoded section code; the click decodes it again with
        // DecodeIDSection and ToIndex.
        nameSection.setTag(encodedID);
        MediaStructure.SectionFullName sfn=LA.GetMediaStructure().GetNameSection(getActivity(),si);

        nameSection.setText(sfn.GetServerSection());
        nameSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decodes a new ServerItem from the tag on each click and converts it to indices
                // before opening the full list.
                final ServerItem si=Utils.DecodeIDSection((Integer)v.getTag());
                si.ToIndex();
                ((ActivityMain)getActivity()).modeSwitcherListener.OpenList(si.ServerIndexOrType,si.GroupIndex,si.SectionIndex);
            }
        });
        LazyMediaApplication.getInstance().GetSetting().SetFontTheme(nameSection, Setting.FONT_TYPEOBJECT_LIST_TITLE);
        rootContent.addView(itemView);

    }
    public void BuildContent() {
        LazyMediaApplication LA=LazyMediaApplication.getInstance();
        MediaStructure ms=LA.GetMediaStructure();
        rootContent.removeAllViewsInLayout();

        // The pipe is escaped because split takes a regex.
        String[] codedSections=listSections.split("\\|");
        // Pad five-digit codes so that sorting groups them correctly
        for (int i=0;i<codedSections.length;i++){
            // For example "12345|103456" becomes "012345" and "103456". As unpadded strings,
            // "12345" would sort after "103456". Parsing "012345" still gives 12345, so padding
            // changes only the order.
            if (codedSections[i].length()==5){
               codedSections[i]="0"+codedSections[i];
            }
        }
        Arrays.sort(codedSections);
        Profile profile=new Profile(getActivity(),LazyMediaApplication.getInstance().GetSetting().CurrentProfile);
        for (int i=0;i<codedSections.length;i++) {
            // Empty pieces, such as from "a||b", are skipped; they sort to the front.
            if (codedSections[i].trim().equals("")) continue;
            try {
                ServerItem si=Utils.DecodeIDSection(Integer.parseInt(codedSections[i]));
                // The profile check uses the decoded value before ToIndex converts it.
                if (!profile.isActiveServer(si.ServerIndexOrType)) continue;
                si.ToIndex();
                MediaStructure.Server s = ms.Servers[si.ServerIndexOrType];
                if (!s.isActive) continue;
                String URL = s.GetListUrl(getActivity(), s.GroupSections[si.GroupIndex].Sections[si.SectionIndex], 0, -1, -1);

                final MediaListAdapter adapter = ms.GetListAdapter(s.typeServer, getActivity(), false, false, URL, MediaTypes.TypePreviewLayout.horizontal_list, null, -1,false,resultParseListener);
                BuildServerContent(si,Integer.parseInt(codedSections[i]), adapter);
            } catch (Exception e){
                e.printStackTrace();
            }




        }

    }
    View.OnTouchListener listTouchlistener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The parent may still intercept, and returning false lets the gallery handle the
            // event too. DOWN sets the drawer mode; UP and CANCEL (the parent took the gesture)
            // set it back.
            v.getParent().requestDisallowInterceptTouchEvent(false);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((ActivityMain) getActivity()).GetDrawer().setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((ActivityMain) getActivity()).GetDrawer().setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);

                    break;
            }
            return false;
        }
    };
    /**
     * Pops every adapter and cancels its parse task, leaving the stack empty.
     */
    private void ClearTaskStack(){
        while (!listAdapters.empty()){
            listAdapters.pop().ClearParceTask();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ActivityMain) getActivity()).GetDrawer().setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
        ClearTaskStack();

    }

}
