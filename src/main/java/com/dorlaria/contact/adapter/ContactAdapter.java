/*
 * Backs an alphabetic contact ListView in which each SortModel row shows a name, an avatar and an
 * optional remark line. The first row of each letter group also shows a letter header. Sections
 * are character codes: getSectionForPosition takes a row's first sort letter,
 * getPositionForSection scans for the first row with that letter, and getView uses the pair to
 * place headers and dividers. Rows must therefore already be grouped by sort letter.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.contact.beans.SortModel;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> data;
	private Context mContext;
	private View.OnClickListener onClickListener;

	public ContactAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.data = list;
	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Each inflated row keeps its holder as its tag, so a recycled row skips the findViewById
		// calls.
		if (convertView == null) {
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.tv_contact_item_letter);
			viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.img_contact_item_head);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_item_name);
			viewHolder.tvDepartment = (TextView) convertView.findViewById(R.id.tv_contact_item_department);
			viewHolder.viewDividerLine = convertView.findViewById(R.id.viewDividerLine);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		SortModel mContent = (SortModel) getItem(position);
        if(mContent != null){
    		// Rows sorted under "↑" or "☆" get no letter header and always show a divider.
    		if(!"↑".equals(mContent.getSortLetters()) && !"☆".equals(mContent.getSortLetters())){
    			int section = getSectionForPosition(position);
    			// A row shows a header only when it is the first of its section. Example for
    			// letters A, A, B: row 0 shows "A", row 1 shows none, and row 2 shows "B".
    			if(position == getPositionForSection(section)){
        			viewHolder.tvLetter.setVisibility(View.VISIBLE);
        			viewHolder.tvLetter.setText(mContent.getSortLetters());
        			//如果不是最后一个元素，下一个元素是新分组的开头时隐藏分割线
        			if(position < data.size() - 1){
        				int nextSection = getSectionForPosition(position + 1);
            			if(position + 1 == getPositionForSection(nextSection)){
            				viewHolder.viewDividerLine.setVisibility(View.GONE);
            			}else{
            				viewHolder.viewDividerLine.setVisibility(View.VISIBLE);
            			}
        			}else{
        				viewHolder.viewDividerLine.setVisibility(View.GONE);
        			}
        		}else{
        			viewHolder.tvLetter.setVisibility(View.GONE);
        			if(position < data.size() - 1){
        				int nextSection = getSectionForPosition(position + 1);
            			if(position + 1 == getPositionForSection(nextSection)){
            				viewHolder.viewDividerLine.setVisibility(View.GONE);
            			}else{
            				viewHolder.viewDividerLine.setVisibility(View.VISIBLE);
            			}
        			}else{
        				viewHolder.viewDividerLine.setVisibility(View.GONE);
        			}
        		}
    		}else{
    			viewHolder.tvLetter.setVisibility(View.GONE);
    			viewHolder.viewDividerLine.setVisibility(View.VISIBLE);
    		}
    			
    		viewHolder.tvName.setText(mContent.getName());
    		
    		// The remark line is shown only when a remark name exists. Its formatted text goes
    		// through EmojiUtil before display.
    		if (!TextUtils.isEmpty(mContent.getRemarkName())) {
				viewHolder.tvDepartment.setVisibility(View.VISIBLE);
				String remarkStr = mContext.getString(R.string.remark_name_params, mContent.getRemarkName());
				CharSequence str = EmojiUtil.getEmojiText(remarkStr, viewHolder.tvDepartment.getPaint());
				viewHolder.tvDepartment.setText(str);
			} else {
				viewHolder.tvDepartment.setVisibility(View.GONE);
			}

    		
    		String url = mContent.getAvatar();
        	ImageLoaderUtils.loadAvatar(mContext, viewHolder.imgHead, url);
        	// The avatar carries its SortModel, so the shared listener knows which contact was
        	// tapped. The listener is set again on every bind, even while it is null.
        	viewHolder.imgHead.setTag(mContent);
        	viewHolder.imgHead.setOnClickListener(onClickListener);
        }
		
		return convertView;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.onClickListener = listener;
	}
	
	final static class ViewHolder {
		TextView tvLetter;
		ImageView imgHead;
		TextView tvName;
		TextView tvDepartment;
		View viewDividerLine;
	}


	/**
	 * Returns the code of the first sort character. An empty sort string makes charAt throw.
	 */
	public int getSectionForPosition(int position) {
		return data.get(position).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getSortLetters();
			// Only the scanned row's letter is upper-cased, so a section matches only when the
			// sort letters are already upper case. Returns -1 when no row matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public void refreshData(List<SortModel> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
}
