/*
 * Feeds a list of PushMsg records to a ListView and turns each one into a row with a remind dot, a
 * hot icon, a bracketed category label and a title. The constructor keeps the caller's list
 * without copying it, so changes to that list appear after notifyDataSetChanged. getView recycles
 * rows through a ViewHolder stored as the view's tag. It then restyles every widget from the
 * record, because a recycled row still carries the previous record's colors and visibility.
 */
package com.obdera.frame.jpush.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.R2;
import com.obdera.frame.device.DateUtil;
import com.obdera.frame.jpush.model.PushMsg;

import java.util.ArrayList;

public class MsgListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller; it may be null, which getCount reports as zero rows.
     */
    private ArrayList<PushMsg> items;
    private LayoutInflater inflater;

    public MsgListAdapter(Context context, ArrayList<PushMsg> items) {

        this.context = context;
        this.items = items;
        // Fetched once here and reused for every new row.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {

        // A negative position yields null; a position past the end still reaches ArrayList.get and
        // throws IndexOutOfBoundsException.
        return position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an id follows the slot, not the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a fresh row is inflated and has its child views looked up; a recycled row gets its
        // holder back from the tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params on the XML root are not applied.
            convertView = inflater.inflate(R2.Layout.jpush_msg_list_item, null);
            holder.remindIcon = (ImageView)convertView.findViewById(R2.Id.jpush_msg_remind);
            holder.hotIcon = (ImageView)convertView.findViewById(R2.Id.jpush_msg_hot);
            holder.typeText = (TextView)convertView.findViewById(R2.Id.jpush_msg_type);
            holder.titleText = (TextView)convertView.findViewById(R2.Id.jpush_msg_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        PushMsg model = items.get(position);
        boolean isRead;
        String pushDate = "";
        // With a push date, the dot shows only for an unread message whose DateUtil.getDaysSince
        // result is below 3. For example, an unread message at 2 gets black text and a visible
        // dot, while at 3 or more it is drawn gray with no dot whatever its read flag.
        if(!TextUtils.isEmpty(model.getPushDate())) {
            isRead = model.isRead();
            pushDate = model.getPushDate();
            //如果显示小红点未超过3天
            if(DateUtil.getDaysSince(pushDate)<3)  {
                //已阅读过则隐藏小红点并设置字体颜色为灰色
                if(isRead){
                    holder.typeText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_gray));
                    holder.titleText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_gray));
                    // INVISIBLE rather than GONE keeps the dot's space in the layout.
                    holder.remindIcon.setVisibility(View.INVISIBLE);
                }else{
                    holder.typeText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_black));
                    holder.titleText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_black));
                    holder.remindIcon.setVisibility(View.VISIBLE);
                }
            }else{
                holder.typeText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_gray));
                holder.titleText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_gray));
                holder.remindIcon.setVisibility(View.INVISIBLE);
            }
        }else{
            // Without a push date there is no age limit, so the read flag alone picks gray text
            // with no dot or black text with a dot.
            isRead = model.isRead();
            if(isRead){
                holder.typeText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_gray));
                holder.titleText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_gray));
                holder.remindIcon.setVisibility(View.INVISIBLE);
            }else{
                holder.typeText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_black));
                holder.titleText.setTextColor(context.getResources().getColor(R2.Color2.message_list_item_black));
                holder.remindIcon.setVisibility(View.VISIBLE);
            }
        }
        //消息样式：1为热门
        if(!TextUtils.isEmpty(model.getPushStyle())){
            // The style string must hold a decimal integer, or Integer.parseInt throws
            // NumberFormatException before the row is finished; only 1 shows the hot icon.
            switch (Integer.parseInt(model.getPushStyle())) {
                case 1:
                    holder.hotIcon.setVisibility(View.VISIBLE);
                    holder.hotIcon.setImageResource(R2.Drawable2.icon_jpush_category_hot);
                    break;
                // Style 2 hides the hot icon.
                case 2:
                    holder.hotIcon.setVisibility(View.INVISIBLE);
                    break;
                default:
                    holder.hotIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }else{
            // An empty style hides the hot icon.
            holder.hotIcon.setVisibility(View.INVISIBLE);
        }
        //消息类型
        String pushCategory = "";
        // With no category id, the type text is hidden.
        if(!TextUtils.isEmpty(model.getPushCategory())){
            pushCategory = model.getCategoryName();
            // The literal text "null" is treated like an empty name, so the label is hidden rather
            // than shown as [null].
            if(!TextUtils.isEmpty(pushCategory)&&!"null".equals(pushCategory)){
                // For example, a category name of News is shown as [News].
                holder.typeText.setText("[" + pushCategory + "]");
                holder.typeText.setVisibility(View.VISIBLE);
            }else{
                holder.typeText.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.typeText.setVisibility(View.INVISIBLE);
        }
        //消息标题
        holder.titleText.setText(model.getPushTitle());

        return convertView;
    }

    /**
     * Caches the four child views of one row; one instance lives in the tag of each inflated row.
     */
    class ViewHolder {
        private ImageView remindIcon;
        private ImageView hotIcon;
        private TextView typeText;
        private TextView titleText;
    }

}
