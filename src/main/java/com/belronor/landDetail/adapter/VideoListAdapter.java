/*
 * Adapts a list of VideoBean items to rows with a title and a circular progress view, and
 * highlights the entry marked as playing. Rows are recycled through a Hold tag that is set when a
 * row is first inflated.
 */
package com.belronor.landDetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belronor.landDetail.bean.VideoBean;
import com.tongyong.app.R;
import com.widgit.CircleProgressView;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	List<VideoBean> datas;
	Context con;

	public VideoListAdapter(List<VideoBean> datas, Context con) {
		this.datas = datas;
		this.con = con;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	};

	@Override
	public View getView(int i, View v, ViewGroup viewGroup) {
		Hold hold;
		// A view is inflated only when there is none to reuse; otherwise the cached Hold skips the
		// findViewById lookups.
		if (v == null) {
			hold = new Hold();
			v = LayoutInflater.from(con).inflate(R.layout.item_video, null);
			hold.progress = (CircleProgressView) v.findViewById(R.id.progress);
			hold.title = (TextView) v.findViewById(R.id.title);
			v.setTag(hold);
		} else {
			hold = (Hold) v.getTag();
		}

		VideoBean bean = datas.get(i);
		hold.title.setText(bean.title);
		// The progress value is narrowed to int before it is shown.
		hold.progress.setProgress((int) bean.progrress);
		// Both branches set a colour, so a recycled row that was highlighted does not keep the
		// playing colour.
		if (bean.isPlaying) {
			hold.title.setTextColor(Color.parseColor(CircleProgressView.colorProgress));
		} else {
			hold.title.setTextColor(Color.parseColor("#ffffff"));
		}

		return v;
	}

	public class Hold {
		public TextView title;
		public CircleProgressView progress;
	}

}
