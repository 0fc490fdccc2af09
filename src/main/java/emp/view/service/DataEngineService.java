/*
 * Uploads locally stored message send-count records that are not yet finished to the
 * "service.setUserShortMessageCount" remote call, and marks them done on a zero reply. Callers
 * start it through startDataEngineService, which also saves the context that is later cast to
 * Activity for the network call. Each start command schedules a self-stop two minutes later and
 * then runs one upload pass. The upload maps each MsgSendCountBean to a UserShortMessageCount.
 * When the reply's desc is 0, a new thread reloads the unfinished records and sets each one's
 * status to 1.
 */
package emp.view.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.os.IBinder;
import android.util.Log;

import com.emp.merge.application.MyApplication;
import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.publicService.model.UserShortMessageCount;

import emp.view.bean.MsgSendCountBean;
import emp.view.freeExSms.callback.ResponseCallBack;
import emp.view.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DataEngineService extends Service
{
    public static final String tag = DataEngineService.class.getSimpleName();

    /**
     * Static, so it is shared across service instances. It is set only by startDataEngineService,
     * and stopDataEngineService leaves it unchanged.
     */
    private static Context mContext = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    /**
     * Returns 1, which is Service.START_STICKY, so the system may recreate the service after
     * killing it.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // The stop timer is scheduled before the upload, so the service stops after two
            // minutes whether or not the upload completes.
            setTimerSotpServcie();

            sendMsgSendCountToServer();


        }catch (Exception e){
            e.printStackTrace();
        }
        return 1;
    }


    private void sendMsgSendCountToServer()
    {
        try {
            // The callback passed here does nothing, and the returned list is used directly.
            List<MsgSendCountBean> list =  MyApplication.getInstance().getMsgCountDBService().loadUnfinishedMsgSendCountBeans(new ResponseCallBack() {
                @Override
                public void onFinished(Object object) {

                }
            });
            if (list != null && list.size() > 0) {
                List<UserShortMessageCount> lMessageCounts = new ArrayList<>();
                UserShortMessageCount uMessageCount;
                for (MsgSendCountBean m : list) {
                    uMessageCount = new UserShortMessageCount();
                    uMessageCount.setId(Integer.valueOf(m.getId()));
                    uMessageCount.setImei(m.getIMEI());
                    uMessageCount.setPhoneMode(String.valueOf(m.getPhoneMode()));
                    uMessageCount.setSendFlag(String.valueOf(m.getSendFlag()));
                    // getSendTime() is wrapped in java.util.Date as epoch milliseconds, then
                    // formatted by Utils.dateTimeToString.
                    uMessageCount.setSendTime(Utils.dateTimeToString(new Date(m.getSendTime())));
                    uMessageCount.setSourcePhone(m.getSourcePhone() + "");
                    uMessageCount.setDestPhone(m.getDestPhone());
                    uMessageCount.setDeviceCode(m.getDeviceCode());
                    lMessageCounts.add(uMessageCount);
                }
                // The converted list itself is the request body, and an empty progress message is
                // passed. The reply is read as a DescsBean.
                ConnectionTool.connRetObj((Activity) mContext, "service.setUserShortMessageCount", "",
                        lMessageCounts, DescsBean.class, new ConnCallBack() {
                            @Override
                            public void success(Object obj) {
                                DescsBean descBean = (DescsBean) obj;
                                Log.e("setUserShortMessageCount", "ok");

                                // Only a desc of 0 marks records done. Any other value leaves them
                                // unfinished, so a later start uploads them again.
                                if (descBean.getDesc() == 0) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The records are reloaded instead of reusing the
                                            // uploaded list, so the rows marked are those
                                            // unfinished when this thread runs. The update runs on
                                            // a new thread rather than in the reply callback.
                                            List<MsgSendCountBean> list = MyApplication.getInstance().getMsgCountDBService().loadUnfinishedMsgSendCountBeans(new ResponseCallBack() {
                                                @Override
                                                public void onFinished(Object object) {
                                                }
                                            });
                                            if (list != null && list.size() > 0) {
                                                for (MsgSendCountBean msgSendCountBean : list) {
                                                    msgSendCountBean.setSendStatus(1);
                                                    MyApplication.getInstance().getMsgCountDBService().updateMsgSendCountBeanById(msgSendCountBean);
                                                }
                                            }

                                        }
                                    }).start();

                                }

                            }

                            @Override
                            public void error() {
                                Log.e("setUserShortMessageCount", "error");
                            }

                            @Override
                            public void isNull(Context context) {
                                Log.e("setUserShortMessageCount", "isNull");
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public boolean onUnbind(Intent i)
    {
        return super.onUnbind(i);
    }

    /**
     * The context should be an Activity, because the upload casts the saved context to Activity.
     */
    public static void startDataEngineService(Context context)
    {
        Log.i(tag, "startDataEngineService...");
        mContext = context;
        Intent msgIntent = new Intent(mContext, DataEngineService.class);
        context.startService(msgIntent);
    }

    public static void stopDataEngineService(Context context)
    {
        Log.i(tag, "stopDataEngineService...");
        Intent msgIntent = new Intent(context, DataEngineService.class);
        context.stopService(msgIntent);
    }

    private void setTimerSotpServcie() {
        try {
            Timer timer = new Timer(true);
            TimerTask timerTask = new TimerTask(){
                public void run() {
                    DataEngineService.this.stopSelf();
                }
            };
            // 2*1000*60 is 120000 ms, which is two minutes. The Timer was created as a daemon
            // (true), so its thread does not keep the process alive.
            timer.schedule(timerTask , 2*1000*60);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
