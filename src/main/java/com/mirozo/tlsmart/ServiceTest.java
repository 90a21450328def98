/*
 * Runs two repeating jobs while the service lives: a Handler task that calls log every 5000 ms,
 * and a background thread that sends the com.mirozo.tlsmart.appWidgetUpdate broadcast every 6000
 * ms. log opens MainActivity when the local clock reads 16:10 and stops the service. onDestroy
 * ends both jobs and starts the service again.
 */
package com.mirozo.tlsmart;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

public class ServiceTest extends Service
{
    private static final String TAG = "TestService";
    
    public static final Intent ACTION_START = null;
    
    public IBinder onBind(Intent arg0)
    {
        // Returns no binder, so clients cannot bind to this service.
        return null;
    }
    
    public boolean onUnbind(Intent intent)
    {
        System.out.println("============> TestService.onUnbind");
        // Returning false means onRebind is not called for later binds.
        return false;
    }
    
    public void onRebind(Intent intent)
    {
        System.out.println("============> TestService.onRebind");
    }
    
    Handler hd1 = new Handler();
    
    private int delay = 5000;
    
    /**
     * Volatile so the background thread sees the false set in onDestroy. The loop checks it only
     * at the top of each pass, so one more pass can run after destroy.
     */
    private volatile boolean running = true;
    
    private Runnable mTasks = new Runnable()
    {
        public void run()
        {
            log();
            // Reposts itself, keeping a 5000 ms cycle until onDestroy removes it.
            hd1.postDelayed(mTasks, delay);
        }
    };
    
    public void onCreate()
    {
        System.out.println("============> TestService.onCreate");
        hd1.postDelayed(mTasks, delay);

        new Thread()
        {
            @Override
            public void run()
            {
                // This loop runs until the service is destroyed. Each pass sleeps 6000 ms, resolves a host name only to
                // print it, and sends the broadcast whether or not the lookup succeeded.
                while(running) {
                    try
                    {
                        Thread.sleep(6000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    System.out.println("-------------thread--------------");
                    Intent intent = new Intent();
                    intent.setAction("com.mirozo.tlsmart.appWidgetUpdate");
                    InetAddress ia;
                    try
                    {
                        ia = InetAddress.getByName("www.baidu.com");
                        String ip = ia.getHostAddress();
                        System.out.println(ip);
                    }
                    catch (UnknownHostException e)
                    {
                        e.printStackTrace();
                    }
                    
                    sendBroadcast(intent);
                    
                }
            }
        }.start();
        
    }
    
    public void onStart(Intent intent, int startId)
    {
        System.out.println("============> TestService.onStart");
    }
    
    public void onDestroy()
    {
        System.out.println("============> TestService.onDestroy");
        running = false;
        hd1.removeCallbacks(mTasks);
        Intent localIntent = new Intent();
        localIntent.setClass(this, ServiceTest.class);
        // 销毁时重新启动Service
        this.startService(localIntent);
    }
    
    /**
     * Marks that the 16:10 launch has happened; because it is static it outlives a service
     * instance, while time belongs to each instance.
     */
    static boolean b;
    
    int time;
    
    public void log()
    {
        Calendar c = Calendar.getInstance();
        int h = c.getTime().getHours();
        int m = c.getTime().getMinutes();
        Log.i("hour", "" + h);
        Log.i("minute", "" + m);
        
        if (h == 16 && m == 10 && !b)
        {
            Intent homeIntent = new Intent();
            homeIntent.setClass(this, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            
            this.stopSelf();
            b = true;
        }
        
        if (b)
        {
            // Adds 5 per log call, one per 5000 ms tick, starting with the triggering call. After
            // 12 calls time reaches 60, so b clears after about 60 seconds of ticks.
            time = time + 5;
            if (time == 60)
            {
                time = 0;
                b = false;
            }
        }
        
    }
}
