/*
 * Shows a two-digit value, either the hour of day or a 0-59 value, as a pair of digit images
 * stacked over a layer of up and down buttons. Construction reads the current value from Calendar,
 * builds the digit layer from it, then builds the button layer; setDateType repeats those steps
 * for a new field. Up and down clicks change currentDate with wraparound, post the shared refresh
 * task to the main-thread Handler to redraw the digits, and then call the registered listener.
 */
package com.brarelix.MobileOptimizer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarelix.MobileOptimizer.R;

import java.util.Calendar;

/**
 * 自定义 TimePicker,记得xml布局里面的高度要使用wrap_content,不然默认长宽下容易显示不出来
 */
public class CustomTimePicker extends FrameLayout implements View.OnClickListener {

	private static final String tag = CustomTimePicker.class.getName();
	/**
	 * View ids given to the buttons in init; onClick switches on these to tell the presses apart.
	 */
	private static final int BTN_LEFT_UP_ID = 100;
	private static final int BTN_LEFT_DOWN_ID = 103;
	private static final int BTN_RIGHT_UP_ID = 106;
	private static final int BTN_RIGHT_DOWN_ID = 109;

	// 外边框左边widget
	private FrameLayout hourLinear;

	// 小时传输载体
	private FrameLayout numberLinear_left;

	// 小时
	private ImageView leftView_hour;
	private ImageView rightView_hour;

	/**
	 * 0 --> 9
	 */
	private int[] number_ids = new int[] { R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3, R.drawable.number_4, R.drawable.number_5, R.drawable.number_6,
			R.drawable.number_7, R.drawable.number_8, R.drawable.number_9, };

	/**
	 * Value shown by the picker: 0-23 when dateType is HOUR_OF_DAY, otherwise expected in 0-59;
	 * any value outside that range is displayed as 00.
	 */
	private int currentDate;

	private CustomTimePickerOnClick customTimePickerOnClick;

	/**
	 * Called after each up or down press with the picker itself, so the listener can read
	 * getCurrentDate.
	 */
	public interface CustomTimePickerOnClick {
		public void onClick(CustomTimePicker customTimePicker);
	}

	/**
	 * Used here only as a Runnable posted to mHandler and never started as a thread; run reads
	 * currentDate when it executes, so the latest value is drawn even if it changed after posting.
	 */
	private Thread mThread = new Thread(
	// 这个任务用于刷新当前日期的显示
			new Runnable() {
				public void run() {
					reflash(currentDate);
				}
			});

	/**
	 * Bound to the main looper, so the digit images are changed on the UI thread.
	 */
	private Handler mHandler;

	// 日期类型默认为小时（Calendar.HOUR_OF_DAY），其他按分钟处理
	private int dateType = Calendar.HOUR_OF_DAY;

