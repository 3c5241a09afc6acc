/*
 * Spinner adapter over a list of strings that treats position 0 as a prompt. When the spinner is
 * closed with position 0 selected, it shows a fixed prompt string rather than the item. In the
 * open dropdown, item 0 appears as a title row and the remaining items as item rows, with dividers
 * between them.
 */
package nz.co.ralbevel.outages.ui.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.welveza.android.compound.ViewUtils;
import com.welveza.android.widget.TextView;

import java.util.List;

import nz.co.ralbevel.outagemanager.R;

/**
 * Adapter that provides different views for the list compared to the dropdown list.
 */
final class PromptSpinnerAdapter extends BaseAdapter {
	
	/**
	 * Held by reference exactly as passed in; every method reads it live, so getCount and the
	 * views reflect its current contents.
	 */
	List<String> items;
	
	PromptSpinnerAdapter(List<String> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}
	
	public String getItemText(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list order changes.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView item;
		// A recycled view is reused only when it is already a TextView; anything else triggers a
		// fresh inflate of cell_spinner_item.
		if (convertView instanceof TextView) {
			item = (TextView) convertView;
		} else {
			item = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_spinner_item, parent, false);
		}
		
		// With position 0 selected, the closed spinner shows report_select_prompt; items.get(0) is
		// only ever shown as the dropdown title.
		if (position == 0) {
			item.setText(parent.getContext().getString(R.string.report_select_prompt));
		} else {
			item.setText(items.get(position));
		}
		return item;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			View item;
			// Title and item rows use different layouts, so a recycled view is reused only if it
			// contains the matching id. For example, a title row recycled for position 2 lacks
			// report_spinner_item, so a new item row is inflated.
			if (convertView instanceof LinearLayout && null != convertView.findViewById(R.id.report_spinner_title)) {
				item = convertView;
			} else {
				item = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_spinner_title, parent, false);
			}
			
			((TextView)item.findViewById(R.id.report_spinner_title)).setText(items.get(position));
			return item;
		} else {
			View item;
			if (!(convertView instanceof LinearLayout) || null == convertView.findViewById(R.id.report_spinner_item)) {
				item = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_spinner_dropdown_item, parent, false);
			} else {
				item = convertView;
			}
			
			((TextView)item.findViewById(R.id.report_spinner_item)).setText(items.get(position));
			// Hides the divider only on the last row. With 4 items, rows 1 and 2 show it and row 3
			// does not.
			ViewUtils.setVisible(position != items.size() - 1, item.findViewById(R.id.report_spinner_item_divider));
			return item;
		}
	}
}
