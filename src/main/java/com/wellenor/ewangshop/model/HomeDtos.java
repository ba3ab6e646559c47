/*
 * Java bean for one home page floor. Through MultiItemEntity from BaseRecyclerViewAdapterHelper,
 * the floor reports its item type to that library's multi-type adapters. It also carries the
 * floor's entries, its picture and a more link, all null until set.
 */
package com.wellenor.ewangshop.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** A floor of the home page; its item type picks the layout. */
public class HomeDtos implements MultiItemEntity {
    private int itemType;
    private List<HomeItemBean> dtoList;
    private String floorPicture;
    private String moreAddress;

    /**
     * The item type stays 0 until setItemType is called, so it must be set before the floor
     * reaches an adapter.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<HomeItemBean> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<HomeItemBean> dtoList) {
        this.dtoList = dtoList;
    }

    public String getFloorPicture() {
        return floorPicture;
    }

    public void setFloorPicture(String floorPicture) {
        this.floorPicture = floorPicture;
    }

    public String getMoreAddress() {
        return moreAddress;
    }

    public void setMoreAddress(String moreAddress) {
        this.moreAddress = moreAddress;
    }
}
