/*
 * Lists a course's notes in the hosting CourseDetailLandActivity; the host is cast to that class,
 * so it must be one. initData has to hand over the list before onCreateView, because the adapter
 * wraps that same list object. Checking or unchecking the "myNote" box refills the list in place
 * from ac.noteDatasAll, keeping either only the user's own notes or all of them, then refreshes
 * the adapter. Tapping a row passes its position to ac.playByNote.
 */
package com.belronor.landDetail.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belronor.landDetail.activity.CourseDetailLandActivity;
import com.belronor.landDetail.adapter.NoteListAdapter;
import com.belronor.landDetail.bean.NoteBean;
import com.tongyong.app.R;

import java.util.List;

public class NoteListFragment extends Fragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    CheckBox myNote;
    CourseDetailLandActivity ac;
    NoteListAdapter adapter;
    List<NoteBean> datas;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = (CourseDetailLandActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_notelist, null);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        myNote = (CheckBox) view.findViewById(R.id.myNote);
        myNote.setOnCheckedChangeListener(this);
        // The adapter shares the datas reference, so later in-place changes to datas show after
        // notifyDataSetChanged.
        adapter = new NoteListAdapter(datas,ac);
        listView.setAdapter(adapter);
        return view;
    }

    public void initData(List<NoteBean> list) {
        this.datas = list;
    }

    public void updata() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the row index in the shown list, which may be the filtered subset of
        // noteDatasAll.
        ac.playByNote(position);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateNodeList(isChecked);
    }

    /**
     * Before onCreateView has run, myNote is null and this does nothing.
     */
    public void updateNodeList() {
        if(myNote!=null)
        updateNodeList(myNote.isChecked());
    }

    /**
     * This requires datas and adapter to be set, so initData and onCreateView must both have run.
     */
    private void updateNodeList(boolean isChecked) {
        int len = ac.noteDatasAll.size();
        // The list is cleared in place, not replaced, so the adapter keeps seeing the same object.
        datas.clear();
        if (isChecked) {
            for (int i = 0; i < len; i++) {
                // Example: with 3 notes of which 1 has ownerId equal to ac.userId, checked leaves
                // 1 row and unchecked gives 3. A null ownerId throws NullPointerException here.
                if (ac.noteDatasAll.get(i).ownerId.equals(ac.userId))
                    datas.add(ac.noteDatasAll.get(i));
            }
        } else {
            for (int i = 0; i < len; i++) {
                datas.add(ac.noteDatasAll.get(i));
            }
        }

        adapter.notifyDataSetChanged();
    }
}
