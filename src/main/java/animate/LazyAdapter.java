/*
 * Binds parallel string lists to list rows. The banner list sets the row count, and each row shows
 * the matching id in an editable field and hands the matching banner entry to an image loader for
 * its image view. The constructor must run first, because it sets the inflater and the loader that
 * getView relies on.
 */
package animate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import capex.mobile.slidingmenu.R;

import java.util.List;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> textLists;
    private List<String> banner;
    private List<String> ids;
    private List<String> codes;
    private List<String> descs;
    /**
     * Static, so each new adapter replaces the inflater shared by every instance.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, List<String> list,List<String> textList,List<String> desc, List<String> id, List<String> code) {
        activity = a;
        banner=list;
        descs=desc;
        ids=id;
        codes=code;
        Log.e("ids", id.toString());
        textLists=textList;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    /**
     * Only banner decides the count, so ids must hold at least as many entries, or getView throws
     * IndexOutOfBoundsException.
     */
    public int getCount() {
        return banner.size();
    }

    /**
     * Returns the position itself rather than list data; getItemId does the same.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	View vi=convertView;
        // A recycled row is reused as it is; only a null convertView inflates a new one, with no
        // parent attached.
        if(convertView==null)
            vi = inflater.inflate(R.layout.item, null);
        EditText promo_id = (EditText)vi.findViewById(R.id.promo_id);
        promo_id.setText(ids.get(position));
        ImageView image=(ImageView)vi.findViewById(R.id.image);
        imageLoader.DisplayImage(banner.get(position), image);
        return vi;
    }

	
}
