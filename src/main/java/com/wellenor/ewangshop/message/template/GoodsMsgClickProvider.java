/*
 * Draws GoodsMsgClick messages as horizontally centred product cards without a portrait, and on a
 * tap sends the product as a GoodsMsg. newView inflates the layout and tags it with a
 * GoodsViewHolder. bindView fetches that holder and loads the picture with Glide, then sets the
 * title and price text. onItemClick chooses a group or private conversation from isGroup,
 * addresses the message to shopId and sends it through RongIM, with callbacks that only log.
 */
package com.wellenor.ewangshop.message.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import com.bumptech.glide.Glide;
import com.raldaro.toolslib.GlobalContext;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.message.GoodsInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Locale;

@ProviderTag(messageContent = GoodsMsgClick.class, centerInHorizontal = true, showPortrait = false, showReadState = true)
public class GoodsMsgClickProvider extends IContainerItemProvider.MessageProvider<GoodsMsgClick> {

    /**
     * Caches the picture, title and price views and registers itself as the view's tag on
     * construction, so bindView only has to call getTag.
     */
    private static class GoodsViewHolder {
        ImageView picture;
        TextView price;
        TextView title;

        public GoodsViewHolder(View convertView) {
            this.picture = convertView.findViewById(R.id.msggoods_iv_pic);
            this.title = convertView.findViewById(R.id.msggoods_tv_goodsname);
            this.price = convertView.findViewById(R.id.msggoods_tv_goodsmoney);
            convertView.setTag(this);
        }

        void bind(String picurl, String titleText, String priceText) {
            // Glide is given the global context rather than the view's, so the picture load is not
            // scoped to the activity showing the list.
            Glide.with(GlobalContext.accessor.getContext()).load(picurl).into(this.picture);
            this.title.setText(titleText);
            this.price.setText(priceText);
        }
    }

    /**
     * Casts the tag set in newView; a view from anywhere else would have no holder.
     */
    public void bindView(View view, int position, GoodsMsgClick data, UIMessage message) {
        ((GoodsViewHolder) view.getTag()).bind(data.goodsPicUrl, data.goodsTitle, data.goodsPrice);
    }

    public Spannable getContentSummary(GoodsMsgClick data) {
        // The preview is the title in brackets; a null title prints as "[null]" because
        // String.format renders null as "null".
        return new SpannableString(String.format(Locale.getDefault(), "[%s]", data.goodsTitle));
    }

    public void onItemClick(View view, int position, GoodsMsgClick goodsMsg, UIMessage message) {
        Message msg;
        // shopId is passed as an empty string because GoodsMsg.obtain keeps only id, picture,
        // title and price.
        GoodsMsg content = GoodsMsg.obtain(new GoodsInfo(goodsMsg.goodsId, goodsMsg.goodsPicUrl, goodsMsg.goodsTitle, goodsMsg.goodsPrice, "", goodsMsg.isGroup));
        // Only the exact string "1" selects a group conversation; null, "", "0" or any other value
        // falls through to PRIVATE.
        if ("1".equals(goodsMsg.getIsGroup())) {
            msg = Message.obtain(goodsMsg.shopId, Conversation.ConversationType.GROUP, content);
        } else {
            msg = Message.obtain(goodsMsg.shopId, Conversation.ConversationType.PRIVATE, content);
        }
        Logger.d("-------------" + goodsMsg.getIsGroup());
        // Push content and push data are null, and the callback only logs attach, success and
        // error, so the user sees nothing if sending fails.
        RongIM.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) {
                Logger.d("onAttached()");
            }

            public void onSuccess(Message message) {
                Logger.d("onSuccess()" + message.toString());
            }

            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.d("onError()" + message.toString() + " ErrorCode:" + errorCode);
            }
        });
    }

    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_msg_goods_click, group, false);
        // The holder constructor stores itself as the view's tag, which bindView relies on later.
        new GoodsViewHolder(view);
        return view;
    }
}
