/*
 * Title and subtitle header inflated from R.layout.header directly into this frame; setSubtitle
 * hides the subtitle row for null text.
 */
package com.rallabex.foobarcon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallabex.foobarcon.R;

public class HeaderView extends FrameLayout {

	private TextView title, subtitle;
	private View root;
	private Context context;
	
	public HeaderView(Context context) {
		super(context);
		this.init(context);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public HeaderView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		this.init(context);
	}
	
	private void init(Context context){
		this.context = context;
		// 用LayoutInflater加载布局文件
		root = LayoutInflater.from(context).inflate(R.layout.header, this, true);
		title = (TextView) root.findViewById(R.id.text1);
		subtitle = (TextView) root.findViewById(R.id.text2);
	}
	
	public final void setTitle(CharSequence text){
		title.setText(text);
	}
	
	public final void setSubtitle(CharSequence text){
		// Only toggles between VISIBLE and GONE, so an INVISIBLE subtitle stays INVISIBLE; null
		// keeps the old text, which getSubtitle still returns.
		if(text == null){
			if(this.subtitle.getVisibility() == View.VISIBLE){
				this.subtitle.setVisibility(View.GONE);
			}
		}else{
			if(this.subtitle.getVisibility() == View.GONE){
				this.subtitle.setVisibility(View.VISIBLE);
			}			
			// Empty text still shows the row.
			subtitle.setText(text);
		}
	}
	
	public final CharSequence getTitle(){
		return title.getText();
	}
	
	public final CharSequence getSubtitle(){
		return subtitle.getText();
	}
	
}
