/*
 * Runs a one-screen "optimize" routine and a proximity-sensor lock toggle. One tap on the optimize
 * button schedules five staged steps on the main thread, one to five seconds apart: lower screen
 * brightness, turn Bluetooth off, ask the system to kill background processes of non-system apps,
 * and then mark the run as finished. Each phase method only posts a delayed task and returns, so
 * all five are scheduled at the same moment and their delays alone set the order. The isOptimized
 * and isActivated flags carry state between taps, and the wake lock built in onCreate is released
 * in onDestroy.
 */
package com.evmero.gameoptimizer;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class MainActivity extends Activity
{
    private Button optimize, lockScreenButton;
    private TextView first, second, third, fourth, done;


    private PowerManager powerManager;
    /**
     * Used as the wake-lock level whenever the reflective lookup in onCreate does not overwrite
     * it.
     */
    private int wakeLockFlags=PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set only by final_phase, after the last staged step; once true, further optimize taps just
     * show a toast.
     */
    private boolean isOptimized=false;
    /**
     * Tracks whether the lock button itself acquired the wake lock, so the next tap knows to
     * release it.
     */
    private boolean isActivated=false;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The SDK is initialised before the banner request so the ad load has a ready SDK.
        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        optimize = findViewById(R.id.button);
        first = findViewById(R.id.textView4);
        second = findViewById(R.id.textView5);
        third = findViewById(R.id.textView6);
        fourth = findViewById(R.id.textView7);
        done= findViewById(R.id.textView8);

        optimize.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(!isOptimized) {
                    optimize.setText("OPTIMIZING...");
                    optimize.setTextColor(Color.parseColor("#808080"));
                    // The button stays unclickable until final_phase re-enables it about 5000 ms
                    // later, so taps during a run are ignored.
                    optimize.setClickable(false);
                    // These calls return at once; the 1000, 2000, 3000, 4000 and 5000 ms delays,
                    // all measured from this tap, produce the visible sequence.
                    phase1();
                    phase2();
                    phase3();
                    phase4();
                    final_phase();
                }
                else
                    Toast.makeText(MainActivity.this,"Your game is already optimized",Toast.LENGTH_LONG).show();
            }
        });

        // Any failure of the reflective lookup is swallowed, leaving the field's initial value in
        // place.
        try{wakeLockFlags=PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);}
        catch (Throwable ignored){}
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // One lock is created per activity instance, tagged with the class name, and reused by
        // every toggle.
        wakeLock=powerManager.newWakeLock(wakeLockFlags, getLocalClassName());

        lockScreenButton= findViewById(R.id.button2);
        lockScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State and label change only when the held state agrees with isActivated; if they
                // disagree, the tap does nothing.
                if(isActivated){
                    if(wakeLock.isHeld())
                    {
                        wakeLock.release();
                        isActivated=false;
                        lockScreenButton.setText("ACTIVE LOCK SCREEN");
                    }
                }else
                if(!wakeLock.isHeld())
                {
                    wakeLock.acquire();
                    isActivated=true;
                   lockScreenButton.setText("ACTIVATED");
                }


            }
        });

    }



    public void phase1()
    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                first.setText("Decreasing display brightness...");
                first.setTextColor(Color.parseColor("#00FF00"));
                // The system brightness scale runs from 0 to 255, so 50 is roughly a fifth of full
                // brightness.
                Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, 50);

            }
        },1000);
    }

    public void phase2()
    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                second.setText("Disabling unnecessary networks...");
                second.setTextColor(Color.parseColor("#00FF00"));
                // The result is ignored, so the label shows even when there is no adapter or the
                // request is refused.
                setBluetooth(false);

            }
        },2000);
    }

    public void phase3()
    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                third.setText("Closing other apps and services...");
                third.setTextColor(Color.parseColor("#00FF00"));
                List<ApplicationInfo> packages;
                PackageManager pm;
                pm = getPackageManager();
                //get a list of installed apps.
                packages = pm.getInstalledApplications(0);

                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                String myPackage = getApplicationContext().getPackageName();
                for (ApplicationInfo packageInfo : packages) {
                    // FLAG_SYSTEM has the value 1, so the masked result equals 1 exactly for
                    // system apps, which are skipped along with this app's own package.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                    if (packageInfo.packageName.equals(myPackage)) continue;
                    // The system acts only on processes it treats as background, so apps in the
                    // foreground keep running.
                    mActivityManager.killBackgroundProcesses(packageInfo.packageName);

                }


            }
        },3000);
    }

    public void phase4()
    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fourth.setText("Finalizing...");
                fourth.setTextColor(Color.parseColor("#00FF00"));

            }
        },4000);
    }

    public void final_phase()
    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                done.setText("Done!");
                done.setTextColor(Color.parseColor("#00FF00"));
                optimize.setText("OPTIMIZED!");
                isOptimized=true;
                optimize.setClickable(true);


            }
        },5000);
    }

    /**
     * Returns true when Bluetooth is already in the requested state; otherwise returns the result
     * of the enable or disable request, or false when the device has no Bluetooth.
     */
    public static boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth hardware.
        if (bluetoothAdapter == null) return false;
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (enable && !isEnabled) {
            return bluetoothAdapter.enable();
        }
        else if(!enable && isEnabled) {
            return bluetoothAdapter.disable();
        }
        // No need to change bluetooth state
        return true;
    }


    public void onDestroy() {
        super.onDestroy();

        // Releases a lock that is still held, so it does not outlive the activity.
        if(wakeLock.isHeld())
        {
            wakeLock.release();
            isActivated=false;
        }
    }





}
