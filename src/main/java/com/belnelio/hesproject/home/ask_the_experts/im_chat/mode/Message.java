/*
 * Base for chat message wrappers: it holds the IM message plus contact info and gives subclasses
 * the shared rendering steps. A subclass's showMessage calls clearView, fills the bubble returned
 * by getBubbleView and finishes with showStatus. getBubbleView picks the right panel for the
 * user's own messages and the left panel otherwise, and also updates the time header, description,
 * avatar and, in group chats, the sender name. setParams must run before rendering, because
 * getBubbleView reads params for own messages and group chats, and setHasTime should be called
 * with the previous message to decide the time header.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.mode;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.belnelio.commonlib.bean.MembersShipInfoParams;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.adapter.ChatAdapter;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.utils.TimeUtil;

public abstract class Message {

    protected final String TAG = Message.class.getSimpleName();
    /**
     * Set by subclass constructors; every method here reads it without a null check.
     */
    TIMMessage message;
    /**
     * Contact info used for avatars and role names; null until setParams is called.
     */
    private MembersShipInfoParams params;
    /**
     * Decided by setHasTime and read by getBubbleView to show or hide the time header.
     */
    private boolean hasTime;
    /**
     * Optional text shown under the right-hand bubble; null or empty hides it.
     */
    private String desc;

    /**
     * 联系人信息
     * @param params
     */
    public void setParams(MembersShipInfoParams params) {
        this.params = params;
    }

    /**
     * 获取当前显示消息体
     * @return 返回消息
     */
    public TIMMessage getMessage(){
        return message;
    }

    /**
     * 显示消息
     * @param viewHolder 需要显示的ViewHolder
     * @param context 上下文用于资源访问
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 消息摘要
     * @return  返回消息摘要用于会话列表显示
     */
    public abstract String getSummary();

    /**
     * 获取显示气泡，不同的消息显示不同的气泡
     * 如果是自己发送的消息，返回的是 消息显示在右方
     * 如果是收到的消息，返回的是消息显示在左方
     *
     * @param holder
     * @return
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder holder) {

        // Each call re-applies the header, description and panel visibility, so the two calls in
        // clearView repeat the same updates.
        holder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        showDesc(holder);
        if (message.isSelf()){
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            //显示自己的头像
            if (params.getIconUrl()!=null){
                // The own avatar is loaded only when an icon URL exists; otherwise the reused view
                // keeps what it showed before.
                Glide.with(holder.context)
                        .load(params.getIconUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.error)
                        .thumbnail(0.1f)
                        .into(holder.rightAvatar);
            }
            // Unlike the left side, the right bubble's background is not set here.
            return holder.rightMessage;
        }else {
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);
            //如果是Group类型的会话， 需要显示发送者的昵称
            if (message.getConversation().getType() == TIMConversationType.Group){
                // Only group conversations show a sender name and load the left avatar; other
                // received messages hide the name and leave the avatar as it was.
                holder.sender.setVisibility(View.VISIBLE);
                // url stays empty unless the sender matched one of the three roles in params.
                String url = "";
                String name = "";
                // Name lookup order is group name card, then profile nickname, then the sender ID
                // matched against the adviser, health expert and doctor in params, then a fixed
                // label; a sender with no card or nickname whose ID equals the doctor's gets the
                // doctor's name and icon.
                if(message.getSenderGroupMemberProfile()!=null) {
                    name = message.getSenderGroupMemberProfile().getNameCard();
                }
                if (name.equals("")&&message.getSenderProfile()!= null){
                    name = message.getSenderProfile().getNickName();
                }
                if (name.equals("")) {
                    if(params.getAdviser()!=null&&params.getAdviser().getImuserId().equals(message.getSender()))
                    {
                        name=params.getAdviser().getName();
                        url=params.getAdviser().getIconUrl();
                    }else if(params.getHealthExpert()!=null&&params.getHealthExpert().getImuserId().equals(message.getSender()))
                    {
                        name=params.getHealthExpert().getName();
                        url=params.getHealthExpert().getIconUrl();
                    }else if (params.getDoctor()!=null&&params.getDoctor().getImuserId().equals(message.getSender()))
                    {
                        name= params.getDoctor().getName();
                        url=params.getDoctor().getIconUrl();
                      }else{
                        // Fallback label used when no earlier step found a name.
                        name ="管理员";
                    }
                }
                Log.i("chatdebug",url+"                --------------");
                Glide.with(holder.context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.error)
                        .thumbnail(0.1f)
                        .into(holder.leftAvatar);
                holder.sender.setText(name);
            }else{
                holder.sender.setVisibility(View.GONE);
            }
            // Received messages always get the gray bubble background.
            holder.leftMessage.setBackgroundResource(R.drawable.bg_bubble_gray);
            return holder.leftMessage;
        }
    }

    /**
     * 消息发送状态
     * @param holder ViewHolder
     */
    public void showStatus(ChatAdapter.ViewHolder holder) {

        switch (message.status()) {
            case Sending://消息发送中。
                // The saved "im_login" flag decides how Sending is drawn: when logged in the
                // sending indicator shows, otherwise it looks like a failure.
                if(PreferencesUtil.getBoolean("im_login",false)){
                    holder.error.setVisibility(View.GONE);
                    holder.sending.setVisibility(View.VISIBLE);
                }else{
                    holder.error.setVisibility(View.VISIBLE);
                    holder.sending.setVisibility(View.GONE);
                    holder.leftPanel.setVisibility(View.GONE);
                }
                break;
            case SendSucc://消息发送成功。
                holder.error.setVisibility(View.GONE);
                holder.sending.setVisibility(View.GONE);
                break;
            case SendFail://消息发送失败。
                holder.error.setVisibility(View.VISIBLE);
                holder.sending.setVisibility(View.GONE);
                holder.leftPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 保存消息
     */
    public abstract void save();

    public boolean isSelf(){
        return message.isSelf();
    }

    /**
     * Deletes the locally stored copy of this message through the SDK's message extension.
     */
    public void remove(){
        TIMMessageExt ext = new TIMMessageExt(message);
        //删除本地消息
        ext.remove();
    }


    //判断是否显示时间
    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * A null previous message means this is the first one, so the time always shows; otherwise the
     * gap must exceed 300 timestamp units: 1000 and 1301 show the time, 1000 and 1300 do not.
     */
    public void setHasTime(TIMMessage lastMessage) {
        if (lastMessage == null) {
            hasTime = true;
            return;
        }
        long lastTime = lastMessage.timestamp();
        long curTime = message.timestamp();
        hasTime = curTime - lastTime > 300 ? true : false;
    }

    /**
     * 是否发送失败
     * @return true表示发送失败
     */
    public boolean isSendFail(){
        // Only SendFail counts; Sending and other states return false.
        return message.status()==TIMMessageStatus.SendFail;
    }

    /**
     * 清除气泡内容适用于重用
     * @param viewHolder Viewholder
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder){
        // getBubbleView picks the side from isSelf, so only this message's side is emptied, and
        // the call also refreshes the header and description.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /**
     * 获取消息发送者
     * @return 发送者用户名
     */
    public String getSender(){
        // A null sender becomes an empty string, so callers can compare it without a null check.
        if (message.getSender()== null) return "";
        return message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(ChatAdapter.ViewHolder holder){
        // The description is only ever shown on the right side, whoever sent the message.
        if(desc==null||desc.equals(""))
        {
            holder.rightDesc.setVisibility(View.GONE);
        }else{
            holder.rightDesc.setVisibility(View.VISIBLE);
            holder.rightDesc.setText(desc);
        }
    }
}
