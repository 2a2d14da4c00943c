/*
 * Adapts a list of NoteBean items to rows that show the note text and a line with the editor and
 * the edit time. The list and context are kept as given, so changes to the list appear once the
 * adapter is notified.
 */
package com.belronor.landDetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belronor.landDetail.bean.NoteBean;
import com.tongyong.app.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {
	
	List<NoteBean> datas;
	Context con;
	public NoteListAdapter(List<NoteBean> datas,Context con){
		this.datas=datas;
		this.con=con;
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
		// Rows are recycled: a new row is inflated and its views cached in a Hold tag only when v
		// is null; otherwise the tag is reused.
		Hold hold;
		if(v==null){
			hold=new Hold();
			// Inflating with a null parent means the row's root layout_ attributes are ignored.
			v=LayoutInflater.from(con).inflate(R.layout.item_note, null);
			hold.title=(TextView) v.findViewById(R.id.title);
		hold.time=(TextView) v.findViewById(R.id.time);
			v.setTag(hold);
		}else{
			hold=(Hold) v.getTag();
		}
		
		NoteBean bean=datas.get(i);
		hold.title.setText(bean.noteContent);
		String time=timeToStringFormat(bean.editTime);
		
		hold.time.setText(bean.editUser+"发表于"+time);
		
		return v;
	}
    public class Hold{
		public TextView title,time;
	}
    
    /**
     * Parses the string as epoch milliseconds and formats it in the device's default time zone; a
     * null or non-numeric value throws NumberFormatException. Example: "60000" in UTC gives
     * 1970-01-01 00:01.
     */
    public static String timeToStringFormat(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(Long.parseLong(time));
	}
    
}
