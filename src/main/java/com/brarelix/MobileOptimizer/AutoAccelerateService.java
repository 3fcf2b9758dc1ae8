/*
 * Background service that runs one automatic clean-up pass, saves it as an AccelerationHistory
 * record, may post a notification, and then stops. onStart checks a preference and either starts
 * the chain or stops at once. The worker threads run in a fixed order driven by handler messages:
 * the end or failure of cache clearing starts process killing, and that step's end or failure
 * starts browser clearing. Each end or failure sets a flag, and showResult runs when all three are
 * set. showResult clamps and offsets the counts, writes the record, may notify, and calls
 * stopSelf.
 */
package com.brarelix.MobileOptimizer;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AccelerationHistory;
import com.brarelix.MobileOptimizer.data.DBReadHistory;
import com.brarelix.MobileOptimizer.thread.ThreadClearBrowser;
import com.brarelix.MobileOptimizer.thread.ThreadClearCache;
import com.brarelix.MobileOptimizer.thread.ThreadKillProcess;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AutoAccelerateService extends Service
{

    /**
     * Reset together in startClear; each step's START message clears its own flag, and END or FAIL
     * sets it.
     */
    private boolean clearCacheFinish = false;
    private boolean clearBrowserFinish = false;
    private boolean killProcessFinish = false;

    private AccelerationHistory curHistory;
    /**
     * Change in available memory across the kill step, set from the KILL_PROCESS_END message.
     */
    private int memory;
    private int process;
    private int bookmark;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        MobclickAgent.onResume(this);
        
        // The preference defaults to true, so the pass runs unless it has been turned off.
        boolean is_ok = Tools.getSprBoolean(this, "mobile_time_set_spr", "system_optimizer_set", true);
        if(is_ok){
            startClear();
        }else{
            stopSelf();
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
        MobclickAgent.onPause(this);
    }

    private boolean checkIsFinish()
    {
        return clearCacheFinish && clearBrowserFinish && killProcessFinish;
    }

    private final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // clear cache started
                case Constants.CLEAR_CACHE_START:
                {
                    clearCacheFinish = false;
                    break;
                }
                // clear cache failed
                case Constants.CLEAR_CACHE_FAIL:
                {
                    clearCacheFinish = true;
                    if (checkIsFinish()){
                        showResult();
                    }                        
                        
                    // A failed cache clear does not stop the chain; process killing starts either
                    // way.
                    new ThreadKillProcess(getApplicationContext(), this).start();

                    break;
                }
                // clear cache finished
                case Constants.CLEAR_CACHE_END:
                {
                    clearCacheFinish = true;
                    if (checkIsFinish()){
                        showResult();
                    }
                    new ThreadKillProcess(getApplicationContext(), this).start();

                    break;
                }
                // clear browser started
                case Constants.CLEAR_BROWSER_START:
                {
                    clearBrowserFinish = false;
                    break;
                }
                // clear browser finished, arg1 holds the bookmark count
                case Constants.CLEAR_BROWSER_END:
                {
                    clearBrowserFinish = true;
                    bookmark = msg.arg1;
                    
                    if (checkIsFinish()){
                        showResult();
                    }
                        
                    break;
                }
                // clear browser failed
                case Constants.CLEAR_BROWSER_FAIL:
                {
                    clearBrowserFinish = true;
                    if (checkIsFinish()){
                        showResult();
                    }
                        
                    break;
                }
                // kill process started
                case Constants.KILL_PROCESS_START:
                {
                    killProcessFinish = false;
                    break;
                    
                }

                // kill process failed
                case Constants.KILL_PROCESS_FAIL:
                {
                    killProcessFinish = true;
                    if (checkIsFinish()){
                        showResult();
                        
                    }
                        

                    new ThreadClearBrowser(getApplicationContext(), this).start();
                    break;
                }
                // kill process finished, arg1 holds the memory before, arg2 the killed count
                case Constants.KILL_PROCESS_END:
                {
                    killProcessFinish = true;
                    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                    int newMemory = Tools.getNowAvailMemory(am);
                    // Gain is the current available memory minus the value the kill thread sent in
                    // arg1; for example, 400 before and 520 now gives 120, and a drop gives a
                    // negative value that showResult clamps.
                    memory = newMemory - msg.arg1;
                    process = msg.arg2;
                    if (checkIsFinish()){
                        
                        showResult();
                    }
                        

                    // Started after the flag check, so for this step the browser flag is still
                    // false and showResult waits for the browser result.
                    new ThreadClearBrowser(getApplicationContext(), this).start();
                    break;
                }
            }
        }
    };

    private void startClear()
    {
    	Log.d(AutoAccelerateService.class.getName(), "startClear()*****");
    	curHistory = new AccelerationHistory();
        clearCacheFinish = false;
        clearBrowserFinish = false;
        killProcessFinish = false;
        new ThreadClearCache(this, handler).start();
    }

    private void showResult()
    {
        // Negative values are clamped before recording: memory and process become 1, bookmark
        // becomes 0.
        if (memory < 0){
            memory = 1;
        }
        if (process < 0){
            process = 1;
        }
        if (bookmark < 0){
            bookmark = 0;
        }

        // Total bytes shifted to MiB, then cast, e.g. 536870912 >> 20 = 512.
        int totalMemory = (int) (Tools.getTotalMemory() >> 20);

        // Integer arithmetic, e.g. memory 120 and totalMemory 512 give 12000 / 512 = 23, then the
        // random 0–5 plus 5 gives 28 to 33. If the total is under 1 MiB, totalMemory is 0 and this
        // division throws.
        int tempPercent = memory * 100 / totalMemory;
        Random random = new Random();
        int i = random.nextInt(6);
        tempPercent += i;
        tempPercent += 5;
        if (curHistory == null)
        {
            curHistory = new AccelerationHistory();
        }
        Date date = new Date(System.currentTimeMillis());
        // The time is stored as preformatted text in this pattern, and the history list shows it
        // as it is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        curHistory.time = sdf.format(date);
        // Stored figures are offset: memory gets 10 added and acceleration is process plus 5. For
        // example, a clamped memory of 1 is saved as 11.
        curHistory.memory = memory + 10;
        curHistory.cache = 0;
        curHistory.bookmark = bookmark;
        curHistory.acceleration = process + 5;

        if (curHistory != null)
        {
            DBReadHistory db = new DBReadHistory(getApplicationContext());
            db.insert(curHistory);

            // A failure while closing the database is only printed, after the record has been
            // inserted.
            try
            {
                db.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        // The notification is opt-in: the preference defaults to false.
        boolean isSelected = Tools.getSprBoolean(this, "mobile_time_set_spr",
                "system_acc_noti", false);

        if (isSelected)
        {
            Notification noti = new Notification();
            NotificationManager nm = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification's tap action wraps an empty Intent.
            noti.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
            noti.icon = R.drawable.ic_launcher;
            noti.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name),
                    Tools.string(getString(R.string.memory_clear), memory + 10, getString(R.string.history_memory_unit))
                            + "  "
                            + Tools.string(getString(R.string.kill_process), process + 5, getString(R.string.unit_process)),
                    noti.contentIntent);
            // A fixed id means each new notification replaces the previous one instead of
            // stacking.
            nm.notify(1098479388, noti);
        }
        
        // Ends the service after one pass; onDestroy then pairs MobclickAgent.onPause with the
        // onResume call made in onStart.
        stopSelf();
    }
}
