/*
 * Runs the profile-completion screen of the guide registration flow. onCreate inflates the layout
 * and findView looks up each view and attaches a listener kept in an instance field. Three
 * overlays (avatar source, sex, work years) are RelativeLayouts shown by setting them VISIBLE and
 * hidden by setting them GONE. The profile rows each open their own activity through an explicit
 * Intent. The avatar overlay starts the camera or the gallery for a result, and onActivityResult
 * puts the returned Bitmap into the head ImageView.
 */
package com.cydatra.aidaoyou.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydatra.aidaoyou.R;
import com.cydatra.aidaoyou.home.BaseActivity;
import com.cydatra.aidaoyou.user.UserPhotoManager;

public class LoogLookingDaoyouZhuceZhiliao extends BaseActivity {
	/**
	 * File name, storage paths and request code for saving a captured picture; SDCARD_ROOT_PATH is
	 * computed once, when the class is initialized.
	 */
	public static final String IMAGE_CAPTURE_NAME = "cameraTmp.png";
	public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String SAVE_PATH_IN_SDCARD = "/bi.data/";
	public static final int REQUEST_CODE_TAKE_PICTURE = 12;
	/**
	 * 完成资料
	 */
	private Button zhiliao_btn_ok;
	/**
	 * Top-left button; its listener calls finish(), so the previous screen on the back stack shows
	 * again.
	 */
	private Button daoyou_zhiliao_btn_left;
	/**
	 * 第二行标题的View组件
	 * 头像主界面
	 */
	private RelativeLayout daoyou_relat_zhiliao_haed;
	/**
	 * 头像弹框
	 */
	private RelativeLayout daoyou_relat_zhiliao_touxiang_tankuang;
	/**
	 * 头像弹框的按钮
	 */
	
	private Button daoyou_btn_zhiliao_touxiang_tankuang_quxiao;
	/**
	 * The gallery and camera buttons inside the avatar overlay; findView routes them to xiangce()
	 * and xiangji().
	 */
	private Button daoyou_btn_zhiliao_touxiang_tankuang_xiangche;
	private Button daoyou_btn_zhiliao_touxiang_tankuang_xiangji;
	
	/**
	 * 名字 地址 身份证号码
	 */
	private RelativeLayout daoyou_relat_zhiliao_name;
	/**
	 * These rows, like the photo, guanji, jianjie and my rows, open separate activities; no value
	 * is passed to or read back from them.
	 */
	private RelativeLayout daoyou_relat_zhiliao_add;
	private RelativeLayout daoyou_relat_zhiliao_identity;
	/**
	 * 管家
	 */
	private RelativeLayout daoyou_relat_zhiliao_guanji;
	/**
	 * 照片 性别
	 */
	private RelativeLayout daoyou_relat_zhiliao_photo;
	private RelativeLayout daoyou_relat_zhiliao_sex;
	/**
	 * 我的 工龄 简介
	 */
	private RelativeLayout daoyou_relat_zhiliao_work;
	private RelativeLayout daoyou_relat_zhiliao_jianjie;
	private RelativeLayout daoyou_relat_zhiliao_my;
	/**
	 * 性别弹框 以及控件
	 */
	private RelativeLayout daoyou_relat_zhiliao_sex_tankuang;
	/**
	 * Hides the sex overlay, the same effect as tapping the overlay background.
	 */
	private Button daoyou_btn_zhiliao_touxiang_sex_quxiao;
	/**
	 * 工龄弹框 以及控件
	 */
	private RelativeLayout daoyou_relat_zhiliao_gongling_tankuang;
	private RelativeLayout daoyou_feichuliwenti;
	private Button daoyou_touxiang_xuanzhe_xiangche;
	private Button daoyou_touxiang_xuanzhe_paizhao;
	
