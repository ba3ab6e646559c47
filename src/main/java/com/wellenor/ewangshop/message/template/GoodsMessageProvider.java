/*
 * Renders goods messages in the chat kit's message list; the ProviderTag annotation ties this
 * provider to GoodsMsg content, shown centered with no portrait. newView inflates the card and
 * creates a holder that stores itself as the view's tag, and bindView reads that tag back, so
 * bindView relies on views made by newView. A tap opens the goods detail page for the message's
 * goods id.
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

import com.bumptech.glide.Glide;
import com.raldaro.toolslib.GlobalContext;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.Locale;

/**
 * 商品消息模板
 */
@ProviderTag(messageContent = GoodsMsg.class, showReadState = true, showPortrait = false, centerInHorizontal = true)
public class GoodsMessageProvider extends IContainerItemProvider.MessageProvider<GoodsMsg> {

    /**
     * Keeps the card's three child views so each bind skips searching the layout again.
     */
    private static class GoodsViewHolder {

        ImageView picture;
        TextView title;
        TextView price;

        public GoodsViewHolder(View itemView) {
            picture = itemView.findViewById(R.id.msggoods_iv_pic);
            title = itemView.findViewById(R.id.msggoods_tv_goodsname);
            price = itemView.findViewById(R.id.msggoods_tv_goodsmoney);
            // Storing the holder as the tag is what lets bindView recover it by casting
            // view.getTag().
            itemView.setTag(this);
        }

        void bind(String pic, String titleText, String priceText) {
            // Loads the picture through Glide with the context from GlobalContext rather than the
            // row's own context.
            Glide.with(GlobalContext.Companion.getContext())
                    .load(pic)
                    .into(picture);
            title.setText(titleText);
            price.setText(priceText);
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_msg_goods, viewGroup, false);
        new GoodsViewHolder(view);
        return view;
    }

    @Override
    public void bindView(View view, int position, GoodsMsg goodsMessage, UIMessage uiMessage) {
        GoodsViewHolder holder = (GoodsViewHolder) view.getTag();
        holder.bind(goodsMessage.goodsPicUrl,
                goodsMessage.goodsTitle,
                goodsMessage.goodsPrice);
    }

    @Override
    public Spannable getContentSummary(GoodsMsg goodsMessage) {
        // Conversation summary is the title in brackets; for example a title of Shoes gives
        // [Shoes].
        return new SpannableString(String.format(Locale.getDefault(), "[%s]", goodsMessage.goodsTitle));
    }

    @Override
    public void onItemClick(View view, int position, GoodsMsg goodsMessage, UIMessage uiMessage) {
        // The detail page opens only when the message exists, its goods id is non-empty and the
        // view has a context.
        if (goodsMessage != null) {
            if (!goodsMessage.goodsId.isEmpty()) {
                if (view.getContext() != null) {
                    GoodsDetailActivity.Companion.start(view.getContext(), goodsMessage.goodsId);
                }
            }
        }
    }
}
