/*
 * Adapts a list to a ListView by inflating one row layout and filling its child views from each
 * item. getView reuses or inflates a row, then bindView pairs each view id with the key at the
 * same index. It reads that value through PropertyReader, or uses the item itself when it is a
 * String, and writes it as text into TextViews or as an image into WebImageViews. With the
 * three-argument constructor both arrays are empty, so the binding loop never runs and a subclass
 * must fill the rows itself.
 */
package eventcheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calterio.web.image.WebImageView;

import java.util.List;

public class BindingAdapter extends BaseAdapter  {

    private List<?> items;
    private int               layoutId;
    private String[]          keys;
    private int[]             viewIds;
    private LayoutInflater inflater;

    /**
     * 构造适配器
     */
    public BindingAdapter(Context context, List<?> items, int layoutId){
        this(context, items, layoutId, new String[]{}, new int[]{});
    }

    /**
     * 构造适配器
     *
     * @param keys 绑定proeprty值, 建议用{@code getxxx}表示
     * @param ids  view的id
     */
    public BindingAdapter(Context context, List<?> items, int layoutId, String[] keys, int[] ids){
        this.items = items;
        this.layoutId = layoutId;
        this.keys = keys;
        this.viewIds = ids;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * keys and viewIds are matched by index, so keys needs at least as many entries as viewIds. A
     * view id that is not found in the row throws.
     */
    private void bindView(int position, View view){
        Object item = this.getItem(position);
        if(null != item && null != view){
            for(int i=0, size=viewIds.length; i<size; i++){

                View v = view.findViewById(viewIds[i]);
                if(v==null)
                    throw new RuntimeException("check "+viewIds[i]+" View is a childView of "+ view.getClass().getSimpleName());

                Object obj = item instanceof String ? item : PropertyReader.getPropertyValue(item, keys[i]); // 如果是字符串
                String value = (null == obj ? "" : obj.toString()); // 获取到字段
                if(null==value)value="";

                if(v instanceof TextView){ // TextView
                    ((TextView)v).setText(value);
                }

                // A value that parses as an integer, such as "42", is treated as a drawable
                // resource and passed to setImageResource(42). Anything else, including "", goes
                // to setImageUrl, and the loop moves on to the next id.
                if(v instanceof WebImageView){ // WebImageView

                    // 先尝试做资源id
                    Integer id;
                    try{
                        id = Integer.parseInt(value);
                    }catch(Exception e1){
                        ((WebImageView)v).setImageUrl(value);
                        continue;
                    }

                    try{
                        ((WebImageView)v).setImageResource(id);
                    }catch(Throwable e2){}

                } // end if WebImageView
            }
        }
    }

    @Override
    public int getCount() {
        return null == this.items ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null == this.items ? 0 : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(null == view) // 如果缓存中View不存在，则从xml生成
            view = inflater.inflate(layoutId, parent, false);

        // Any binding failure, including the missing-view exception, is dropped here. The row is
        // still returned, filled only up to the view that failed.
        try{
            this.bindView(position, view);
        }catch(Exception e){}

        return view;
    }

}