	/**
	 * hourLinear and currentDate must be set before init, which adds buttons to hourLinear and
	 * builds the digit images from currentDate.
	 */
	public CustomTimePicker(Context context) {
		super(context);
		hourLinear = new FrameLayout(context);
		mHandler = new Handler(context.getMainLooper());
		initDate();
		init(context);
	}

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		hourLinear = new FrameLayout(context);
		mHandler = new Handler(context.getMainLooper());
		initDate();
		init(context);
	}

	/**
	 * The value goes straight to Calendar.get, so it must be a Calendar field constant.
	 * HOUR_OF_DAY uses the 0-23 range and any other value uses 0-59. The current value is read
	 * again for the new field, and the button and digit layers are built anew in place of the old.
	 */
	public void setDateType(Context context, int dateType) {
		this.dateType = dateType;
		removeAllViews();
		hourLinear = new FrameLayout(context);
		mHandler = new Handler(context.getMainLooper());
		initDate();
		init(context);
	}

	/**
	 * @param customTimePickerOnClick
	 *            the customTimePickerOnClick to set
	 */
	public void setCustomTimePickerOnClick(CustomTimePickerOnClick customTimePickerOnClick) {
		this.customTimePickerOnClick = customTimePickerOnClick;
	}

	public int getCurrentDate() {
		return currentDate;
	}

	/**
	 * No range check here: an out-of-range value is stored as given, shows as 00, and is returned
	 * unchanged by getCurrentDate.
	 */
	public void setCurrentDate(int currentDate) {
		this.currentDate = currentDate;
		mHandler.post(mThread);// 设置当前日期
	}

	/**
	 * Swaps both digit images for the value passed in; it runs from mHandler, so the ImageViews
	 * built in initNumberLinear must already exist.
	 */
	private void reflash(int hour_minute_second) {
		int[] current_ids = getInts(hour_minute_second);

		leftView_hour.setImageResource(current_ids[0]);
		rightView_hour.setImageResource(current_ids[1]);
	}

	/**
	 * 根据小时或分钟的数值获得对应两位数字图片的id，超出范围时显示00
	 * 
	 * @param hour_minute_second
	 * @return 十位和个位的数字图片id
	 */
	private int[] getInts(int hour_minute_second) {
		// Starts as 00 and stays so when the value is outside the range for dateType. Example: 17
		// in hour mode gives front 1 and back 7, so number_1 and number_7; 24 in hour mode gives
		// 00.
		int[] current_ids = { R.drawable.number_0, R.drawable.number_0 };

		if (dateType == Calendar.HOUR_OF_DAY) {
			if (hour_minute_second >= 0 && hour_minute_second <= 23) {
				int front = hour_minute_second / 10;
				int back = hour_minute_second % 10;

				current_ids[0] = number_ids[front];
				current_ids[1] = number_ids[back];
			}
		} else {
			if (hour_minute_second >= 0 && hour_minute_second <= 59) {
				int front = hour_minute_second / 10;
				int back = hour_minute_second % 10;

				current_ids[0] = number_ids[front];
				current_ids[1] = number_ids[back];
			}
		}

		return current_ids;
	}

	// 初始化时间
	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		// With dateType HOUR_OF_DAY this is the hour of day, 0-23.
		currentDate = calendar.get(dateType);
	}

	/**
	 * 这个控件用来初始化时间显示
	 */
	private void initNumberLinear(Context context) {

		// 获得当前的时间数字图片的id
		int[] ids_hour = getInts(currentDate);

		// 小时
		numberLinear_left = new FrameLayout(context);
		// Both digit views share one frame, pinned to its left and right edges; init sizes that
		// frame to exactly two digit widths so they sit side by side.
		leftView_hour = new ImageView(context);
		leftView_hour.setImageResource(ids_hour[0]);
		FrameLayout.LayoutParams lp_left_hour = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp_left_hour.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

		rightView_hour = new ImageView(context);
		rightView_hour.setImageResource(ids_hour[1]);
		FrameLayout.LayoutParams lp_right_hour = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp_right_hour.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		// 中间的帧
		numberLinear_left.addView(leftView_hour, lp_left_hour);
		numberLinear_left.addView(rightView_hour, lp_right_hour);
	}

	/**
	 * 初始化函数
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// 初始化数字widget
		initNumberLinear(context);

		// 按钮部件
		Button btn_left_up = new Button(context);
		btn_left_up.setBackgroundResource(R.drawable.btn_up);
		btn_left_up.setId(BTN_LEFT_UP_ID);
		btn_left_up.setOnClickListener(this);

		Button btn_right_up = new Button(context);
		btn_right_up.setBackgroundResource(R.drawable.btn_up);
		btn_right_up.setId(BTN_RIGHT_UP_ID);
		btn_right_up.setOnClickListener(this);

		Button btn_left_down = new Button(context);
		btn_left_down.setBackgroundResource(R.drawable.btn_down);
		btn_left_down.setId(BTN_LEFT_DOWN_ID);
		btn_left_down.setOnClickListener(this);

		Button btn_right_down = new Button(context);
		btn_right_down.setBackgroundResource(R.drawable.btn_down);
		btn_right_down.setId(BTN_RIGHT_DOWN_ID);
		btn_right_down.setOnClickListener(this);

		// The intrinsic sizes of the drawables size the layers: the button layer is as tall as one
		// up and one down image, so the up button at TOP and the down button at BOTTOM fill it
		// without overlapping.
		Drawable btnDrawable_up = context.getResources().getDrawable(R.drawable.btn_up);
		int up_height = btnDrawable_up.getIntrinsicHeight();

		Drawable btnDrawable_down = context.getResources().getDrawable(R.drawable.btn_down);
		int down_height = btnDrawable_down.getIntrinsicHeight();

		Drawable numberDrawable = context.getResources().getDrawable(R.drawable.number_0);
		int numberWidth = numberDrawable.getIntrinsicWidth();

		// 按钮的布局参数
		FrameLayout.LayoutParams btn_up_Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		btn_up_Params.gravity = Gravity.TOP;

		FrameLayout.LayoutParams btn_down_Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		btn_down_Params.gravity = Gravity.BOTTOM;

		// 按钮层的布局
		FrameLayout.LayoutParams hourLinear_Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				up_height + down_height);
		hourLinear_Params.gravity = Gravity.CENTER;

		// 设置数字布局的大小，为数字图片的宽度*2
		FrameLayout.LayoutParams numberLinear_Params = new FrameLayout.LayoutParams(numberWidth * 2, FrameLayout.LayoutParams.WRAP_CONTENT);
		numberLinear_Params.gravity = Gravity.CENTER;

		hourLinear.addView(btn_left_up, btn_up_Params);
		hourLinear.addView(btn_left_down, btn_down_Params);

		// 把按钮和数字层的div加到控件中
		addView(hourLinear, hourLinear_Params);// 按钮所在的层
		// Added after the button layer, so the digits draw on top of it, centered between the up
		// and down buttons.
		addView(numberLinear_left, numberLinear_Params);// 数字所在的层
	}

	public void onClick(View v) {

		if (v != null) {
			switch (v.getId()) {// 对按钮的点击响应
			case BTN_LEFT_UP_ID:

				// The value only wraps when it hits exactly 24 or 60 (or -1 going down). A value
				// already out of range from setCurrentDate keeps counting without wrapping.
				currentDate++;
				if (dateType == Calendar.HOUR_OF_DAY) {
					if (currentDate == 24) {// 大于23了，则转回0
						currentDate = 0;
					}
				} else {
					if (currentDate == 60) {// 大于59了，则转回0
						currentDate = 0;
					}
				}
				// Posting instead of calling reflash directly keeps the image change on the main
				// looper's thread.
				mHandler.post(mThread);// 重新显示

				if (customTimePickerOnClick != null)
					customTimePickerOnClick.onClick(this);// 通知监听器

				break;

			// Mirror of the up case: -1 wraps to the top of the range. Here the listener is called
			// before the redraw is posted, but it already sees the decremented value.
			case BTN_LEFT_DOWN_ID:

				currentDate--;
				if (dateType == Calendar.HOUR_OF_DAY) {
					if (currentDate == -1) {// 小于0了，转到23
						currentDate = 23;
					}
				} else {
					if (currentDate == -1) {// 小于0了，转到59
						currentDate = 59;
					}
				}
				if (customTimePickerOnClick != null)
					customTimePickerOnClick.onClick(this);// 通知监听器
				mHandler.post(mThread);// 重新显示
				break;

			default:
				break;
			}
		}
	}
}
