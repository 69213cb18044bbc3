/*
 * Shows a banner of rotating images with a title line and a row of dot indicators, inflated into a
 * FrameLayout. The two-argument constructor starts with three placeholder pages and the layout's
 * three dots, then starts a single-thread scheduler whose task posts a message every five seconds
 * to the main-thread handler, which advances the pager one page with wrap-around. Loading replaces
 * the pages, titles and dots with one per focus image and refreshes the adapter. The page-change
 * listener keeps currentItem, the title text and the selected dot in step with the shown page.
 * imageViews, titles and dots are all indexed by page position, so they have to keep the same
 * length.
 */
package com.dorsanix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsatix.tangshan.R;
import com.dorsanix.dao.FocusImage;
import com.dorsanix.dao.FocusImageList;
import com.dorsanix.ui.MyHeadViewPager;
import com.dorsanix.util.LogUtil;
import com.dorsanix.util.PreferenceUtil;
import com.dorsanix.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页头部自定义图片轮换Viewpager
 */
public class HomeHeadViewPager extends FrameLayout {

	/**
	 * Set only by the two-argument constructor; the one-argument constructor just calls super and
	 * builds no views.
	 */
	private Context context;
	private String Tag = "HomeHeadViewPager";
	/**
	 * Created by Start and shut down by Stop; calling Start again makes a fresh executor, since a
	 * shut-down one cannot be reused.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private MyHeadViewPager viewPager;
	private MyAdapter adapter;
	
	/**
	 * Three copies of the default drawable, shown until Loading supplies real images.
	 */
	private int[] imageResId ;
	private String[] url;
	private List<ImageView> imageViews;    //资源代替容器--广告图片
	private String[] titles;		//图片介绍	
	private List<View> dots;        //--点容器

	private TextView tv_title;
	private LinearLayout dot_Layout;
	
	/**
	 * Index of the page on screen; written by onPageSelected and by handler message 1, and read to
	 * choose the title.
	 */
	private int currentItem = 0;
	int i = 0;
		

