/*
 * Supplies four fixed share targets, each an icon with a label, to an adapter view; each row comes
 * from two parallel static arrays indexed by position.
 */
package com.obdera.frame.jpush.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.R2;

public class SharePopAdapter extends BaseAdapter {

    /**
     * Must keep the same order and length as shareIcons, since getView reads both at one position
     * while getCount uses only shareIcons.
     */
    private static final String[] shareNames = new String[] { "微信", "QQ", "QQ空间", "朋友圈", };
    private static final int[] shareIcons = new int[] { R2.Drawable2.ic_wechat_normal, R2.Drawable2.ic_qq_normal,
            R2.Drawable2.ic_qqzone_normal, R2.Drawable2.ic_friend_normal, };

    private Context context;

    public SharePopAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {

        return shareIcons.length;
    }

    @Override
    public Object getItem(int position) {

        // No item object is exposed; callers work by position.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        View view = View.inflate(context, R2.Layout.jpush_item_pop_share, null);
        ImageView imageView = (ImageView)view.findViewById(R2.Id.icon);
        TextView textView = (TextView)view.findViewById(R2.Id.name);
        imageView.setImageResource(shareIcons[position]);
        textView.setText(shareNames[position]);

        return view;
    }

}
