/*
 * Shows a list of image URLs full screen in a gallery, starting at a given position. The URLs and
 * the position come from the intent extras. The adapter loads each URL into a remote image view,
 * and each view it builds sends its position to the handler 50 ms later. The handler then
 * highlights the matching dot among at most five indicator dots. Dots are shown only for as many
 * images as there are, up to five.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smallapp.BlowApp.suggesttools.RemoteImageView;
import com.smallapp.BlowApp.suggesttools.SingleScrollGallery;

import java.util.List;

public class FullGalleryActivity extends Activity{
	/**
	 * Intent extra keys: the list of image URLs and the index to open at.
	 */
	public static String GALLERY_URL_LIST="urls";
	public static String GALLERY_POSITION_LIST="location";
	private ImageView [] mViewNums;
	/**
	 * The number of dots in use, which stays 0 when no URLs are passed, so the handler then
	 * ignores every message.
	 */
	private int mImageNum=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  DisplayMetrics  mMetrics = null; 
	        
	        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
	        mMetrics = new DisplayMetrics();     
	        Display mDisplay = mWindowManager.getDefaultDisplay();  
	        mDisplay.getMetrics(mMetrics); 
		setContentView(R.layout.app_big_gallary);
		SingleScrollGallery imggallery =(SingleScrollGallery)findViewById(R.id.app_big_gallery);
		mViewNums=new ImageView[5];
		mViewNums[0]=(ImageView)findViewById(R.id.full_view_0);
		mViewNums[1]=(ImageView)findViewById(R.id.full_view_1);
		mViewNums[2]=(ImageView)findViewById(R.id.full_view_2);
		mViewNums[3]=(ImageView)findViewById(R.id.full_view_3);
		mViewNums[4]=(ImageView)findViewById(R.id.full_view_4);
		// When the list is null or empty, no adapter is set and all five dots end up hidden.
		List<String>tumbUrls=getIntent().getStringArrayListExtra(GALLERY_URL_LIST);
		int position = getIntent().getIntExtra(GALLERY_POSITION_LIST,0);
		if(tumbUrls!=null&&!tumbUrls.isEmpty()){
			// Only the first five images get a dot.
			mImageNum=Math.min(tumbUrls.size(), mViewNums.length);
			CoverAdapter coverAdapter = new CoverAdapter(getApplicationContext());
			coverAdapter.setData(tumbUrls);
			imggallery.setAdapter(coverAdapter);
			imggallery.setSelection(position);
			// The initial dot is highlighted only when the start position has a dot.
			if(position<mImageNum)
				mViewNums[position].setImageResource(R.drawable.ic_gallery_show);
		}
		// E.g. three URLs leave dots 0 to 2 visible and hide 3 and 4, while eight URLs show all
		// five.
		for(int i=0;i<5;i++){
			if(tumbUrls!=null&&i<tumbUrls.size())
				mViewNums[i].setVisibility(View.VISIBLE);
			else
				mViewNums[i].setVisibility(View.GONE);
		}
	}
	// Highlights the page indicator of the image at index msg.what
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages for images without a dot are ignored.
			if(msg.what<mImageNum){
				// E.g. mImageNum 3 and msg.what 1 shows dot 1 as selected and dots 0 and 2 as
				// unselected.
				for(int i=0;i<mImageNum;i++){
					if(i==msg.what)
						mViewNums[i].setImageResource(R.drawable.ic_gallery_show);
					else
						mViewNums[i].setImageResource(R.drawable.ic_gallery_show_n);
				}
			}
		}
		
	};
	

	public class CoverAdapter extends BaseAdapter{
		private Context mContext;
		private List<String> coverUrls;
		public CoverAdapter(Context context){
			super();
			mContext= context;
		}
		public void setData(List<String>urlList){
			coverUrls =urlList;
		}

		@Override
		public int getCount() {
			// setData must be called before the gallery asks for items, since coverUrls starts out
			// null.
			return !coverUrls.isEmpty()? coverUrls.size():0;
		}

		@Override
		public String getItem(int position) {
			return !coverUrls.isEmpty()? coverUrls.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views built for neighbouring positions send messages too, so the dot left
			// highlighted is the position of the last view built.
			mHandler.sendEmptyMessageDelayed(position, 50);
			View view=null;
			// A recycled view from the gallery is reused instead of inflating a new one.
			if(convertView==null){
				view=getLayoutInflater().inflate(R.layout.coveritem,null);
			}else{
				view=convertView;
			}
			String coverUrl=getItem(position);
			if(coverUrl!=null){
				// Each cell fills the whole gallery so one image takes the full screen.
				Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
						Gallery.LayoutParams.FILL_PARENT,
						Gallery.LayoutParams.FILL_PARENT);
				view.setLayoutParams(layoutParams);
				RemoteImageView img= (RemoteImageView) view.findViewById(R.id.img_topapp_cover);
				if(img!=null){
					img.setImageUrl(coverUrl);
					// FIT_XY stretches the image to the view's bounds without keeping its aspect
					// ratio.
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
				}
			}
			return view;
		}
		
	}
}
