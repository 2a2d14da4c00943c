/*
 * Backs a download list with one row per DownloadEntity, each showing its name, a progress bar, a
 * state or speed label and a downloaded/total size. When is_finish is on, each row also shows a
 * selectable mark. Selection lives in a map keyed by entity that initMAp rebuilds whole. Each
 * toggle or select-all sums the sizes of the selected files and reports the total through
 * DataChange, and getDowList returns the selected entities.
 */
package com.download.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.download.activity.interfacedata.DataChange;
import com.download.entity.DownloadEntity;
import com.download.utils.DensityUtil;
import com.tongyong.app.R;
import com.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {
    private List<DownloadEntity> list;
    private Context context;
    /**
     * Selection mode flag: when false, the row's rl_main block is hidden and select_state ignores
     * taps.
     */
    private boolean is_finish = false;
    /**
     * Shown only on rows whose file state is 1; other states show a fixed label.
     */
    private String speed="0KB/s";
    private Map<DownloadEntity,Boolean> maps;
    private DataChange data_change;
    public DownloadAdapter(Context context,List<DownloadEntity> list,DataChange data_change) {
        this.context = context;
        this.list= list;
        this.data_change=data_change;
       initMAp(false);

    }
    /**
     * Replaces the rows and clears every selection, but does not redraw, so the caller triggers
     * the refresh.
     */
    public void updateData(List<DownloadEntity> list,String speed){
        this.list=list;
        initMAp(false);
        this.speed=speed;

    }
    /**
     * Always builds a new map, so earlier selections are dropped. Every current list entity gets
     * the same value, true or false.
     */
    public void initMAp(boolean selected){
        if (!selected){
            maps = new HashMap<>();
            for (int m = 0;m<list.size();m++){
                maps.put(list.get(m),false);
            }
        }else {
            maps = new HashMap<>();
            for (int m = 0;m<list.size();m++){
                maps.put(list.get(m),true);
            }
        }

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position rather than the entity, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Switching selection mode on also clears every selection.
     */
    public void setIs_finish(boolean is_finish){
        this.is_finish=is_finish;
        notifyDataSetChanged();
        if (is_finish){
            initMAp(false);
        }
    }
    /**
     * The next state comes from the image's tag, not the map; getView sets both together so they
     * match. For example, a row tagged "no" becomes "yes" and its entity is marked true in the map
     * before onchange reports the new total.
     */
    public void select_state(View view,int position){
        if (!is_finish){
            return;
        }
        ImageView iv_select= view.findViewById(R.id.iv_select);
        if (iv_select==null){
            return;
        }else {
            String select_status=iv_select.getTag().toString();
            if (select_status.equals("yes")){
                iv_select.setImageResource(R.drawable.klx_download_no);
                iv_select.setTag("no");
               maps.put(list.get(position),false);
            }else {
                iv_select.setImageResource(R.drawable.klx_download_yes);
                iv_select.setTag("yes");
                maps.put(list.get(position),true);
            }
            onchange();
        }
    }
    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
       Entity v_hodler= new Entity();
        // A fresh row is inflated on every call and convertView is never reused, so the holder
        // only lives for this call.
        convertView= LayoutInflater.from(context).inflate(R.layout.klx_download_item,null);
        v_hodler.rl_main= convertView.findViewById(R.id.rl_main);
        v_hodler.iv_select= convertView.findViewById(R.id.iv_select);
        v_hodler.te_file_name= convertView.findViewById(R.id.te_file_name);
        v_hodler.pd_file_progress= convertView.findViewById(R.id.pd_file_progress);
        // With a stored theme colour, this builds a two-layer drawable: a gray rounded background
        // and a theme-coloured fill clipped from the left by the progress level. The background
        // and progress ids let ProgressBar find each layer. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        String download_Theme_Color = SharedPreferenceUtil.getInstance(context).getString("download_Theme_Color", null);
        if(download_Theme_Color!=null){
            // Ten dp is converted to pixels. The array holds eight values, an x and y radius for
            // each of the four corners.
            int radius=DensityUtil.dip2px(context,10);
            float[] outerR = new float[] { radius, radius, radius, radius,
                    radius, radius, radius, radius };
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            final ShapeDrawable pgDrawable = new ShapeDrawable();
            pgDrawable.setShape(rr);
            pgDrawable.getPaint().setStyle(Paint.Style.FILL);
            pgDrawable.getPaint().setColor(Color.parseColor(download_Theme_Color));
            final ClipDrawable progress = new ClipDrawable(pgDrawable,
                    Gravity.LEFT, ClipDrawable.HORIZONTAL);
            RoundRectShape rs = new RoundRectShape(outerR, null, null);
            ShapeDrawable background = new ShapeDrawable();
            int bgColor = ContextCompat.getColor(context, R.color.gray_a7a7a7);
             background .setShape(rs);
            background .getPaint().setStyle(Paint.Style.FILL);
            background .getPaint().setColor(bgColor);
            Drawable[] layers = new Drawable[2];
            layers[0] = background ;
            layers[1] = progress;
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);
            v_hodler.pd_file_progress.setProgressDrawable(layerDrawable);
        }else {
            v_hodler.pd_file_progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.klx_dow_progressbar));
        }
        v_hodler.tv_speed= convertView.findViewById(R.id.tv_speed);
        v_hodler.tv_file_size= convertView.findViewById(R.id.tv_file_size);
        if(is_finish){
            v_hodler.rl_main.setVisibility(View.VISIBLE);
        }else {
            v_hodler.rl_main.setVisibility(View.GONE);
        }if (list.get(position)!=null&& maps.get(list.get(position))!=null&& maps.get(list.get(position))){
            v_hodler.iv_select.setImageResource(R.drawable.klx_download_yes);
            v_hodler.iv_select.setTag("yes");
        }else {
            v_hodler.iv_select.setImageResource(R.drawable.klx_download_no);
            v_hodler.iv_select.setTag("no");
        }
        v_hodler.te_file_name.setText(list.get(position).getFile_name());
        v_hodler.pd_file_progress.setProgress(list.get(position).getFile_progress());
        v_hodler.pd_file_progress.setTag(list.get(position).getFile_id());
        // State 0 shows the waiting label, 1 the current speed and 2 the paused label. Any other
        // value leaves the label as inflated.
        switch (list.get(position).getFile_state()){
            case 0:
                v_hodler.tv_speed.setText("等待中");
                break;
            case 1:
                v_hodler.tv_speed.setText(speed);
                break;
            case 2:
                v_hodler.tv_speed.setText("已暂停");
                break;
        }
        if(list.get(position).getFile_progress()>0){
            // progress is a percentage of the total size
            long  download=(long) list.get(position).getFile_size()* list.get(position).getFile_progress();
            long d=download/100;
            v_hodler.tv_file_size.setText(Formatter.formatFileSize(context,d)+"/"+Formatter. formatFileSize(context,list.get(position).getFile_size()));
        }else {
            // Zero or negative progress shows a fixed 0KB next to the full size.
            v_hodler.tv_file_size.setText("0KB/"+Formatter. formatFileSize(context,list.get(position).getFile_size()));
        }

        return convertView;
    }
    /**
     * Resets every row to the same state, reports the new total, then redraws the rows.
     */
    public void select_all(boolean is_selected){
       if (is_selected){
           initMAp(true);
       }else {
           initMAp(false);
       }
    onchange();
    notifyDataSetChanged();


    }
    /**
     * Adds up the sizes of the selected entities and passes the sum to DataChange. Unboxing the
     * map value needs every list entity to have an entry, which initMAp provides.
     */
    public void onchange(){
        long siz=0;
        for (int i = 0; i <list.size() ; i++) {
            if (maps.get(list.get(i))){
                siz=siz+list.get(i).getFile_size();
            }
        }
        data_change.Onchange_Data(siz);
    }
    /**
     * Holds one inflated row's views while getView fills them.
     */
    public class Entity{
        private RelativeLayout rl_main;
        private ImageView iv_select;
        private TextView te_file_name;
        private TextView tv_speed;
        private TextView tv_file_size;
        private ProgressBar pd_file_progress;
    }
  /**
   * Returns null when the map is empty, including for an empty list; otherwise it returns the
   * selected entities in list order. The loop runs to the map's size but indexes the list, so it
   * needs one map entry per list element.
   */
  public   List<DownloadEntity> getDowList(){
        if (maps==null||maps.size()==0){
            return null;
        }else {
            List<DownloadEntity> entities= new ArrayList<>();
            for (int i = 0; i <maps.size() ; i++) {
                if (maps.get(list.get(i))){
                    entities.add(list.get(i));
                }
            }
            return entities;
        }
  }
}
