/*
 * Feeds a list view with one row per Bank, and each row shows the bank's name and an icon loaded
 * through NetComTools. The row count and row content come only from the Bank list, which
 * setArrayList copies in. Each inflated row view keeps its widgets in a BankHolder set as the view
 * tag, so recycled rows skip the findViewById lookups.
 */
package com.cydatra.aidaoyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.bean.Bank;
import com.zhiyicx.aidaoyou.http.NetComTools;

import java.util.ArrayList;

import org.json.JSONArray;

public class BankListAdapter extends BaseAdapter {
	private JSONArray mArray = new JSONArray();
	private ArrayList<Bank>mList=new ArrayList<Bank>();
	private Context mContext;
	private LayoutInflater mInflater;
	
	public BankListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mInflater=LayoutInflater.from(mContext);
	}
	
	/**
	 * 设置数据的方法
	 * @param mArrayList
	 */
	public void setArrayList(JSONArray mArrayList){
		mArray=null;
		mArray=mArrayList;
	}
	/**
	 * Keeps a shallow clone, so adding or removing items in the caller's list afterwards does not
	 * change the rows. This method does not call notifyDataSetChanged, so the caller must refresh
	 * the list.
	 */
	public void setArrayList(ArrayList<Bank>list){
		mList.clear();
		mList=(ArrayList<Bank>) list.clone();
	}

	//决定ListView 的条目数
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Bank getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		BankHolder bh;
		if(contentView==null){
			//从xml获得条目的布局
			contentView=mInflater.inflate(R.layout.bank_list_item,null);
			//创建缓存工具类对象
			bh=new BankHolder();
			//缓存条目布局中的控件对象
			bh.bank_img=(ImageView) contentView.findViewById(R.id.bank_img);
			bh.bank_name=(TextView) contentView.findViewById(R.id.bank_name);
			//缓存工具类对象 绑定 条目布局
			contentView.setTag(bh);
		}else{
			bh=(BankHolder) contentView.getTag();
		}
			// Binding runs for reused views too, so every row overwrites the name and the icon
			// left by the previous row.
			Bank bank=mList.get(position);
			//赋值
			bh.bank_name.setText(bank.getName());
			//加载图片
			NetComTools.getInstance(mContext).loadNetImage(bh.bank_img,bank.getBank_icon(), R.drawable.icbc,0,0);
		return contentView;
	}
	//缓存工具类
	public class BankHolder{
		ImageView bank_img;
		TextView bank_name;
	}

}
