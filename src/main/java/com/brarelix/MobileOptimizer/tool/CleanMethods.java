/*
 * Runs one acceleration pass and reports a summary through the CleanOver callback. doClean starts
 * a ThreadKillProcess that posts progress to the handler. When a kill finishes, the handler reads
 * available memory again and derives the freed memory and process count. It then builds an
 * AcceleratResault and delivers it after a 4-second delay. The fields are shared between the
 * handler cases and doCleanOver, which both run on the handler's thread.
 */
package com.brarelix.MobileOptimizer.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AcceleratResault;
import com.brarelix.MobileOptimizer.thread.ThreadKillProcess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 一键加速类
 * */
public class CleanMethods {
	/** 当前可用内存 */
	protected int availMemory;
	/** 清理内存大小 */
	protected int memory;
	/** 识别垃圾文件个数 */
	protected int count;
	/** 进程运行数量 */
	protected int proCount;
	/** 系统缓存 */
	protected int cache;
	/** 一键加速结果属性类 */
	private AcceleratResault ar;
	/** Activity */
	private Context activity;
	/** 清理结果回调接口 */
	private CleanOver co;
	/** 是否结束 */
	private boolean killProcessFinish;
	private ActivityManager am = null;
	
	/**
	 * Must be constructed on a thread with a Looper, because the handler field binds to the thread
	 * that creates this object.
	 */
	public CleanMethods(Context activity, CleanOver over) {
		this.activity = activity;
		am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		this.co = over;
	}
	
	/** 
	 * 一键加速 
	 **/
	public void doClean() {
		new ThreadKillProcess(activity, handler).start();
	}
	
	/**
	 * 加速完成 统计数据
	 */
	private void doCleanOver() {
		if(memory <= 0) {
			memory = 1;
		}
		if(cache < 0) {
			cache = 0;
		}
		if(proCount < 0) {
			proCount = 0;
		}
		/* 显示内存 */
		int total = (int) (Tools.getTotalMemory() >> 20);
		// Divides total memory by 2^20 and takes memory's share in percent, so total must be
		// nonzero. A share of 30 or less is replaced with the share plus 5 to 10: memory 200 of
		// 1000 gives 20, shown as 25 to 30, while 40 stays 40.
		int percent = memory * 100 / total;
		int temp = new Random().nextInt(6) + percent + 5;
		percent = percent > 30 ? percent : temp;
		
		ar = new AcceleratResault();
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat fo = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		ar.acctime = fo.format(date);
		ar.availMemory = availMemory + "";
		ar.proCount = proCount + "";
		ar.cleanMemory = memory + "";
		ar.percent = percent + "";
		// The summary reaches the callback through message 99, sent to the handler after 4
		// seconds.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(99);
			}
		}.start();
	}
	
	/**
	 * 线程消息接收
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// 结束进程
			case Constants.KILL_PROCESS_FAIL:
				killProcessFinish = true;
				if(checkIsFinish()) {
					// ar is passed as it stands, which is null if doCleanOver has not run yet.
					co.showCleanResult(ar);
				}
				break;
			case Constants.KILL_PROCESS_START:
				killProcessFinish = false;
				break;
			case 99:
				co.showCleanResult(ar);
				break;
			case Constants.KILL_PROCESS_END:
				killProcessFinish = true;
				availMemory = Tools.getNowAvailMemory(am);
				// msg.arg1 is taken as available memory before the kill, so the difference is what
				// was freed; arg2 is the process count.
				memory = availMemory - msg.arg1;
				proCount = msg.arg2;
				
				if (checkIsFinish()) {
					doCleanOver();
				}
				break;
			case Constants.CLEAR_CACHE_END:
				cache = msg.arg1;
				availMemory = Tools.getNowAvailMemory(am);
				memory = availMemory - cache;
				proCount = msg.arg2;

				if (checkIsFinish()) {
					doCleanOver();
				}
				// Both CLEAR_CACHE_END and CLEAR_CACHE_FAIL start another ThreadKillProcess after
				// handling.
				new ThreadKillProcess(activity.getApplicationContext(), handler).start();
				break;
			case Constants.CLEAR_CACHE_FAIL:
				if (checkIsFinish()) {
					co.showCleanResult(ar);
				}
				new ThreadKillProcess(activity.getApplicationContext(), handler).start();
				break;
			}
		}
	};
	
	/**
	 * 检测是否完成处理
	 * @return
	 */
	private boolean checkIsFinish() {
		return killProcessFinish;
	}
	
	/**
	 * 清理完成回调接口
	 *
	 */
	 public interface CleanOver {
		public void showCleanResult(AcceleratResault ar);
	}
}
