/*
 * Feeds contact entities to a list view and draws each one as a ContactListItem, which is created
 * once and then rebound at every position it is reused for.
 */
package com.dorvevia.bizweb.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvevia.bizweb.entities.ContactItemEntity;
import com.dorvevia.bizweb.view.custom.ContactListItem;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until data arrives; getContacts returns this same list, not a
     * copy.
     */
    private List<ContactItemEntity> mContactList = new ArrayList<ContactItemEntity>();
    private Context                 mContext;

    public List<ContactItemEntity> getContacts() {
        return mContactList;
    }

    public ContactsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Adds without notifyDataSetChanged, so the list shows the item only after a later notify.
     */
    public void addContact(ContactItemEntity contact) {
        synchronized (mContactList) {
            mContactList.add(contact);
        }
    }

    public void addAllContacts(List<ContactItemEntity> contactList) {
        synchronized (mContactList) {
            // Replaces the whole contents, then notifies while still holding the list's lock.
            mContactList.clear();
            mContactList.addAll(contactList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mContactList.size();
    }

    public Object getItem(int position) {
        return mContactList.get(position);
    }

    public long getItemId(int position) {
        // Ids are list positions, not entity ids.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new ContactListItem(mContext);
            holder.contactItemView = (ContactListItem) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The recycled view is rebound on every call; the holder only saves a cast.
        holder.contactItemView.initContactsItemView(mContactList.get(position));
        return convertView;
    }

    private static class ViewHolder {
        public ContactListItem contactItemView;
    }
}
