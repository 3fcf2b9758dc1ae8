/*
 * Lets the user switch a periodic auto-clean on or off and pick its daily start time and repeat
 * interval. The interval appears as one of eight strings from the autoset_day array and is
 * converted to and from minutes (15, 30, 60, 120, 180, 240, 720, 1440) by array index, so the
 * array order must match those values. Toggling the checkbox schedules or cancels at once. onStop
 * compares the picker and interval with the stored Config values and reschedules only when
 * something differs. Stored hour, minute and interval use -1 to mean unset, and onStart restores
 * only non-negative values.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.config.Config;
import com.brarelix.MobileOptimizer.tool.Accelerate;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.analytics.MobclickAgent;

public class SettingAutoAccelerateActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener ,View.OnClickListener{

	/**
	 * Shows whether auto-clean is enabled; its button drawable is swapped between an on and an off
	 * image whenever its state is set.
	 */
	private CheckBox check;
	private TimePicker timer;
	private Button increment,decrement;
	private TextView timepicker_input,autosetting_noteTv;
	/**
	 * Labels for the eight intervals, loaded in onCreate before any handler reads them; index i
	 * pairs with the i-th minute value in getIntervalMinutes and setIntervalText.
	 */
	private String[] dayList; 
	
	
	//<editor-fold> 调整自启加速间隔时间
	
	//按钮点击触发事件
	public void onClick(View v){
		if(v != null){
			switch(v.getId()){
			case R.id.increment:{
				// Steps forward through the cycle, e.g. 240 becomes 720 and 1440 wraps to 15.
				// Rewriting the label also refreshes the note through the text watcher.
				int  currentValue = getIntervalMinutes();
				if(currentValue == 15){
					currentValue = 30;
				}else if(currentValue == 30){
					currentValue = 60;
				}else if(currentValue == 60){
					currentValue = 120;
				}else if (currentValue == 120) {
					currentValue = 180;
				}else if (currentValue == 180) {
					currentValue = 240;
				}else if(currentValue == 240){
					currentValue = 720;
				}else if(currentValue == 720){
					currentValue = 1440;
				}else if(currentValue == 1440){
					currentValue = 15;
				}else{
					// Any unrecognised value, such as the 12 returned when the label matches no
					// entry, resets to 240.
					currentValue = 240;
				}
				setIntervalText(currentValue);
				break;
			}
			case R.id.decrement:{
				// Mirror of the increment cycle: 720 becomes 240 and 15 wraps back to 1440.
				int  currentValue = getIntervalMinutes();
				if(currentValue == 15){
					currentValue = 1440;
				}else if(currentValue == 1440){
					currentValue = 720;
				}else if(currentValue == 720){
					currentValue = 240;
				}else if (currentValue == 240) {
					currentValue = 180;
				}else if (currentValue == 180) {
					currentValue = 120;
				}else if(currentValue == 120){
					currentValue = 60;
				}else if(currentValue == 60){
					currentValue = 30;
				}else if(currentValue == 30){
					currentValue = 15;
				}else{
					currentValue = 240;
				}
				setIntervalText(currentValue);
				break;
			}
			}
		}
	}
	
	//</editor-fold>

	//<editor-fold> 启停自启功能
	
	// 选择框点击触发事件
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Schedules or cancels immediately on each toggle and swaps the drawable to match; edits
		// to the time or interval made while enabled are picked up later in onStop.
		if (isChecked) {
			startAutoAccelerate(true);

			if(check != null)
			{
				check.setButtonDrawable(R.drawable.boot_open);
			}
		} else {
			cancelAutoAccelerate(true);

			if(check != null)
			{
				check.setButtonDrawable(R.drawable.acc_close);
			}
		}
	}
	
	
	//取消自启加速
	private void cancelAutoAccelerate( boolean isUserAction){
		Config.setAutoAccelerate(
				getApplicationContext(), false);
		// -1 marks these values as unset, so onStart leaves the picker at its current time instead
		// of restoring them.
		Config.setAutoAccelerateHour(getApplicationContext(), -1);
		Config.setAutoAccelerateMinutes(getApplicationContext(), -1);
		Config.setIntervalMinutes(getApplicationContext(), -1);
		
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.cancel removes alarms whose PendingIntent matches this one, meaning the
		// same service component and request code 0.
		PendingIntent pi = PendingIntent.getService(
				getApplicationContext(), 0,
				new Intent(this, AutoAccelerateService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
		// Only user-triggered cancels show the stop toast; restartAutoAccelerate passes false and
		// shows its own restart message instead.
		if(isUserAction){
			Toast.makeText(getApplicationContext(),
					R.string.autosetting_stop, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	//启动自启加速
	private void startAutoAccelerate( boolean isUserAction){
		// Persists the on-screen values before scheduling, so onStop can later compare them
		// against what is displayed.
		Config.setAutoAccelerateHour(getApplicationContext(), getHour());
		Config.setAutoAccelerateMinutes(getApplicationContext(), getMinutes());
		Config.setIntervalMinutes(getApplicationContext(), getIntervalMinutes());

		Accelerate.startAutoAccelerate(getApplicationContext(), false, getHour(), getMinutes(),getIntervalMinutes());
		Config.userChangeAutoaccele(getApplicationContext());
	}
	
	//重启自启加速
	private void restartAutoAccelerate(){
		// Cancel first writes -1 to the stored values, then start writes the current ones back and
		// reschedules.
		cancelAutoAccelerate(false);
		startAutoAccelerate(false);
		Toast.makeText(getApplicationContext(),
				R.string.autosetting_restart, Toast.LENGTH_SHORT).show();
	}

	//<editor-fold> 获取控件值的等属性方法
	
	//获取小时
	private int getHour(){
		// Falls back to 0 when the picker was not found in the layout.
		if(timer != null){
			return timer.getCurrentHour();
		}else{
			return 0;
		}
	}
	
	//获取分钟
	private int getMinutes(){
		if(timer != null){
			return timer.getCurrentMinute();
		}else{
			return 0;
		}
	}
	
	//获取选择的间隔分钟数
	private int getIntervalMinutes(){
		if(timepicker_input != null){
			String text = timepicker_input.getText().toString();
			if(text != null){
				// Reverse of setIntervalText: the label's position in dayList selects the minutes.
				if(text.equals(dayList[0])){
					return 15;
				}else if (text.equals(dayList[1])) {
					return 30;
				}else if(text.equals(dayList[2])){
					return 60;
				}else if (text.equals(dayList[3])){
					return 120;
				}else if (text.equals(dayList[4])) {
					return 180;
				}else if(text.equals(dayList[5])){
					return 240;
				}else if (text.equals(dayList[6])) {
					return 720;
				}else if (text.equals(dayList[7])) {
					return 1440;
				}
			}
		}
		// 12 is not one of the eight steps; the increment and decrement handlers turn it into 240.
		return 12;
	}
	
	//</editor-fold>
	
	//</editor-fold>
	
	//<editor-fold> activity 生命期管理方法
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before the content view is set.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.autosetting);//对应xml文件界面
        
        // Loaded before any listener is attached, because every interval conversion indexes into
        // it.
        dayList = this.getResources().getStringArray(R.array.autoset_day);
        
      //选择框控件
		View chk = findViewById(R.id.check);
		if (chk instanceof CheckBox) {
			check = (CheckBox) chk;
		}
 		//时间选择组件
		View tp = findViewById(R.id.timePicker);
		if (tp instanceof TimePicker) {
			timer = (TimePicker) tp;
		}
		
		if (timer != null) {
			timer.setIs24HourView(true);
		}
		
		// Any hour or minute change redraws the summary note.
		timer.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()  
        {  
	        public void onTimeChanged(TimePicker view, int hourOfDay, int minute)   
	        {  
	        	setautosetting_noteTv();
	        }  
        });  
		
		 //添加按钮
		View inBtn = findViewById(R.id.increment);
	    if (inBtn instanceof Button)
	        increment = (Button) inBtn;
	    if (increment != null)
	    	increment.setOnClickListener (this);
	    
	    
	    //输入框
	    View timerPicInput = findViewById(R.id.timepicker_input);
	    if(timerPicInput instanceof TextView){
	    	timepicker_input = (TextView)timerPicInput;
	    }
	    // Fires on every label change, including those made by setIntervalText, so the note always
	    // shows the current interval.
	    timepicker_input.addTextChangedListener(new TextWatcher(){
	    	public void afterTextChanged(Editable s){
	    		setautosetting_noteTv();
	    	}
	    	
	    	public void beforeTextChanged (CharSequence s, int start, int count, int after){	    		
	    	}
	    	
	    	public void onTextChanged(CharSequence s, int start, int before, int count){	    		
	    	}
	    });
	    
	    
	    //减少按钮	    
	    View dePicBut = findViewById(R.id.decrement);
	    if(dePicBut instanceof Button)
	    	decrement = (Button)dePicBut;
	    if(decrement != null){
	    	decrement.setOnClickListener(this);
	    }
	    
	    //回显文本框
	    autosetting_noteTv = (TextView)findViewById(R.id.autosetting_noteTv);
    }
    
    //设置回显时间
    private void setautosetting_noteTv(){
    	/*设置回显文本内容*/
    	CharSequence clear_type = timepicker_input.getText();
    	int hour = getHour();
    	int minute = getMinutes();
    	String type_minute=null;
    	String type_hour=null;
    	// Zero-pads to two digits, e.g. hour 9 and minute 5 give 09:05.
    	if(minute<10){
    		type_minute="0"+minute;
    	}else{
    		type_minute=""+minute;
    	}
    	if(hour<10){
    		type_hour="0"+hour;
    	}else{
    		type_hour=""+hour;
    	}
    	// The note shows the start time and the interval label in red, each followed by fixed
    	// Chinese text.
    	autosetting_noteTv.setText(Html.fromHtml("<font color=#FF0000 size=15>"+type_hour+":"+type_minute+"</font><font size=15>启动自动清理功能</font><br><font color=#FF0000 size=15>"+clear_type+"</font><font size=15>系统优化1次</font>" ));
    	autosetting_noteTv.setTextSize(15);
    }
    
    protected void onStart(){
    	super.onStart();
    	
    	if(check != null){
			// The enabled state is read directly from the autoaccele key of the config preferences
			// and defaults to off.
			boolean ret = Tools.getSprBoolean(getApplicationContext(),
					"config", "autoaccele", false);

			if(check != null)
				check.setChecked(ret);

			if(ret){
				check.setButtonDrawable(R.drawable.boot_open);
			}else{
				check.setButtonDrawable(R.drawable.acc_close);
			}
		}
		
		if (timer != null) {

			int value = Config.getAutoAccelerateHour(getApplicationContext());
			// A negative value means unset after a cancel, so the picker keeps its current value.
			if (value >= 0) {
				timer.setCurrentHour(value);
			}

			value = Config.getAutoAccelerateMinutes(
					getApplicationContext());
			if (value >= 0) {
				timer.setCurrentMinute(value);
			}
			// Interval minutes go through setIntervalText, which shows the 240 label for any value
			// outside the eight steps, including -1.
			value = Config.getAutoAccelerateTime(getApplicationContext());
			if(timepicker_input != null){
				setIntervalText(value);
			}
		}
		
		// The listener is attached after setChecked, so restoring the saved state on first start
		// does not call startAutoAccelerate or cancelAutoAccelerate.
		if (check != null) {
			check.setOnCheckedChangeListener(this);
		}
		setautosetting_noteTv();
    }

    protected void onStop(){
    	super.onStop();
    	
    	
    	if (check != null) {
			// Reconciles the screen with stored state. Enabled with the same values does nothing,
			// and enabled with a different hour, minute or interval reschedules. Checked but not
			// stored as enabled starts, and unchecked but stored as enabled cancels.
			if (check.isChecked()) { 
				if (Config.isAutoAccelerate(
						getApplicationContext())) {
					if ((Config.getAutoAccelerateHour(getApplicationContext()) != getHour())
							|| (Config.getAutoAccelerateMinutes(
									getApplicationContext()) != getMinutes()) || (Config.getIntervalMinutes(getApplicationContext()) != getIntervalMinutes())) {
						restartAutoAccelerate();
					}
				} else {
					startAutoAccelerate(true);
				}
			} else {
				if (Config.isAutoAccelerate(
						getApplicationContext())) {
					cancelAutoAccelerate(true);
				}
			}
		}    	
    }
   
    /**
     * Maps minutes to the dayList label at the matching index.
     */
    private void setIntervalText(int value){
    	if( value == 15){
    		timepicker_input.setText(dayList[0]);
    	}else if( value == 30){
    		timepicker_input.setText(dayList[1]);
    	}else if(value == 60){
    		timepicker_input.setText(dayList[2]);
    	}else if(value == 120 ){
    		timepicker_input.setText(dayList[3]);
    	}else if(value == 180){
    		timepicker_input.setText(dayList[4]);
    	}else if(value == 240){
    		timepicker_input.setText(dayList[5]);
    	}else if (value == 720){
    		timepicker_input.setText(dayList[6]);
    	}else if(value == 1440){
    		timepicker_input.setText(dayList[7]);
    	}else{
    		timepicker_input.setText(dayList[5]);
    	}
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	//</editor-fold>
}
