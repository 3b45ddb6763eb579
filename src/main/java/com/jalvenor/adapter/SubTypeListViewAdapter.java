/*
 * Builds a checklist from ConfigData.subtypeList, where each row has a check box labelled with a
 * sub type name and a count field. Checking a box shows the count field. Once the count is filled,
 * the matching SubType, with that count, is passed to Book.addBookResult, or only its count is
 * updated if Book already returns it. Unchecking hides the field and removes the sub type from
 * Book. Rows are linked to sub types by label text, and the first name match wins.
 */
package com.jalvenor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.meltetix.tax.app.R;
import com.jalvenor.bean.Book;
import com.jalvenor.bean.SubType;
import com.jalvenor.booking.BookingItemSelectActivity;
import com.jalvenor.conf.ConfigData;
import com.view.LineEditText;

public class SubTypeListViewAdapter extends BaseAdapter {

	private Context mcontext;

	public SubTypeListViewAdapter(Context context) {
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		return ConfigData.subtypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return ConfigData.subtypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = LayoutInflater.from(mcontext).inflate(
				R.layout.subtypeselect_item, null);
		// The row tag is the adapter position, the same index used into ConfigData.subtypeList.
		itemView.setTag(position);
		// Declared final so both listeners below can read the other widget of the same row.
		final CheckBox chbx = ((CheckBox) itemView.findViewById(R.id.chbx));
		final LineEditText let = (LineEditText)itemView.findViewById(R.id.item_num);
		chbx.setText(ConfigData.subtypeList.get(position).getSubtype_name());
		let.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The check box label, not the position, identifies the sub type both in Book and
				// in ConfigData.subtypeList.
				String subType_name = chbx.getText().toString();
				String num = let.getText().toString();
				SubType subType = Book.findBookSubtypeByTaxType(subType_name);
				// An empty field records nothing; clearing the field does not remove or zero an
				// entry already added.
				if(num==null||"".equals(num)){
					return;
				}
				// If Book does not hold the sub type yet, the first entry in
				// ConfigData.subtypeList with the same name is used.
				if (subType == null) {
					for (SubType cSubtype : ConfigData.subtypeList) {
						String taxType = cSubtype.getSubtype_name();
						if (taxType.equals(subType_name)) {
							subType = cSubtype;
							break;
						}
					}
					if (subType != null) {
						// The stored object is the one from ConfigData.subtypeList, so its count
						// is set on that shared object before it is added.
						subType.setDealCount(Integer.parseInt(let.getText().toString()));
						Book.addBookResult(subType);
					}
				} else {
					// If Book already holds the sub type, only its count changes and it is not
					// added a second time.
					subType.setDealCount(Integer.parseInt(let.getText().toString()));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		chbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String typename = chbx.getText().toString();
				SubType subType = Book.findBookSubtypeByTaxType(typename);
				if (chbx.isChecked()) {
					// This adapter only sets the flag to true here and never sets it back.
					BookingItemSelectActivity.bHaveSelectType = true;
					let.setVisibility(View.VISIBLE);
					// 数量为空时不解析，等填了数量由上面的TextWatcher加入
					if ("".equals(let.getText().toString())) {
						return;
					}
					if (subType == null) {
						for (SubType cSubtype : ConfigData.subtypeList) {
							String taxType = cSubtype.getSubtype_name();
							if (taxType.equals(typename)) {
								subType = cSubtype;
								break;
							}
						}
						if (subType != null) {
							// An empty count field returned above; any other non-numeric text
							// would still throw NumberFormatException.
							subType.setDealCount(Integer.parseInt(let.getText().toString()));
							Book.addBookResult(subType);
						}
					} else {
						subType.setDealCount(Integer.parseInt(let.getText().toString()));
					}
				} else {

					// The field is hidden but its text is kept, so checking the box again with "3"
					// still in it re-adds the sub type with a count of 3.
					let.setVisibility(View.GONE);
					// Removal happens only when Book returns a match; unchecking a row that was
					// never recorded does nothing else.
					if (subType != null)
						Book.removeBookingResult(subType);
				}
			}
		});
		return itemView;
	}
}
