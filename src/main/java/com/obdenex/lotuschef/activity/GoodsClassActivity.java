/*
 * Two-pane category browser: the left list holds top-level categories and the right list holds the
 * children of the row chosen on the left. One request fetches every category, and analyzeData
 * splits them by whether a parent id is set. analyzeRightData then groups the children into one
 * list per left row, in the same order, so left position i maps to goodsCategoryRightListItem
 * index i. selectedIndex is shared by the left click handler and the left adapter, which reads it
 * to draw the highlight. Tapping a child, or a top-level category with no children, opens
 * GoodsListActivity with that category.
 */
package com.obdenex.lotuschef.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obdenex.lotuschef.Constant;
import com.obdenex.lotuschef.R;
import com.obdenex.lotuschef.model.Category;
import com.obdenex.lotuschef.net.CategoryResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

public class GoodsClassActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    ListView left,right;
    
    List<Category> goodsCategoryLeftList,goodsCategoryRightList;
    
    /**
     * One list of children per left row at the same index; empty when either the top-level list or
     * the child list is empty.
     */
    ArrayList<ArrayList<Category>> goodsCategoryRightListItem;
    
    /**
     * Position of the highlighted left row; starting at 0 matches the right list, which first
     * shows group 0.
     */
    private int selectedIndex = 0;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsclass);
		initView();
	}
	
	public void initView(){
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.home_goods);
		
		left = (ListView) findViewById(R.id.left_listView);
		right = (ListView) findViewById(R.id.right_listView);
		
		// The request is asynchronous, so the listeners below are set before any adapter exists.
		getCatalogList();
		left.setOnItemClickListener(new leftListViewOnClick());
		left.setOnItemSelectedListener(this);
		
		right.setOnItemSelectedListener(this);
		right.setOnItemClickListener(new rightListViewOnClick());

	}
	
	@Override
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(position != selectedIndex){
			left.setItemChecked(position, true);
			right.setItemChecked(position, true);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
			// With nothing selected, both lists fall back to checking their first row.
			left.setItemChecked(0, true);
			right.setItemChecked(0, true);
	}
	
	public void getCatalogList() {
        // The loading view is hidden in both callbacks, whether or not the response reports
        // success.
        showLoading();

        RequestParams params = new RequestParams();
        HttpClient.post(Constant.PATH_MERCH_CATEGORY, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("网络或服务器错误");
				hiddenLoadingView();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				CategoryResponse categoryResponse = JSONParser.fromJson(responseString, CategoryResponse.class);
                if(categoryResponse.isSuccess(GoodsClassActivity.this)){
                    List<Category> goodsCategoryList = categoryResponse.getRows();
                    analyzeData(goodsCategoryList);
                }
				hiddenLoadingView();
			}
		});
	}
	
	private void analyzeData(List<Category> categories){
		// Both lists are rebuilt on each call, so a later response replaces the earlier data
		// rather than adding to it.
		goodsCategoryLeftList = new ArrayList<Category>();
		goodsCategoryRightList = new ArrayList<Category>();

		if(categories == null){
			showToast("无数据！");
		}else{
            for(Category category : categories){
            	// A null parent id marks a top-level category; any other value goes to the child
            	// list, even one that matches no top-level id.
            	if(category.getParentid() == null){
            		goodsCategoryLeftList.add(category);
            	}else{
            		goodsCategoryRightList.add(category);
            	}
            }
            
            left.setAdapter(new MyAdapter(this,goodsCategoryLeftList));
            goodsCategoryRightListItem = analyzeRightData();
            // Empty when there are no top-level or no child categories; the right list then gets
            // no adapter, and a left tap goes straight to the goods list.
            if(goodsCategoryRightListItem.size() != 0){
            	right.setAdapter(new MyRightAdapter(goodsCategoryRightListItem.get(0)));
            }
        }
	}
	
	private ArrayList<ArrayList<Category>> analyzeRightData(){
		ArrayList<ArrayList<Category>> rightDataList = new ArrayList<ArrayList<Category>>();
		ArrayList<Category> categoriesRightItem;
		// Unless both kinds of category exist, the result stays empty instead of holding one empty
		// group per left row.
		if(goodsCategoryLeftList.size() != 0 && goodsCategoryRightList.size() != 0){
			for(int i = 0; i<goodsCategoryLeftList.size();i++){
				categoriesRightItem = new ArrayList<Category>();
				for(int j= 0; j<goodsCategoryRightList.size(); j++){
					// E.g. left [A id 1, B id 2] and children [x parent 2, y parent 1, z parent 2]
					// give [[y], [x, z]]. A child whose parent id matches no left row lands in no
					// group.
					if((goodsCategoryLeftList.get(i).getId()).equals(goodsCategoryRightList.get(j).getParentid())){
						categoriesRightItem.add(goodsCategoryRightList.get(j));
					}
				}
				rightDataList.add(categoriesRightItem);
			}
		}
		
		return rightDataList;
	}

	class leftListViewOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			
			// Moves the highlight from the old row to the tapped one. getChildAt takes an index
			// relative to the first visible row, and gives null when the old row is scrolled out.
			try {
			    View lastView = left.getChildAt(selectedIndex
			            - left.getFirstVisiblePosition());
			    if (lastView != null) {
			        TextView tv = (TextView) lastView.findViewById(R.id.left_text);
			        tv.setSelected(false);
			    }
			    TextView tv1 = (TextView) view.findViewById(R.id.left_text);
			    tv1.setSelected(true);
			} catch (Exception e) {
			}
			
			// Updated before the right adapter is replaced, so the left adapter highlights the new
			// row whenever it next binds.
			selectedIndex = position;
			
			//没有子分类时直接进入商品列表
			if(goodsCategoryRightListItem.size() == 0 || goodsCategoryRightListItem.get(position).size() == 0){
				Category category = (Category) parent.getItemAtPosition(position);
				Intent intent = new Intent();   
		        intent.putExtra("category", category);
		        intent.setClass(GoodsClassActivity.this, GoodsListActivity.class);
		        startActivity(intent);   
			}
			
			// Also runs after the goods list is opened, so the right pane then shows this row's
			// group even if it is empty.
			if(goodsCategoryRightListItem.size() != 0){
				//更新right
				MyRightAdapter adapter = new MyRightAdapter(goodsCategoryRightListItem.get(position));
                right.setAdapter(adapter);
                adapter.notifyDataSetChanged();
			}
			

		}
	}

	class rightListViewOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Category category = (Category) parent.getItemAtPosition(position);
			Intent intent = new Intent();   
	        intent.putExtra("category", category);
	        intent.setClass(GoodsClassActivity.this, GoodsListActivity.class);
	        startActivity(intent);   

		}
	}
	
	
	
	/**
	 * Used by the right adapter: an empty or failed image URI falls back to the logo drawable,
	 * images get rounded corners of radius 10, and loaded images are cached in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.lotus_logo_bg)
	.showImageOnFail(R.drawable.lotus_logo_bg)
	.displayer(new RoundedBitmapDisplayer(10))
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
	
	
	
	
	class MyAdapter extends SimpleBaseAdapter<Category>{

		public MyAdapter(Context context, List<Category> list) {
			super(context, list, R.layout.goodsclass_listview_left_item);
		}

		@Override
		public void reuseItemView(int position, View view,
				SimpleBaseAdapter<Category>.ViewHolder holder) {
			Category category = getItem(position);
			TextView textView = holder.getView(R.id.left_text);
			textView.setText(category.getMc_name());
			
			// Rows are recycled, so both branches are needed; otherwise a reused row could keep
			// the highlight of the row it showed before.
			if(position == selectedIndex) {
				left.setItemChecked(position, true);
				textView.setSelected(true);
			} else {
				left.setItemChecked(position, false);
				textView.setSelected(false);
			}
		}
	}

	class MyRightAdapter extends BaseAdapter{
		
		/**
		 * The group for the current left row, taken as is from goodsCategoryRightListItem.
		 */
		private ArrayList<Category> list;
		
		public MyRightAdapter(ArrayList<Category> list){
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view ;
			// Inflates only when no recycled view is offered; a recycled view gets its image and
			// text overwritten below.
			if(convertView == null){
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.goodsclass_listview_right_item, null);
			}else{
				view = convertView;
			}
			ImageView imageView = (ImageView)view.findViewById(R.id.goods_image_right);
			// The category's image path is appended to a fixed host prefix.
			imageLoader.displayImage("http://img.example"+list.get(position).getImage(),imageView,options);
			
			TextView textView = (TextView) view.findViewById(R.id.text_right);
			textView.setText(list.get(position).getMc_name());
			return view;
		}
		
	}
	
}
