/*
 * Fills the rows of a search-result list from quiz-bank entries. Each entry is either a section
 * header that shows only a title, or a result row with an icon, title, optional description,
 * category path and file size. Callers supply the entries with setData, the query with
 * setSearchText and a tap handler for the category path with setCategoryClickListener before the
 * list draws. For each row, getView picks one of two text layouts and calls setTitle and
 * setDescription, which colour every case-insensitive match of the query. The viewHolder field is
 * shared by getView and setDescription, so setDescription writes into whichever row is being bound
 * at that moment.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.b2b.edu.smartschool.lms.R;
import com.sec.android.app.b2b.edu.smartschool.lms.core.util.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.data.QuizBankFolderListData;
import com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.library.common.ui.LibraryUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryQuizBankSearchResultListAdapter extends BaseAdapter{
	private Context mContext;

	/**
	 * Entries in display order; null until setData is called.
	 */
	private List<QuizBankFolderListData> data = null;

	private ViewHolder viewHolder = null;

	private String searchStr = null;

	private static final int QUESTION_SINGLE_CHOICE = 2;

	private static final int QUESTION_MULTIPLE_CHOICE = 3;

	public LibraryQuizBankSearchResultListAdapter(Context context){
		this.mContext = context;
	}

	public void setData(List<QuizBankFolderListData> data){
		this.data = data;
	}

	public void setSearchText(String searchText){
		this.searchStr = searchText;
	}

	@Override
	public int getCount() {
		int size = 0;
		try{
			// If setData was never called, size() throws on null, the exception is printed and the
			// list shows no rows.
			size = data.size();
		}catch(Exception e){
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than an entry, so callers must look the entry up in
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 요청된 데이터의 보여줘야할 ViewRow를 보내줌
	 **/
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; the holder is stored as the tag
		// so recycled rows skip the findViewById lookups.
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.lms_library_search_result_list_row, null);
			viewHolder = new ViewHolder();
			viewHolder.contentsTitleLayout = (LinearLayout) view.findViewById(R.id.library_search_title_layout);
			viewHolder.contentsTitleName = (TextView)view.findViewById(R.id.library_search_type_title);
			viewHolder.dataLayout = (RelativeLayout) view.findViewById(R.id.library_search_contents_layout);
			viewHolder.contentsLayout = (LinearLayout)view.findViewById(R.id.library_search_text_layout);
			viewHolder.quizBankLayout = (LinearLayout)view.findViewById(R.id.library_search_quizbank_text_layout);
			// These starting visibilities are set again on every bind below, because a recycled
			// row may still carry the other layout's state.
			viewHolder.contentsLayout.setVisibility(View.INVISIBLE);
			viewHolder.quizBankLayout.setVisibility(View.VISIBLE);
			
			viewHolder.icon = (ImageView)view.findViewById(R.id.library_search_icon);
			viewHolder.noDescriptionName = (TextView)view.findViewById(R.id.library_search_name);
			viewHolder.noDescriptionCategoryPath = (TextView)view.findViewById(R.id.library_search_category);
			viewHolder.name = (TextView)view.findViewById(R.id.library_quizbank_search_name);
			viewHolder.description = (TextView)view.findViewById(R.id.library_quizbank_search_description);
			viewHolder.categoryPath = (TextView)view.findViewById(R.id.library_quizbank_search_category);
			viewHolder.size = (TextView)view.findViewById(R.id.library_search_file_size);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)view.getTag();
		}
		try{
			// Header rows hide the data layout and show only the title text; everything in the
			// else branch is skipped for them.
			if(data.get(position).isSearchTitle()){
				viewHolder.contentsTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.dataLayout.setVisibility(View.GONE);
				viewHolder.contentsTitleName.setText(data.get(position).getTitle());
			}
			else {
				viewHolder.contentsTitleLayout.setVisibility(View.GONE);
				viewHolder.dataLayout.setVisibility(View.VISIBLE);

		        // The listener is read at bind time, so it must be set before rows are drawn for
		        // taps on the path to be handled.
		        viewHolder.categoryPath.setOnClickListener(categoryClickListener);
				int resId = data.get(position).getGridIcon();
				// A bad icon id only loses the icon; the inner catch lets the rest of the row
				// still bind.
				try {
					viewHolder.icon.setImageDrawable(mContext.getResources().getDrawable(resId));
				} catch (Exception e) {
					e.printStackTrace();
				}

				String form = data.get(position).getQuizForm();
				boolean description = data.get(position).isDescription();
				boolean isImageTemplate = false;
				
				// QUESTION entries of type 2 or 3 (single or multiple choice) count as image
				// templates and use the layout without a description.
				if(form.equalsIgnoreCase("QUESTION") && (data.get(position).getQuestionType() == QUESTION_SINGLE_CHOICE 
						|| data.get(position).getQuestionType() == QUESTION_MULTIPLE_CHOICE) ){
					isImageTemplate = true;
				}

				// The description layout is used only when the entry has a description and is a
				// QUIZ, a POLL or a non-choice QUESTION; every other case shows the title and path
				// in the no-description layout.
				if(description){
					if(form.equalsIgnoreCase("QUIZ") || form.equalsIgnoreCase("POLL") || (form.equalsIgnoreCase("QUESTION") && !isImageTemplate)){
						viewHolder.contentsLayout.setVisibility(View.INVISIBLE);
						viewHolder.quizBankLayout.setVisibility(View.VISIBLE);	

						setTitle(position, viewHolder.name);

						setDescription(position);

						viewHolder.categoryPath.setText(data.get(position).getCategoryPath());	
					}else {
						viewHolder.contentsLayout.setVisibility(View.VISIBLE);
						viewHolder.quizBankLayout.setVisibility(View.INVISIBLE);

						setTitle(position,viewHolder.noDescriptionName);			
						viewHolder.noDescriptionCategoryPath.setText(data.get(position).getCategoryPath());

					}
				}else{
					viewHolder.contentsLayout.setVisibility(View.VISIBLE);
					viewHolder.quizBankLayout.setVisibility(View.INVISIBLE);

					setTitle(position,viewHolder.noDescriptionName);			
					viewHolder.noDescriptionCategoryPath.setText(data.get(position).getCategoryPath());
				}
				// A negative size clears the text. Otherwise bytes are floor-divided by 1024: 5000
				// bytes gives 4 and shows "4 KB", and 500 bytes gives 0 and shows "500 Byte". More
				// than 1024 KB is passed to DisplayUtil with the divisor 1024 and shown with "
				// MB".
				if(data.get(position).getFileSize() < 0){
					viewHolder.size.setText(null);
				}
				else {
					String dataSize;
					int getFileSize = data.get(position).getFileSize() / 1024;
					if(getFileSize > 1024){
						dataSize = String.valueOf(DisplayUtil.setFormattingDecimal(getFileSize, 1024)) + " MB";
					}else {
						if(getFileSize == 0){
							dataSize = String.format("%d Byte",data.get(position).getFileSize());
						}else {
							dataSize = String.format("%d KB",getFileSize);
						}
					}
					viewHolder.size.setText(dataSize);
				}
			}
		}catch(Exception e){
			// Any failure while binding, such as a null form or title, is printed, and the row is
			// returned as far as it was filled.
			e.printStackTrace();
		}
		return view;
	}

	private View.OnClickListener categoryClickListener = null;
	public void setCategoryClickListener(View.OnClickListener catListener){
		categoryClickListener = catListener;
	}

	/**
	 * Upper-cases both strings so the match ignores case, gets the start index of each match from
	 * LibraryUtils, and colours a span of the query's length at each start. For example, the query
	 * "ab" in "Abcab" marks 0–2 and 3–5 if those are the starts returned. Without a match, the
	 * plain title is set. searchStr must already be set.
	 */
	public void setTitle(int position, TextView tv){
		String searchStrUpper = searchStr.toUpperCase();
		String name = data.get(position).getTitle();
		String nameUpper = name.toUpperCase();
		
		if(nameUpper.contains(searchStrUpper)){
			SpannableStringBuilder stringBuilder = null;
			ArrayList<Integer> spannableSBStart = LibraryUtils.getInstnace().getEqualTextStart(searchStrUpper, nameUpper);
			stringBuilder = new SpannableStringBuilder(name);
			for(int i = 0 ; i < spannableSBStart.size() ; i++){
				stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#e08a00")), spannableSBStart.get(i), spannableSBStart.get(i)+searchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText("");
			tv.append(stringBuilder);
		}
		else {
			tv.setText(name);		}

	}

	/**
	 * Applies the same highlighting as setTitle, but to the description view of the row held in
	 * viewHolder. It must therefore run only from getView, after the holder for that row has been
	 * assigned.
	 */
	public void setDescription(int position){
		String searchStrUpper = searchStr.toUpperCase();
		String description = data.get(position).getDescription();
		String descriptionUpper = description.toUpperCase();
		if(descriptionUpper.contains(searchStrUpper)){
			SpannableStringBuilder stringBuilder = null;
			ArrayList<Integer> spannableSBStart = LibraryUtils.getInstnace().getEqualTextStart(searchStrUpper, descriptionUpper);
			stringBuilder = new SpannableStringBuilder(description);
			for(int i = 0 ; i < spannableSBStart.size() ; i++){
				stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#e08a00")), spannableSBStart.get(i), spannableSBStart.get(i)+searchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.description.setText("");
			viewHolder.description.append(stringBuilder);
		}
		else {
			viewHolder.description.setText(description);
		}
	}

	/**
	 * Caches a row's child views. name, description and categoryPath belong to the quiz-bank
	 * layout, and the two noDescription fields belong to the other layout.
	 */
	public static class ViewHolder {
		public LinearLayout contentsTitleLayout = null;
		public TextView contentsTitleName = null;
		public RelativeLayout dataLayout = null;
		public LinearLayout contentsLayout = null;
		public LinearLayout quizBankLayout = null;
		public ImageView icon = null;
		public TextView name = null;
		public TextView description = null;
		public TextView categoryPath = null;

		public TextView size = null;

		public TextView noDescriptionName = null;
		public TextView noDescriptionCategoryPath = null;
	}
}