	public HomeHeadViewPager(Context context) {
		super(context);
	}
	public HomeHeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.main_home_head_layout, this,true);
		
		viewPager = (MyHeadViewPager)findViewById(R.id.vp);
		dot_Layout = (LinearLayout)findViewById(R.id.dot_layout);
		// Makes the pager fill the whole frame whatever the inflated layout gave it.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params);
		//打开程序初始化数据,没网的时候
		imageResId = new int[]{
				R.drawable.focus_def_bg,
				R.drawable.focus_def_bg,
				R.drawable.focus_def_bg
		};
		
		// Titles start as empty strings, so the title line stays blank until Loading fills them.
		titles = new String[imageResId.length];
		
		titles[0] = "";
		titles[1] = "";
		titles[2] = "";
		

		imageViews = new ArrayList<ImageView>(); //首页图片-容器
		for(int i = 0; i < imageResId.length; i++){
			ImageView imageView = new ImageView(this.context);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}		
		dots = new ArrayList<View>();
		// The layout provides exactly three dots, matching the three placeholder pages, because
		// onPageSelected looks a dot up by page position.
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
			
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(titles[0]);

		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);	//首页自带的viewpager
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Rotation starts as soon as the view is constructed; the first advance comes one second
		// later.
		Start();
	}
	public void setListener(MyHeadViewPager.OnSingleTouchListener listener) {
		viewPager.setOnSingleTouchListener(listener);
	}

	public void Loading(FocusImageList focusImageList) {
		List<FocusImage> newFocusImages = focusImageList.getData();
		LogUtil.d(Tag, "-------------焦点图片刷新------------");
		// An empty list leaves the current pages, titles and dots unchanged.
		if(newFocusImages.size() > 0) {
			// Returns to the first page while the old pages and dots still stand, so the page
			// listener and currentItem are at 0 when they are rebuilt; dot 0 is marked selected
			// below.
			viewPager.setCurrentItem(0);
			imageViews.clear();
			dots.clear();
			dot_Layout.removeAllViews();
			titles = new String[newFocusImages.size()];
			for(int i=0;i<newFocusImages.size();i++){//初始化标题群
				titles[i] = newFocusImages.get(i).getCtitle();
			}
			for(int position=0;position<titles.length;position++){
				ImageView imageView = new ImageView(context);		
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
				imageView.setLayoutParams(p);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A remote image is fetched only while the "load_image" preference is false, which
				// is its default; when it is true the page stays a blank ImageView.
				if(!PreferenceUtil.getInstance(context).getBoolean("load_image", false)) {
					ImageLoader.getInstance().displayImage(newFocusImages.get(position).getCpic(), imageView);
				}
				imageViews.add(imageView);
				// titles is filled completely before this loop, so titles[currentItem] is valid
				// once currentItem is back at 0; each pass sets the same text.
				tv_title.setText(titles[currentItem]);
				
				View view = new View(context);
				if(position == 0) {
					view.setBackgroundResource(R.drawable.banner_point_selected);
				} else {
					view.setBackgroundResource(R.drawable.banner_point_unselected);
				}
				// Each dot is a 5 dp square with 2 dp left and right margins, converted to pixels
				// for the current screen.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.DipToPixels(context, 5),Utils.DipToPixels(context, 5));		
				params.setMargins(Utils.DipToPixels(context, 2), 0, Utils.DipToPixels(context, 2), 0);
				view.setLayoutParams(params);					
				dot_Layout.addView(view);
				dots.add(view);
			}
			// Together with getItemPosition returning POSITION_NONE, this makes the pager drop its
			// old page views and request every position again from the new list.
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Each page is the ImageView object stored in imageViews, so the pager shows exactly the views
	 * that Loading or the constructor built.
	 */
	private class MyAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return imageViews.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// The stored instance is reused rather than built anew, so it has to have been removed
			// by destroyItem before it is added again; a view with a parent cannot be added twice.
			ImageView imageView = imageViews.get(position);
			((ViewPager) container).addView(imageView);			
			return imageView;
		}
	
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as gone makes notifyDataSetChanged rebuild all pages, which is
			// needed because Loading replaces the ImageView objects themselves.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
		
	}

	//----首页轮换图片显示
	public void Start(){
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();		
		// ScrollTask first runs after one second and then every five seconds at a fixed rate, each
		// run posting one advance.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),1,5,TimeUnit.SECONDS);		
	}

	/**
	 * 暂停时停止轮换图片显示
	 */
	protected void Stop(){
		// shutdown lets no further ScrollTask runs start, so the banner stops advancing until
		// Start is called again.
		scheduledExecutorService.shutdown();
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			if (msg.what == 0) {
				while (i < url.length - 1) {
					ImageLoader.getInstance().displayImage(url[i], imageViews.get(i));
					i++;
				}
				adapter.notifyDataSetChanged();
				tv_title.setText(titles[currentItem]);
			}	        
	        // Message 1 comes from ScrollTask and moves to the next page on the main thread, where
	        // views and the page list may be touched. The index wraps to the first page: with
	        // three pages, for example, 2 becomes 0.
	        if (msg.what == 1) {
	        	currentItem = (currentItem + 1) % imageViews.size();
	        	viewPager.setCurrentItem(currentItem);
	        }
		}	
	};
	
	/**
	 * Runs on the executor thread. It only posts message 1; it never touches views or the page
	 * list itself.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				handler.sendEmptyMessage(1);
			}
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Dot last marked selected; it starts at 0 to match dot 0 and is cleared when the next
		 * page is selected.
		 */
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int state) {
		}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
		}

		public void onPageSelected(int position) {

			currentItem = position;
			// Titles and dots are read at the new position, which relies on both lists having one
			// entry per page.
			tv_title.setText(titles[position]);

			dots.get(oldPosition).setBackgroundResource(R.drawable.banner_point_unselected);
			dots.get(position).setBackgroundResource(R.drawable.banner_point_selected);
			
			oldPosition = position;
		}
		
	}
}
