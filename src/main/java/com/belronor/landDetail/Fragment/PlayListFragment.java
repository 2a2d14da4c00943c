/*
 * Shows the course's video playlist for the hosting CourseDetailLandActivity, to which the host is
 * cast. initData must supply the list before onCreateView builds the VideoListAdapter around that
 * same list object. Tapping a row passes its position to ac.playByPlayList. Callers change the
 * list in place and refresh it with updata or notifyDataSetChanged, which do the same thing.
 */
package com.belronor.landDetail.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belronor.landDetail.activity.CourseDetailLandActivity;
import com.belronor.landDetail.adapter.VideoListAdapter;
import com.belronor.landDetail.bean.VideoBean;
import com.tongyong.app.R;

import java.util.List;

public class PlayListFragment extends Fragment implements AdapterView.OnItemClickListener{
    CourseDetailLandActivity ac ;
    VideoListAdapter adapter;
    List<VideoBean> datas;

    private ListView  listView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = (CourseDetailLandActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_playlist,null);
        listView = (ListView) view.findViewById(R.id.listview) ;
        listView.setOnItemClickListener(this);
        // If initData has not run yet, the adapter receives a null list.
        adapter = new VideoListAdapter(datas,ac);
        listView.setAdapter(adapter);
        return view;
    }
    public void initData(List<VideoBean> list) {
        this.datas = list;
    }
    public void updata() {
        // The adapter is null until onCreateView has run, so an early refresh is skipped.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ac.playByPlayList(position);
    }

    public void notifyDataSetChanged() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
