package com.cyverex.gameapi.module;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A web view over the game: made with the game's activity, it puts itself, in a frame with its
 * close button, over the activity's content. The close button removes the frame and ends the view.
 */
public class RWebView extends WebView {
	private final FrameLayout frame;
	private final Button closeBtn;

	public RWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frame = new FrameLayout(context);
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		closeBtn = new Button(context);
		closeBtn.setText("X");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) frame.getParent()).removeView(frame);
				destroy();
			}
		});
		frame.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		((Activity) context).addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCloseBtnVisible(boolean visible) {
		closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
