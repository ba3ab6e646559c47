/*
 * Chat message content for a product card, registered under "ES:GoodsMsg", carrying the product
 * id, picture address, title and price. encode and the byte[] constructor convert these to and
 * from a UTF-8 JSON object with matching keys. writeToParcel, the Parcel constructor and CREATOR
 * carry the same four fields across a Parcel. GoodsMsgClickProvider builds one of these from a
 * tapped GoodsMsgClick and sends it.
 */
package com.wellenor.ewangshop.message.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.wellenor.ewangshop.message.GoodsInfo;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "ES:GoodsMsg", flag = 3)
public class GoodsMsg extends MessageContent {
    /**
     * Recreates instances through the Parcel constructor, so the read order there must match
     * writeToParcel.
     */
    public static final Parcelable.Creator<GoodsMsg> CREATOR = new Parcelable.Creator<GoodsMsg>() {
        public GoodsMsg createFromParcel(Parcel source) {
            return new GoodsMsg(source);
        }

        public GoodsMsg[] newArray(int size) {
            return new GoodsMsg[size];
        }
    };
    String goodsId;
    String goodsPicUrl;
    String goodsTitle;
    String goodsPrice;

    public GoodsMsg() {
    }

    /**
     * Takes only id, picture, title and price from the GoodsInfo; its shopId and isGroup are
     * dropped and do not travel with this message.
     */
    public static GoodsMsg obtain(GoodsInfo info) {
        GoodsMsg msg = new GoodsMsg();
        msg.setGoodsId(info.getGoodsId());
        msg.setGoodsPicUrl(info.getGoodsPicUrl());
        msg.setGoodsTitle(info.getGoodsTitle());
        msg.setGoodsPrice(info.getGoodsPrice());
        return msg;
    }

    /**
     * A null field is removed by JSONObject.put rather than written, so the receiver's optString
     * turns it into an empty string. A JSONException is only logged, and the keys put before it
     * are still encoded.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("goodsId", this.goodsId);
            jsonObj.put("goodsPicUrl", this.goodsPicUrl);
            jsonObj.put("goodsTitle", this.goodsTitle);
            jsonObj.put("goodsPrice", this.goodsPrice);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            // Encoding the JSON text as UTF-8 matches the charset the byte[] constructor decodes
            // with.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getGoodsId() {
        return this.goodsId;
    }

    public String getGoodsPicUrl() {
        return this.goodsPicUrl;
    }

    public String getGoodsPrice() {
        return this.goodsPrice;
    }

    public String getGoodsTitle() {
        return this.goodsTitle;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsPicUrl(String goodsPicUrl) {
        this.goodsPicUrl = goodsPicUrl;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes goodsId, goodsPicUrl, goodsTitle, goodsPrice in that sequence, which the Parcel
     * constructor mirrors field for field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsPicUrl);
        dest.writeString(this.goodsTitle);
        dest.writeString(this.goodsPrice);
    }

    public GoodsMsg(Parcel in) {
        this.goodsId = in.readString();
        this.goodsPicUrl = in.readString();
        this.goodsTitle = in.readString();
        this.goodsPrice = in.readString();
    }

    /**
     * An absent key decodes to an empty string. For example, {"goodsTitle":"Tea"} gives goodsTitle
     * "Tea" and "" for the other three. On bad UTF-8 or JSON, the exception is printed and every
     * field stays null.
     */
    public GoodsMsg(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            this.goodsId = jsonObj.optString("goodsId");
            this.goodsPicUrl = jsonObj.optString("goodsPicUrl");
            this.goodsTitle = jsonObj.optString("goodsTitle");
            this.goodsPrice = jsonObj.optString("goodsPrice");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
