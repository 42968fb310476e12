/*
 * Keeps the app in touch with its server on two timers that start once the service is bound with
 * the keep-line action. Every minute it posts the logged-in user's signed parameters. Every ten
 * minutes, while the network is up, it fetches a version config, saves a randomly picked domain
 * from it, compares the app version with the server's and may then request the server time.
 * keepLine picks the test or normal config endpoint, and both success handlers hand the result to
 * showVersionDialog, several of whose branches end in getServiceTime. The Timer fields are created
 * in onCreate, started in onBind and cancelled in onUnbind or unbindService.
 */
package com.meldetor.fyq.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.meldetor.fyq.R;
import com.meldetor.fyq.bean.result.BaseUrlResult;
import com.meldetor.fyq.bean.result.ServiceTimeResult;
import com.meldetor.fyq.bean.result.UserinfoResult;
import com.meldetor.fyq.config.ActivityPageManager;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.ServiceErrorDialog;
import com.meldetor.fyq.dialog.VersionDialog;
import com.meldetor.fyq.tools.DebugUtility;
import com.meldetor.fyq.tools.HttpPrarmsUtils;
import com.meldetor.fyq.tools.NetManager;
import com.meldetor.fyq.tools.ToastUtils;
import com.meldetor.fyq.tools.Tools;
import com.meldetor.fyq.tools.UpdateManager;
import com.meldetor.fyq.tools.VolleyInterFace;
import com.meldetor.fyq.tools.VolleyRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class KeeplineService extends Service {
    /**
     * Created in onCreate, which Android runs before onBind, so it is never null when scheduled;
     * runs userInfoTask on its own background thread.
     */
    private Timer userInfotimer;
    private Timer keepLinetimer;
    /**
     * Only a bind intent carrying exactly this action starts the timers.
     */
    public static final String ACTION_KEEPLINE="android.meldetor.fyq.keepline";
    /**
     * 1*1000*60 = 60000 ms, used both as the first delay and as the repeat period, so the first
     * report comes one minute after binding.
     */
    private int userInfoTime=1*1000*60;//1分钟上报一次
    /**
     * 10*1000*60 = 600000 ms, again both the first delay and the period.
     */
    private int keppLineTime=10*1000*60;//10分钟联网一次

    @Override
    public IBinder onBind(Intent intent) {
        // Other bind actions leave both timers idle; null is returned so clients get no binder,
        // and the binding only sets how long the timers run.
        if(intent.getAction().equals(ACTION_KEEPLINE)){
            // Timer.schedule with a period repeats with a fixed delay measured from each run's
            // actual start.
            userInfotimer.schedule(userInfoTask, userInfoTime,userInfoTime);
            keepLinetimer.schedule(keepLineTask, keppLineTime,keppLineTime);
        }
        return null ;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cancelling discards the scheduled tasks and lets each timer's thread end.
        userInfotimer.cancel();
        keepLinetimer.cancel();
        return super.onUnbind(intent);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        userInfotimer= new Timer();
        keepLinetimer = new Timer();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Also stops both timers when this service itself calls unbindService, before the normal
        // Context behaviour runs.
        userInfotimer.cancel();
        keepLinetimer.cancel();
        super.unbindService(conn);
    }

    /**
     * 1分钟上报一次用户信息
     */
    private TimerTask userInfoTask= new TimerTask() {
        @Override
        public void run() {
            // Runs on userInfotimer's thread, not the main thread.
            getUserInfo();
        };
    };
    /**
     * 10分钟触发一次联网
     */
    private TimerTask keepLineTask= new TimerTask() {
        @Override
        public void run() {
            // Runs on keepLinetimer's thread.
            keepLine();
        };
    };

    protected void keepLine() {
        // When offline no request is made; the user only sees a toast.
        if (NetManager.isNetworkConnected(getApplicationContext())) {
            // Exceptions are swallowed here; an exception escaping a TimerTask would end the Timer
            // thread and stop all later ticks.
            try {
                // The test switch file turns on the static debug flag for the whole app and
                // switches to the test config endpoint; nothing here turns the flag off again.
                if(Tools.hasTestSwitchFile()){
                    DebugUtility.isDebugEnable=true;
                    getTestBaseUrl();
                }else{
                    getBaseUrl();
                }

            } catch (Exception e) {
            }
        } else {
            // Toasts need a thread with a Looper and the timer thread has none, so the toast is
            // posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getResources().getString(
                            R.string.no_network_prompt));
                }
            });
        }

    }

    /**
     * 获取基地址
     */
    private void getBaseUrl() {
        Map<String,String> headParams=new HashMap<>();
        headParams.put("Referer","http://www.app.example");
        final String url="http://config.example/version";
        final String tag="version";
        VolleyRequest.RequestAddHeadGet(this,url,tag,
                headParams, new VolleyInterFace<BaseUrlResult>(BaseUrlResult.class,false) {

                    @SuppressLint("NewApi")
                    @Override
                    public void onMySuccess(final BaseUrlResult result) {
                        // Without a current activity the whole result is dropped: no domain is
                        // saved and no version check runs.
                        final Activity activity= ActivityPageManager.getInstance().currentActivity();
                        if(activity!=null) {
                            // randomDomain turns the list size into an index; for example, three
                            // domains give 0, 1 or 2, and that entry is saved through
                            // MyApplication.
                            MyApplication.instance.saveDomain(result.getDomain().get(randomDomain(result.getDomain())),activity);
                            DebugUtility.showLog("保存的基地址:" + MyApplication.instance.domain.getAll().get("domain"));
                            // A non-empty message shows an error sheet first, and the version
                            // check then runs only if its first button (index 0) is tapped; with
                            // no message the check runs at once.
                            if (result.getMsg() != null && !result.getMsg().equals("") && result.getMsg().length() > 0) {
                                if (activity != null) {
                                    ServiceErrorDialog.showSheet(activity, new ServiceErrorDialog.OnActionSheetSelected() {
                                        @Override
                                        public void onClick(int whichButton) {
                                            switch (whichButton) {
                                                case 0:
                                                    showVersionDialog(result);
                                                    break;
                                            }
                                        }
                                    }, null, result.getMsg());
                                }
                            } else {
                                showVersionDialog(result);
                            }
                        }
                    }

                    @Override
                    public void onMyError(int status, String info) {
                        ToastUtils.showToast(getResources().getString(
                                R.string.error));

                    }
                });
    }
    /**
     * 获取测试基地址
     */
    private void getTestBaseUrl() {
        Map<String,String> headParams=new HashMap<>();
        headParams.put("Referer","http://www.app.example");
        final String url="http://config.example/fyq/version_test";
        final String tag="test_version";
        // Same flow as getBaseUrl, except any server message is ignored and the version check
        // always follows.
        VolleyRequest.RequestAddHeadGet(this,url,tag,headParams, new VolleyInterFace<BaseUrlResult>(BaseUrlResult.class,false) {

            @SuppressLint("NewApi")
            @Override
            public void onMySuccess(final BaseUrlResult result) {
                final Activity activity= ActivityPageManager.getInstance().currentActivity();
                if(activity!=null){
                    MyApplication.instance.saveDomain(result.getDomain().get(randomDomain(result.getDomain())),activity);
                    DebugUtility.showLog("保存的基地址:"+MyApplication.instance.domain.getAll().get("domain"));
                        showVersionDialog(result);
                }
            }

            @Override
            public void onMyError(int status, String info) {
                ToastUtils.showToast(getResources().getString(R.string.error));

            }
        });
    }

    private void showVersionDialog(final BaseUrlResult bur) {
        // Version names are compared as major*1000+minor from the first two dot-separated parts,
        // e.g. "2.15.3" gives 2015; the name needs at least two numeric parts, and minors must
        // stay below 1000 for the order to hold.
        PackageInfo packageInfo= Tools.getPackageInfo(getApplicationContext());
        DebugUtility.showLog("versionName:" + packageInfo.versionName);
        String[] split = packageInfo.versionName.split("\\.");
        DebugUtility.showLog("split.length:" + split.length);
        final int currVersion = Integer.parseInt(split[0]) * 1000 + Integer.parseInt(split[1]);
        DebugUtility.showLog("versionName:" + currVersion);
        // Server fields use the same encoding, e.g. major "2" and minor "16" give 2016.
        final int version= Integer.parseInt(bur.getMajor())*1000+Integer.parseInt(bur.getMinor());
        final int minVersion =Integer.parseInt(bur.getMin_major())*1000+Integer.parseInt(bur.getMin_minor());
        DebugUtility.showLog("version:" + version);
        DebugUtility.showLog("minVersion:" + minVersion);
        // Only an installed version older than the server's latest triggers an update branch;
        // otherwise the flow goes straight to the server time.
        if(currVersion<version){
            // Type "0" is a silent update notice: an optional info toast, then the server time as
            // usual.
            if (bur.getType().equals("0")) {
                if(bur.getInfo().length()>0){
                    ToastUtils.showToast(bur.getInfo());
                }
                getServiceTime();
            } else if (bur.getType().equals("1")) {
                final  Activity activity=ActivityPageManager.getInstance().currentActivity();
                if(activity!=null) {
                    VersionDialog.showSheet(activity, new VersionDialog.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            switch (whichButton) {
                                case 0:
                                    // Below the minimum version, continuing is refused and a
                                    // blocking sheet appears whose button closes the app.
                                    if (currVersion < minVersion) {
                                        if (activity != null) {
                                            ServiceErrorDialog.showSheet(activity, new ServiceErrorDialog.OnActionSheetSelected() {
                                                @Override
                                                public void onClick(int whichButton) {
                                                    switch (whichButton) {
                                                        case 0:
                                                            // Sends the user to the home screen and then kills
                                                            // the process, so the outdated app cannot keep
                                                            // running.
                                                            Intent intent = new Intent(Intent.ACTION_MAIN);
                                                            intent.addCategory(Intent.CATEGORY_HOME);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            activity.startActivity(intent);
                                                            android.os.Process.killProcess(android.os.Process.myPid());
                                                            System.exit(0);
                                                            break;
                                                    }
                                                }
                                            }, null, "当前版本已失效,请更新后使用");
                                        }
                                        // Both paths break, so button 0 never falls through into
                                        // the download case.
                                        break;
                                    } else {
                                        getServiceTime();
                                        break;
                                    }
                                case 1:
                                    if (activity != null) {
                                        new UpdateManager(activity, bur.getDownlink()).showDownloadDialog();
                                        VersionDialog.dismissDialog();
                                    }
                                    break;
                            }
                        }
                    }, null, bur.getUrl());
                }
            }else if (bur.getType().equals("2")) {
                Activity activity = ActivityPageManager.getInstance().currentActivity();
                if (activity != null) {
                    new UpdateManager(activity, bur.getDownlink()).showDownloadDialog();
                }
            }
        }else{
            getServiceTime();
        }
    }

    /**
     * 获取服务器时间
     */
    private void getServiceTime() {
        DebugUtility.showLog("keep_line:" + Tools.getDomain() + "keepline");
        // Posts with no parameters to the saved domain plus "keepline".
        VolleyRequest.RequestPost(this, Tools.getDomain() + "keepline",
                "keep_line", null, new VolleyInterFace<ServiceTimeResult>(ServiceTimeResult.class) {
            @Override
            public void onMySuccess(ServiceTimeResult result) {
                DebugUtility.showLog("native_time:" + new Date().getTime() / 1000);
                // Saves the server timestamp together with the local clock in seconds when the
                // reply arrives, e.g. server 1000 and local 1003, so the two can be compared
                // later.
                MyApplication.instance.saveServiceTime(result.getData().getTimestamp() + "", System.currentTimeMillis() / 1000 + "");
                MyApplication.instance.saveLink(result);
            }

            @Override
            public void onMyError(int status, String info) {
                ToastUtils.showToast(getResources().getString(
                        R.string.error));
            }
        });
    }
    /**
     * Math.random() is in [0,1), so truncation gives 0 to size-1; the clamps keep the index in
     * range, and an empty list returns 0 because -1 is raised to 0.
     */
    protected int randomDomain(ArrayList<String> domain) {
        int randnum = (int) (Math.random() * domain.size());
        if (randnum >= domain.size()) {
            randnum = domain.size() - 1;
        }
        if (randnum < 0) {
            randnum = 0;
        }
        return randnum;
    }
    /**
     * 上报 用户信息
     */
    protected void getUserInfo() {
        // Only logged-in users report; no extra parameters are added, so the request carries just
        // the token and sign from getParms.
        if(MyApplication.instance.isLogin()){
            HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
            VolleyRequest.RequestPost(this, Tools.getDomain()+"userinfo", "userinfo",prarm.getParms(), new VolleyInterFace<UserinfoResult>(UserinfoResult.class) {
                @Override
                public void onMySuccess(UserinfoResult result) {
                }
                @Override
                public void onMyError(int status, String info) {
                    // Failures are only logged; the next report comes on the next tick.
                    DebugUtility.showLog("status:" + status);
                }
            });
        }
    }
}
