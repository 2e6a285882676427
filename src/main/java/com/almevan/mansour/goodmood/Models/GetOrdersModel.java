/*
 * Holds a user's order list: each order has an int id, a status, a note, a title and a list of
 * items whose name, count and type are all strings. Orders and items are Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order, with the nested item list rebuilt through ItemsBean.CREATOR. The outer reply class is not
 * Parcelable, so only lists of DataBean can go into a Bundle.
 */
package com.almevan.mansour.goodmood.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply to get/order for a user: their orders. Parcelable, as the lists travel in Bundles.
 */
public class GetOrdersModel {

    private String type;
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private int id;
        private String status;
        private String note;
        private String title;
        private List<ItemsBean> items;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getNote() {
            return note;
        }

        public String getTitle() {
            return title;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public DataBean() {
        }

        /**
         * Reads must match writeToParcel exactly: int id, then status, note and title, then the
         * typed item list. Swapping any two reads shifts every field after them.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            status = in.readString();
            note = in.readString();
            title = in.readString();
            // The list is rebuilt through ItemsBean.CREATOR, so the items must have been written
            // with writeTypedList. A null list written that way comes back as null, not empty.
            items = in.createTypedArrayList(ItemsBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(status);
            dest.writeString(note);
            dest.writeString(title);
            dest.writeTypedList(items);
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Parcel finds this object by its name, so it must stay public, static, final and named
         * CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public static class ItemsBean implements Parcelable {
            private String name;
            /**
             * The count is kept as text, so callers must parse it before doing arithmetic.
             */
            private String count;
            private String type;

            public String getName() {
                return name;
            }

            public String getCount() {
                return count;
            }

            public String getType() {
                return type;
            }

            public ItemsBean() {
            }

            /**
             * Reads name, count and type in the same order that writeToParcel below writes them.
             */
            protected ItemsBean(Parcel in) {
                name = in.readString();
                count = in.readString();
                type = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(count);
                dest.writeString(type);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                @Override
                public ItemsBean createFromParcel(Parcel in) {
                    return new ItemsBean(in);
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    return new ItemsBean[size];
                }
            };
        }
    }
}
