/*
 * Chat message content for a clickable product card, registered under "ES:GoodsMsgClick". It
 * carries the four product fields of GoodsMsg plus shopId and isGroup. shopId gives
 * GoodsMsgClickProvider the conversation target and isGroup gives it the conversation type when
 * the card is tapped. JSON (encode and the byte[] constructor) and Parcel (writeToParcel, the
 * Parcel constructor and CREATOR) are two separate serialization paths over the same six fields,
 * and both must change together.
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

@MessageTag(value = "ES:GoodsMsgClick", flag = 3)
public class GoodsMsgClick extends MessageContent {
    /**
     * Delegates to the Parcel constructor, which reads back the six strings in writeToParcel's
     * order.
     */
    public static final Parcelable.Creator<GoodsMsgClick> CREATOR = new Parcelable.Creator<GoodsMsgClick>() {
        public GoodsMsgClick createFromParcel(Parcel source) {
            return new GoodsMsgClick(source);
        }

        public GoodsMsgClick[] newArray(int size) {
            return new GoodsMsgClick[size];
        }
    };
    String goodsId;
    String goodsPicUrl;
    String goodsTitle;
    String goodsPrice;
    String isGroup;// 1群组，其余个人
    /**
     * Becomes the target id of the GoodsMsg that GoodsMsgClickProvider sends when this card is
     * tapped.
     */
    String shopId;

    public GoodsMsgClick() {
    }

    /**
     * Copies all six GoodsInfo fields, including shopId and isGroup, unlike GoodsMsg.obtain, which
     * takes four; a null info throws NullPointerException.
     */
    public static GoodsMsgClick obtain(GoodsInfo info) {
        GoodsMsgClick msg = new GoodsMsgClick();
        msg.setGoodsId(info.getGoodsId());
        msg.setGoodsPicUrl(info.getGoodsPicUrl());
        msg.setGoodsTitle(info.getGoodsTitle());
        msg.setGoodsPrice(info.getGoodsPrice());
        msg.setShopId(info.getShopId());
        msg.setIsGroup(info.getIsGroup());
        return msg;
    }

    /**
     * JSON key order does not matter to the decoder, since each field is looked up by name. A null
     * field is removed by JSONObject.put and so decodes as an empty string on the other side. A
     * JSONException is logged and whatever was put before it is still encoded.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("goodsId", this.goodsId);
            jsonObj.put("goodsPicUrl", this.goodsPicUrl);
            jsonObj.put("goodsTitle", this.goodsTitle);
            jsonObj.put("goodsPrice", this.goodsPrice);
            jsonObj.put("shopId", this.shopId);
            jsonObj.put("isGroup", this.isGroup);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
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

    public String getIsGroup() {
        return this.isGroup;
    }

    public String getShopId() {
        return this.shopId;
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

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the JSON keys, Parcel fields have no names, so shopId must come before isGroup here
     * exactly as the Parcel constructor reads them; swapping one side would exchange the two
     * values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsPicUrl);
        dest.writeString(this.goodsTitle);
        dest.writeString(this.goodsPrice);
        dest.writeString(this.shopId);
        dest.writeString(this.isGroup);
    }

    /**
     * Reads in writeToParcel's order: the four product fields, then shopId, then isGroup.
     */
    public GoodsMsgClick(Parcel in) {
        this.goodsId = in.readString();
        this.goodsPicUrl = in.readString();
        this.goodsTitle = in.readString();
        this.goodsPrice = in.readString();
        this.shopId = in.readString();
        this.isGroup = in.readString();
    }

    /**
     * optString turns a missing key into an empty string. A payload without "isGroup" therefore
     * yields "", and GoodsMsgClickProvider then sends to a private conversation. Malformed input
     * prints the exception and leaves all six fields null.
     */
    public GoodsMsgClick(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            this.goodsId = jsonObj.optString("goodsId");
            this.goodsPicUrl = jsonObj.optString("goodsPicUrl");
            this.goodsTitle = jsonObj.optString("goodsTitle");
            this.goodsPrice = jsonObj.optString("goodsPrice");
            this.shopId = jsonObj.optString("shopId");
            this.isGroup = jsonObj.optString("isGroup");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
