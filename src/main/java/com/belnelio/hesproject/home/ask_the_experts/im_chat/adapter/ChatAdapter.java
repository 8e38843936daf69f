/*
 * Adapts a list of chat messages to rows using the view-holder pattern. A row layout is inflated
 * only when no recycled view is given; its child views are looked up once and kept in a ViewHolder
 * tag, and each message then fills that holder itself through showMessage. Because rows are
 * reused, a message's showMessage has to reset whatever an earlier message left in the same
 * holder.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.mode.Message;

import java.util.List;

/**
 * 聊天列表：每行由消息自己绘制（左侧收到的，右侧自己发的）
 */
public class ChatAdapter extends ArrayAdapter<Message> {
    private final int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        // Kept for inflating rows, since ArrayAdapter does not expose the resource id it was
        // given.
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with attachToRoot false, so the list adds the row itself and the parent's
            // layout params still apply.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.context = getContext();
            viewHolder.systemMessage = convertView.findViewById(R.id.systemMessage);
            viewHolder.leftPanel = convertView.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = convertView.findViewById(R.id.rightPanel);
            viewHolder.leftMessage = convertView.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = convertView.findViewById(R.id.rightMessage);
            viewHolder.leftAvatar = convertView.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = convertView.findViewById(R.id.rightAvatar);
            viewHolder.sender = convertView.findViewById(R.id.sender);
            viewHolder.rightDesc = convertView.findViewById(R.id.rightDesc);
            viewHolder.error = convertView.findViewById(R.id.sendError);
            viewHolder.sending = convertView.findViewById(R.id.sending);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the holder that was set when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        getItem(position).showMessage(viewHolder, getContext());
        return convertView;
    }

    /**
     * The fields are public so message classes in another package can fill them. All are looked up
     * by id, so the row layout must contain every id that a message touches.
     */
    public class ViewHolder {
        public Context context;
        public TextView systemMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public TextView sender;
        public TextView rightDesc;
        public View error;
        public View sending;
    }
}
