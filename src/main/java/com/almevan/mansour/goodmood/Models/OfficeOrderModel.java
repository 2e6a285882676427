/*
 * Holds the open orders shown to office staff: each order has string fields for id, user, avatar,
 * location, note, job description and title, plus a list of items with name, count, type and
 * about. Orders and items are Parcelable. writeToParcel writes the fields in declaration order,
 * the Parcel constructor reads them in that same order, and the nested list goes through
 * writeTypedList and ItemsBean.CREATOR. Here the id is a String, unlike the int ids of the
 * user-side order models, so these parcels cannot be read by those classes.
 */
package com.almevan.mansour.goodmood.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply to get/order for an office boy: the office's open orders. Parcelable, as the lists travel
 * in Bundles.
 */
public class OfficeOrderModel {

    private String type;
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String id;
        private String user;
        private String avatar;
        private String location;
        private String note;
        /**
         * The field name must match the JSON key exactly, spelling included, because parsing binds
         * fields by name.
         */
        private String jop_description;
        private String title;
        private List<ItemsBean> items;

        public String getId() {
            return id;
        }

        public String getUser() {
            return user;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLocation() {
            return location;
        }

        public String getNote() {
            return note;
        }

        public String getJop_description() {
            return jop_description;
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
         * Seven strings are read in the order id, user, avatar, location, note, jop_description
         * and title, then the item list. Any change to this order has to be made in writeToParcel
         * too.
         */
        protected DataBean(Parcel in) {
            id = in.readString();
            user = in.readString();
            avatar = in.readString();
            location = in.readString();
            note = in.readString();
            jop_description = in.readString();
            title = in.readString();
            // Rebuilds the items through ItemsBean.CREATOR; a null list written by writeTypedList
            // comes back as null rather than empty.
            items = in.createTypedArrayList(ItemsBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(user);
            dest.writeString(avatar);
            dest.writeString(location);
            dest.writeString(note);
            dest.writeString(jop_description);
            dest.writeString(title);
            // The list is written last so the constructor can read all the scalar fields first;
            // writeTypedList calls each item's own writeToParcel.
            dest.writeTypedList(items);
        }

        @Override
        public int describeContents() {
            // Zero: neither orders nor items carry file descriptors.
            return 0;
        }

        /**
         * Parcel locates this object by the exact name CREATOR, so it must stay public, static and
         * final.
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
            private String count;
            private String type;
            /**
             * This extra item field is what separates these items from the ones in GetOrdersModel;
             * both the parcel read and the parcel write include it.
             */
            private String about;

            public String getName() {
                return name;
            }

            public String getCount() {
                return count;
            }

            public String getType() {
                return type;
            }

            public String getAbout() {
                return about;
            }

            public ItemsBean() {
            }

            /**
             * Reads four strings in the order name, count, type and about, the same order that
             * writeToParcel writes them.
             */
            protected ItemsBean(Parcel in) {
                name = in.readString();
                count = in.readString();
                type = in.readString();
                about = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(count);
                dest.writeString(type);
                dest.writeString(about);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by the createTypedArrayList call in DataBean's Parcel constructor to rebuild
             * each item.
             */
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
