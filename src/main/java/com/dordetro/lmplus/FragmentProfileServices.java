package com.dordetro.lmplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dordetro.mediamodel.MediaStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Блок в настройках профилей, отображающий список доступных разделов для скрытия
 */
public class FragmentProfileServices extends Fragment {
    /**
     * Created in onActivityCreated, so the menu actions and the GetHideSections/GetShowSections
     * getters need onActivityCreated to have run first.
     */
    ProfileServicesAdapter adapter;
    ExpandableListView expList;
    String listSections = "";
    int methodShow;

    int activeGroup = -1;

    /**
     * Создание фрагмента
     * @param _methodShow метод скрытия
     * @param _listSections лист скрываемых разделов
     * @return Фрагмент
     */
    public static FragmentProfileServices newInstance(int _methodShow, String _listSections) {
        FragmentProfileServices f = new FragmentProfileServices();

        Bundle args = new Bundle();
        // A '|' is put in front of the caller's list here only. The value restored from saved
        // state in onCreate is used exactly as the adapter returned it, with no prefix added.
        args.putString("listsections", "|"+_listSections);
        args.putInt("methodshow", _methodShow);
        f.setArguments(args);

        return f;
    }
    //*********************************************************************************************

    /**
     * Событие создания фрагмента
     * @param savedInstanceState сохранённые значения
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //получим данные восстановления
        if (savedInstanceState != null) {
            // Both keys are always written by onSaveInstanceState. The Integer cast would throw on
            // unboxing if "methodshow" were missing.
            listSections = (String) savedInstanceState.get("listsections");
            methodShow = (Integer) savedInstanceState.get("methodshow");
        }else{
            // Arguments are expected to come from newInstance. A fragment built any other way has
            // none, and the next line would fail.
            Bundle arg = getArguments();
            listSections = arg.getString("listsections");
            methodShow = arg.getInt("methodshow");
        }
    }


    //*********************************************************************************************

    /**
     *  Обработка события шаблона для вида опций профиля
     * @param menu пакет данных об опциях
     * @param inflater устройство для разбора пакет
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_profileservice, menu);
    }
    //*********************************************************************************************

    /**
     * Обработка выбора действия в профиле
     * @param item выбранный итем
     * @return true - обработан
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions change the adapter's checked state only. The edited lists are read later
        // through GetHideSections and GetShowSections.
        switch (item.getItemId()) {
            case R.id.im_select_all:
                //Выбрать все
                adapter.selectAll();
                break;
            case R.id.im_unselect_all:
                adapter.unselectAll();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
    //*********************************************************************************************

    /**
     * построение фрагмента
     * @param inflater ...
     * @param container ...
     * @param savedInstanceState ...
     * @return view для фрагмента
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_service, container, false);
        expList = (ExpandableListView) rootView.findViewById(R.id.explist);
        return rootView;
    }
    //*********************************************************************************************

    /**
     * Событие процесса создания Активности
     * @param savedInstanceState ...
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);

        //Создать адаптер для отображения
        //получить данные
        MediaStructure ms = ((LazyMediaApplication) getActivity ().getApplicationContext()).GetMediaStructure();

        //создание адпаетра
        ArrayList<Map<String, String>> groupData =
                new ArrayList<Map<String, String>>();           //группы

        ArrayList<ArrayList<Map<String, String>>> childData =
                new ArrayList<ArrayList<Map<String, String>>>();//разделы

        //Соберем данные для адаптера
        for(MediaStructure.Server server : ms.Servers){
            // Only active servers become groups. groupData and childData are appended together, so
            // group index k always matches child list k.
            if(!server.isActive) continue;
            Map<String, String> m = new HashMap<String, String>();
            m.put("title", server.name);
            groupData.add(m);

            ArrayList<Map<String, String>> childDataItem =
                    new ArrayList<Map<String, String>>();

            //составим список разделов в этой группе
            for(int i=0;i<server.GroupSections.length; i++){
                MediaStructure.GroupSection group = server.GroupSections[i];
                for(int j=0; j< group.Sections.length; j++){
                    MediaStructure.Section section = group.Sections[j];
                    Map<String, String> m1 = new HashMap<String, String>();
                    m1.put("title", getString(section.Section));
                    // "type" holds the group's content type ordinal as a decimal string, for
                    // example "2".
                    m1.put("type", Integer.valueOf(group.typeContent.ordinal()).toString());

                    //порядок: сервер/группа/сеция ....
                    m1.put("id", Utils.EncodeIDSection(server.typeServer.ordinal(), server.GroupSections[i].typeContent.ordinal(),j).toString());
                    // The id added above is built from the server type ordinal, the group content
                    // type ordinal and j. Because j restarts at 0 in every group, it is the
                    // section's index within its own group, not its position in the flattened
                    // list.
                    childDataItem.add(m1);
                }
            }
            childData.add(childDataItem);
        }

        adapter = new ProfileServicesAdapter(getActivity(), groupData, childData, listSections, methodShow);
        // expList was found in onCreateView, which runs before onActivityCreated.
        expList.setAdapter(adapter);

        // The link is made only when the host is ActivityProfileEdit. Other hosts never receive
        // this fragment.
        if(getActivity() instanceof ActivityProfileEdit){

            //связать фрагмент с активностью
            ((ActivityProfileEdit)getActivity()).linkFragmentProfileServices(this);
        }

        // Enabled only after the adapter exists, so menu handlers never see a null adapter.
        setHasOptionsMenu(true);


    }
    //*********************************************************************************************

    /**
     * Получить список скрываемых
     * @return строка содержащая список скрываемых разделов
     */
    public String GetHideSections(){
        return adapter.GetHideSections();
    }
    //*********************************************************************************************

    /**
     * Получить список отображаемых
     * @return строка содержащая список отображаемых разделов
     */
    public String GetShowSections(){
        return adapter.GetShowSections();
    }
    //*********************************************************************************************

    /**
     * Сохранение состояния
     *
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        //сохранить список скрываемых разделов
        savedInstanceState.putString("listsections", adapter.GetHideSections());
        savedInstanceState.putInt("methodshow",methodShow);

    }
}
