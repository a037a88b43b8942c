/*
 * A list row for one contact: it inflates its layout at construction, and initContactsItemView
 * then fills it from the entity and makes it clickable. The bound entity is kept in a field and
 * read again when the row is clicked.
 */
package com.dorvevia.bizweb.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.ContactItemEntity;
import com.dorvevia.bizweb.view.fragments.ContactDetails;

public class ContactListItem extends LinearLayout {

	private ContactItemEntity mContactItem;
	
	public ContactListItem(Context context) {
		super(context);
		inflateLayout();
	}

	public ContactListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public ContactListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	/**
	 * A null entity leaves every view in the row unchanged, and each text view is skipped if the
	 * layout lacks it.
	 */
	public void initContactsItemView(final ContactItemEntity contactItem) {
		mContactItem = contactItem;
		
		if (mContactItem != null) {
			TextView txtHeader = (TextView) findViewById(R.id.txtContactHeader);
			if (txtHeader != null) {
				txtHeader.setText(mContactItem.userContact);
			}
			
			TextView txtSubject = (TextView) findViewById(R.id.txtTitle);
			if (txtSubject != null) {
				txtSubject.setText(mContactItem.subject);
			}
			
			TextView txtSendDate = (TextView) findViewById(R.id.txtSendDate);
			if (txtSendDate != null) {
				String date = Utils.getSimpleDateTime(mContactItem.sendDate);
				txtSendDate.setText(date);
			}
			
			ImageView imgNew = (ImageView) findViewById(R.id.imgNew);
			if (imgNew != null) {
				// Status 0 shows the image; any other status uses GONE, so the image takes no
				// space.
				if (mContactItem.status == 0) {
					imgNew.setVisibility(View.VISIBLE);
				} else {
					imgNew.setVisibility(View.GONE);
				}
			}
			
			// The listener reads mContactItem at click time and casts the context to MainActivity,
			// so the row must be created with that activity as its context.
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContactDetails fragment = new ContactDetails(mContactItem.contactID);
					((MainActivity) getContext()).switchContent(fragment);
				}
			});
		}
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing true attaches the inflated views to this row, which is why findViewById on the
		// row finds them.
		inflater.inflate(R.layout.bizweb_contact_list_item, this, true);
	}
	
}