	/**
	 * 工龄弹框的确定和取消按钮
	 */
	private Button daoyou_btn_zhiliao_touxiang_gongling_queding;
	/**
	 * Confirm and cancel both only hide the work-years overlay; nothing is read or stored on
	 * either path.
	 */
	private Button daoyou_btn_zhiliao_touxiang_gongling_quxiao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call has to stay
		// ahead of setContentView or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.looglooking_daoyou_zhiliao);

		// Must run after setContentView, because before that findViewById finds no views and the
		// setOnClickListener calls would throw NullPointerException.
		findView();
	}

	/**
	 * The listener fields are instance initializers, so they are already non-null here; onCreate
	 * runs long after construction. Each view must exist in R.layout.looglooking_daoyou_zhiliao,
	 * or the cast and listener call fail.
	 */
	public void findView() {
		//用完资料 确定按钮
		zhiliao_btn_ok = (Button) findViewById(R.id.daoyou_btn_zhiliao_ok);
		zhiliao_btn_ok.setOnClickListener(zhiliao_btn_ok_click);
		// 点击头像时将头像弹框显示出来
		daoyou_relat_zhiliao_haed = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_haed);
		// Tapping the head row only reveals the avatar overlay; the camera or gallery starts only
		// when one of its buttons is pressed.
		daoyou_relat_zhiliao_haed.setOnClickListener(daoyou_relat_zhiliao_haed_click);
		// 将弹框都获取出来
		// 利用相册
		daoyou_btn_zhiliao_touxiang_tankuang_xiangche = (Button) findViewById(R.id.daoyou_btn_zhiliao_touxiang_tankuang_xiangche);
		// 利用相机
		daoyou_btn_zhiliao_touxiang_tankuang_xiangji = (Button) findViewById(R.id.daoyou_btn_zhiliao_touxiang_tankuang_xiangji);
		daoyou_btn_zhiliao_touxiang_tankuang_xiangji.setOnClickListener(daoyou_btn_zhiliao_touxiang_tankuang_xiangji_click);
		daoyou_btn_zhiliao_touxiang_tankuang_xiangche.setOnClickListener(daoyou_btn_zhiliao_touxiang_tankuang_xiangche_click);
		daoyou_relat_zhiliao_touxiang_tankuang = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_touxiang_tankuang);
		// The overlay root also gets a listener, so a tap anywhere on it outside the buttons
		// dismisses it.
		daoyou_relat_zhiliao_touxiang_tankuang.setOnClickListener(daoyou_relat_zhiliao_touxiang_tankuang_click);
		// 名字 地址 身份证号
		daoyou_relat_zhiliao_name = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_name);
		daoyou_relat_zhiliao_name.setOnClickListener(daoyou_relat_zhiliao_name_click);
		daoyou_relat_zhiliao_add = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_add);
		daoyou_relat_zhiliao_add.setOnClickListener(daoyou_relat_zhiliao_add_click);
		daoyou_relat_zhiliao_identity = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_identity);
		daoyou_relat_zhiliao_identity.setOnClickListener(daoyou_relat_zhiliao_identity_click);
		
		// 自己的管家
		daoyou_relat_zhiliao_guanji = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_guanji);
		daoyou_relat_zhiliao_guanji.setOnClickListener(daoyou_relat_zhiliao_guanji_click);
		
		daoyou_relat_zhiliao_jianjie = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_jianjie);
		daoyou_relat_zhiliao_jianjie.setOnClickListener(daoyou_relat_zhiliao_jianjie_click);
		
		daoyou_relat_zhiliao_my = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_my);
		daoyou_relat_zhiliao_my.setOnClickListener(daoyou_relat_zhiliao_my_click);
		
		// 自己的照片 和自己的性别
		daoyou_relat_zhiliao_photo = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_photo);
		daoyou_relat_zhiliao_photo.setOnClickListener(daoyou_relat_zhiliao_photo_click);
		
		daoyou_relat_zhiliao_sex = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_sex);
		daoyou_relat_zhiliao_sex.setOnClickListener(daoyou_relat_zhiliao_sex_click);
		
		daoyou_zhiliao_btn_left = (Button) findViewById(R.id.daoyou_zhiliao_btn_left);
		daoyou_zhiliao_btn_left.setOnClickListener(daoyou_zhiliao_btn_left_click);
		// 做一些取消弹框的处理
		
		// 头像没有时候的弹框取消按钮
		daoyou_btn_zhiliao_touxiang_tankuang_quxiao = (Button) findViewById(R.id.daoyou_btn_zhiliao_touxiang_tankuang_quxiao);
		daoyou_btn_zhiliao_touxiang_tankuang_quxiao.setOnClickListener(daoyou_btn_zhiliao_touxiang_tankuang_quxiao_click);
		//性别拉取弹框
		daoyou_relat_zhiliao_sex_tankuang = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_sex_tankuang);
		// As with the avatar overlay, tapping the sex overlay's own area hides it.
		daoyou_relat_zhiliao_sex_tankuang.setOnClickListener(daoyou_relat_zhiliao_sex_tankuang_Click);
		// 性别弹框取消按钮
		daoyou_btn_zhiliao_touxiang_sex_quxiao = (Button) findViewById(R.id.daoyou_btn_zhiliao_touxiang_sex_quxiao);
		daoyou_btn_zhiliao_touxiang_sex_quxiao.setOnClickListener(daoyou_btn_zhiliao_touxiang_sex_quxiao_click);
		
		daoyou_relat_zhiliao_work = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_work);
		daoyou_relat_zhiliao_work.setOnClickListener(daoyou_relat_zhiliao_work_click);
		// 工龄弹框
		daoyou_relat_zhiliao_gongling_tankuang = (RelativeLayout) findViewById(R.id.daoyou_relat_zhiliao_gongling_tankuang);
		// Same tap-outside-to-dismiss behaviour for the work-years overlay.
		daoyou_relat_zhiliao_gongling_tankuang.setOnClickListener(daoyou_relat_zhiliao_gongling_tankuang_click);
		
		daoyou_btn_zhiliao_touxiang_gongling_queding = (Button) findViewById(R.id.daoyou_btn_zhiliao_touxiang_gongling_queding);
		daoyou_btn_zhiliao_touxiang_gongling_quxiao = (Button) findViewById(R.id.daoyou_btn_zhiliao_touxiang_gongling_quxiao);
		
		daoyou_btn_zhiliao_touxiang_gongling_queding.setOnClickListener(daoyou_btn_zhiliao_touxiang_gongling_queding_click);
		daoyou_btn_zhiliao_touxiang_gongling_quxiao.setOnClickListener(daoyou_btn_zhiliao_touxiang_gongling_quxiao_click);
	}
	/**
	 * 点击工龄弹框的确定或取消按钮将弹框消失
	 */
	View.OnClickListener daoyou_btn_zhiliao_touxiang_gongling_queding_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only visibility changes; the overlay's views keep their state for the next time it
			// opens.
			daoyou_relat_zhiliao_gongling_tankuang.setVisibility(View.GONE);
		}
	};
	View.OnClickListener daoyou_btn_zhiliao_touxiang_gongling_quxiao_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			daoyou_relat_zhiliao_gongling_tankuang.setVisibility(View.GONE);
		}
	};
	/**
	 * 点击工龄进行处理的办法
	 */
	View.OnClickListener daoyou_relat_zhiliao_work_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shows the work-years overlay; it stays up until confirm, cancel or a tap on its
			// background sets it back to GONE.
			daoyou_relat_zhiliao_gongling_tankuang.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * 点击工龄消失的办法
	 */
	View.OnClickListener daoyou_relat_zhiliao_gongling_tankuang_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			daoyou_relat_zhiliao_gongling_tankuang.setVisibility(View.GONE);
		}
	};
	/**
	 * 点击性别跳出的办法
	 */
	View.OnClickListener daoyou_relat_zhiliao_sex_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shows the sex picker overlay; both its cancel button and its background hide it
			// again.
			daoyou_relat_zhiliao_sex_tankuang.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * 取消按钮
	 */
	View.OnClickListener daoyou_btn_zhiliao_touxiang_sex_quxiao_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			daoyou_relat_zhiliao_sex_tankuang.setVisibility(View.GONE);
		}
	};
	/**
	 * 用于取消性别弹框
	 */
	View.OnClickListener daoyou_relat_zhiliao_sex_tankuang_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			daoyou_relat_zhiliao_sex_tankuang.setVisibility(View.GONE);
		}
	};
	/**
	 * 点击取消头像没有时候的弹框
	 */
	View.OnClickListener daoyou_btn_zhiliao_touxiang_tankuang_quxiao_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			daoyou_relat_zhiliao_touxiang_tankuang.setVisibility(View.GONE);
		}
	};
	/**
	 * 当把头像显示出来的时候,用户点击屏幕的其他地方时候头像弹框才消失
	 */
	View.OnClickListener daoyou_relat_zhiliao_touxiang_tankuang_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			daoyou_relat_zhiliao_touxiang_tankuang.setVisibility(View.GONE);
		}
	};
	/**
	 * 第一行左侧按钮, 关闭当前界面
	 */
	View.OnClickListener daoyou_zhiliao_btn_left_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes only this activity; activities it has started keep their own places on the
			// back stack.
			LoogLookingDaoyouZhuceZhiliao.this.finish();
		}
	};
	/**
	 * 个人照片 事件被监听的地方
	 */
	View.OnClickListener daoyou_relat_zhiliao_photo_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DaoyouZhiliaoZhaopian_a();
		}
	};

	/**
	 * 个人擅长 事件被监听的地方
	 */
	View.OnClickListener daoyou_relat_zhiliao_my_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DaoyouZhiliaoGerenshanchang_a();
		}
	};
	/**
	 * 个人中心 事件被监听的地方
	 */
	View.OnClickListener daoyou_relat_zhiliao_jianjie_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DaoyouZhiliaoGerenjianjie_a();
		}
	};
	/**
	 * 点击管家的时候被监听的方法
	 */
	View.OnClickListener daoyou_relat_zhiliao_guanji_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DaoyouZhiliaoGuanji_a();
		}
	};
	/**
	 * 点击身份证号跳入
	 */
	View.OnClickListener daoyou_relat_zhiliao_identity_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DaoyouZhiliaoShengfenzhenhaoma_a();

		}
	};
	/**
	 * 点击所在地区跳入
	 */
	View.OnClickListener daoyou_relat_zhiliao_add_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DaoyouZhiliaoShuozaidiqu_a();
		}
	};
	/**
	 * 点击用户名跳入
	 */
	View.OnClickListener daoyou_relat_zhiliao_name_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DaoyouZhiliaoName();
		}
	};
	/**
	 * 相机按钮的响应事件
	 */
	View.OnClickListener daoyou_btn_zhiliao_touxiang_tankuang_xiangji_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			xiangji();
		}
	};
	/**
	 * 相册按钮的响应事件
	 */
	View.OnClickListener daoyou_btn_zhiliao_touxiang_tankuang_xiangche_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			xiangce();
		}
	};
	/**
	 * 头像 按钮的响应事件
	 */
	View.OnClickListener daoyou_relat_zhiliao_haed_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			daoyou_relat_zhiliao_touxiang_tankuang.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * 完成按钮的事件
	 */
	View.OnClickListener zhiliao_btn_ok_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			zhiliao_ok();
		}
	};
	/**
	 * 个人照片 跳出界面
	 */
	public void DaoyouZhiliaoZhaopian_a() {
		// An explicit Intent with no extras: the target activity gets nothing from this screen and
		// returns nothing, since startActivity is used rather than startActivityForResult.
		Intent intent = new Intent();
		intent.setClass(this, UserPhotoManager.class);
		startActivity(intent);
	}
	/**
	 * 个人擅长 跳出界面
	 */
	public void DaoyouZhiliaoGerenshanchang_a(){
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoGerenshanchang.class);
		startActivity(intent);
	}
	/**
	 * 个人简介 跳出界面
	 */
	public void DaoyouZhiliaoGerenjianjie_a(){
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoGerenzhongxing.class);
		startActivity(intent);
	}
	/**
	 * 管家 跳出界面
	 */
	public void DaoyouZhiliaoGuanji_a(){
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoGuanji.class);
		startActivity(intent);
	}
	/**
	 * 身份证号 跳出界面
	 */
	public void DaoyouZhiliaoShengfenzhenhaoma_a(){
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoShengfengzhen.class);
		startActivity(intent);
	}
	/**
	 * 地区 跳出界面
	 */
	public void DaoyouZhiliaoShuozaidiqu_a(){
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoDiqu.class);
		startActivity(intent);
	}
	/**
	 * 用户名 跳出界面
	 */
	public void DaoyouZhiliaoName(){
		Intent intent = new Intent();
		intent.setClass(this, DaoyouZhiliaoName.class);
		startActivity(intent);
	}
	
	/**
	 * 调用相机拍照
	 */
	public void xiangji() {
		// Request code 1. When no EXTRA_OUTPUT is given, the camera app returns a small thumbnail
		// Bitmap in the "data" extra, which onActivityResult reads.
		Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");  
		startActivityForResult(intent, 1);
	}

	/**
	 * 从相册选取图片并裁剪
	 */
	public void xiangce() {
		
		 // Asks for any openable image; the extras that follow ask the picker to crop to 80 by 80
		 // and to return the Bitmap inline.
		 Intent intent=new Intent(Intent.ACTION_GET_CONTENT);    
         intent.addCategory(Intent.CATEGORY_OPENABLE);    
         intent.setType("image/*");    
         intent.putExtra("crop", "true");    
         intent.putExtra("aspectX",1);  // 和下面1:1，指定宽和高的比例为1:1    
         intent.putExtra("aspectY",1);    
         intent.putExtra("outputX", 80);    
         intent.putExtra("outputY", 80);    
         /* return-data为true时，只能返回data，不能指定图片输出路径，为false，可以指定图片路径输出 */  
         intent.putExtra("return-data", true);    
          // Request code 0, unlike the camera's 1, but onActivityResult does not check the code,
          // so both results go through the same path.
          startActivityForResult(intent,0);
	}
	/**
	 * 跳到用户名界面
	 */
	public void zhiliao_haed(){
		
		Intent intent = new Intent();
		// Opens the same target as DaoyouZhiliaoName().
		intent.setClass(this, DaoyouZhiliaoName.class);
		startActivity(intent);
	}
	/**
	 * 完成资料 ok 以后
	 */
	public void zhiliao_ok(){
		Intent intent = new Intent();
		// The tip screen opens on top without finish(), so Back from it returns to this form.
		intent.setClass(this, LoogLookingDaoyouZhuceTishi.class);
		startActivity(intent);
	}

	/**
	 * 相机和相册返回的头像图片都在返回 Intent 的 "data" 里
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is never checked, so a result from the camera (1) or the gallery (0) is
		// handled the same way.
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the user cancels, and getParcelableExtra returns null when there is no
		// "data" extra; both cases give photo == null.
		Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
		// Both checks are needed. For example, on cancel resultCode is RESULT_CANCELED and data is
		// null, so the current avatar is left as it is.
		if (resultCode == RESULT_OK && photo != null) {
			((ImageView) findViewById(R.id.daoyou_img_zhiliao_haed)).setImageBitmap(photo);
		}
	}
}
